/*
 * Connects the fourteen view fields of OpenCourseDetailInfoAdapter.ViewHolder to the children of
 * one inflated row, and later clears them. ButterKnife.bind, called in the holder's constructor,
 * finds this class by the holder's class name plus _ViewBinding. The constructor looks up each id
 * under the source view and writes the result straight into the holder's package-private fields.
 * unbind nulls those same fields and drops the holder, so each binding can be cleared only once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseDetailInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses a null value here to detect a
   * second call.
   */
  private OpenCourseDetailInfoAdapter.ViewHolder target;

  public OpenCourseDetailInfoAdapter$ViewHolder_ViewBinding(OpenCourseDetailInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, and the
    // quoted field name appears in that error. A layout without, for example, tv_score therefore
    // fails when the row is bound, not later when it is used.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.playbackTv = Utils.findRequiredViewAsType(source, R.id.tv_playback, "field 'playbackTv'", TextView.class);
    target.toclassTv = Utils.findRequiredViewAsType(source, R.id.tv_to_class, "field 'toclassTv'", TextView.class);
    // lineView is declared as a plain View, so it is looked up without a type cast.
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomLl'", LinearLayout.class);
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'scoreTv'", TextView.class);
    target.questionTv = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'questionTv'", TextView.class);
    target.homeworkTv = Utils.findRequiredViewAsType(source, R.id.tv_homework, "field 'homeworkTv'", TextView.class);
    target.scoreLl = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'scoreLl'", LinearLayout.class);
    target.scoreInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_score_info, "field 'scoreInfoTv'", TextView.class);
    target.scoreRb = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'scoreRb'", RatingBar.class);
    target.scoreNumTv = Utils.findRequiredViewAsType(source, R.id.tv_score_num, "field 'scoreNumTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseDetailInfoAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping views from a discarded row.
    target.titleTv = null;
    target.descTv = null;
    target.contentTv = null;
    target.playbackTv = null;
    target.toclassTv = null;
    target.lineView = null;
    target.bottomLl = null;
    target.scoreTv = null;
    target.questionTv = null;
    target.homeworkTv = null;
    target.scoreLl = null;
    target.scoreInfoTv = null;
    target.scoreRb = null;
    target.scoreNumTv = null;
  }
}

/*
 * Looks up each view of one question row by resource id, casts it to the widget type it expects
 * and stores it in the matching field of an OpenCourseQuestionListAdapter.ViewHolder. It keeps the
 * holder so that unbind can later null those same fields. The constructor binds everything at
 * once. unbind may run only once: a second call finds the held target already cleared and throws
 * IllegalStateException.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseQuestionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. The constructor sets it and unbind clears it, so a null value marks
   * the binding as released.
   */
  private OpenCourseQuestionListAdapter.ViewHolder target;

  public OpenCourseQuestionListAdapter$ViewHolder_ViewBinding(OpenCourseQuestionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted field description appears in the message. A layout that does not match fails here
    // instead of leaving a null field to crash later.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'faceView'", UserFaceView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    // lineView and bottomLineView are bound as plain View with no type check, because the holder
    // only shows or hides them.
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.votesNumTv = Utils.findRequiredViewAsType(source, R.id.tv_votes_num, "field 'votesNumTv'", TextView.class);
    target.voteDescTv = Utils.findRequiredViewAsType(source, R.id.tv_votes_desc, "field 'voteDescTv'", TextView.class);
    target.rightLl = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'rightLl'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_answer_questions, "field 'listView'", MeasuredListView.class);
    target.bottomLineView = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'bottomLineView'");
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'moreTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseQuestionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call stops at the check above.
    this.target = null;

    target.faceView = null;
    target.titleTv = null;
    target.contentTv = null;
    target.lineView = null;
    target.votesNumTv = null;
    target.voteDescTv = null;
    target.rightLl = null;
    target.listView = null;
    target.bottomLineView = null;
    target.moreTv = null;
    target.numberTv = null;
  }
}

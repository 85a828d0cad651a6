/*
 * Looks up the views of one rating row by resource id and stores them in an
 * OpenCourseScoreMainAdapter.ViewHolder. These are the avatar, the name, content and time texts,
 * three rating containers with their RatingBars, three score label texts and a divider. unbind
 * nulls the same fields and may run only once; after it, the held target is null and another call
 * throws IllegalStateException.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseScoreMainAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The constructor sets it and unbind clears it. A null value marks the binding as released.
   */
  private OpenCourseScoreMainAdapter.ViewHolder target;

  public OpenCourseScoreMainAdapter$ViewHolder_ViewBinding(OpenCourseScoreMainAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong type, with the
    // quoted field description in the message. A mismatched layout therefore fails here instead of
    // leaving a null field.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    // The three rating containers are bound as plain View without a type check.
    target.ratingView = Utils.findRequiredView(source, R.id.rl_rating, "field 'ratingView'");
    target.ratingTutorView = Utils.findRequiredView(source, R.id.rl_rating_two, "field 'ratingTutorView'");
    target.ratingVideoView = Utils.findRequiredView(source, R.id.rl_rating_three, "field 'ratingVideoView'");
    // The bars must really be RatingBars, because the holder attaches rating change listeners to
    // them as soon as binding ends.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'ratingBar'", RatingBar.class);
    target.ratingTutorBar = Utils.findRequiredViewAsType(source, R.id.rb_score_two, "field 'ratingTutorBar'", RatingBar.class);
    target.ratingVideoBar = Utils.findRequiredViewAsType(source, R.id.rb_score_three, "field 'ratingVideoBar'", RatingBar.class);
    target.scoreDescTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'scoreDescTv'", TextView.class);
    target.scoreDescTutorTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc_two, "field 'scoreDescTutorTv'", TextView.class);
    target.scoreDescVideoTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc_three, "field 'scoreDescVideoTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseScoreMainAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.contentTv = null;
    target.timeTv = null;
    target.ratingView = null;
    target.ratingTutorView = null;
    target.ratingVideoView = null;
    target.ratingBar = null;
    target.ratingTutorBar = null;
    target.ratingVideoBar = null;
    target.scoreDescTv = null;
    target.scoreDescTutorTv = null;
    target.scoreDescVideoTv = null;
    target.lineView = null;
  }
}

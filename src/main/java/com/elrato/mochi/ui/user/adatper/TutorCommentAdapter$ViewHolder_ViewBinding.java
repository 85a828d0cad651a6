/*
 * Connects the eight views of a TutorCommentAdapter row, from the user face to the divider, to its
 * ViewHolder fields, and releases them again. The constructor resolves each id under the source
 * view and fails with an error naming the field if the id is missing or the view has another type.
 * unbind clears the target and all eight fields, and a second call throws.
 */
package com.elrato.mochi.ui.user.adatper;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class TutorCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TutorCommentAdapter.ViewHolder target;

  public TutorCommentAdapter$ViewHolder_ViewBinding(TutorCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.faceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'ratingBar'", RatingBar.class);
    target.scoreDescTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'scoreDescTv'", TextView.class);
    target.courseTv = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'courseTv'", TextView.class);
    // lineView is fetched without a type check because the field is a plain View.
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    TutorCommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws at the guard above instead of passing
    // silently.
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.contentTv = null;
    target.timeTv = null;
    target.ratingBar = null;
    target.scoreDescTv = null;
    target.courseTv = null;
    target.lineView = null;
  }
}

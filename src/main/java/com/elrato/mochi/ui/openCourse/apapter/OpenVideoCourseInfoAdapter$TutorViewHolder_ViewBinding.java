/*
 * Fills the tutor row holder's four view fields from its root view: the container, the avatar, the
 * name and an expandable HTML description. unbind clears the same four fields and drops the stored
 * target.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.ExpandableHtmlBottomTextView;
import com.elrato.mochi.ui.view.UserFaceView;

/**
 * Binds the tutor block, avatar, name and description.
 */
public class OpenVideoCourseInfoAdapter$TutorViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseInfoAdapter.TutorViewHolder target;

  @UiThread
  public OpenVideoCourseInfoAdapter$TutorViewHolder_ViewBinding(
      OpenVideoCourseInfoAdapter.TutorViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.tutorView = source.findViewById(R.id.view_tutor);
    target.tutorFaceView = Utils.findOptionalViewAsType(source, R.id.face_tutor, "field 'tutorFaceView'", UserFaceView.class);
    target.tutorNameTv = Utils.findOptionalViewAsType(source, R.id.tv_tutor_name, "field 'tutorNameTv'", TextView.class);
    // The description must be an ExpandableHtmlBottomTextView in the layout. A view of another
    // class under this id fails the cast instead of leaving the field null.
    target.tutorDescHtv = Utils.findOptionalViewAsType(source, R.id.htv_tutor_desc, "field 'tutorDescHtv'", ExpandableHtmlBottomTextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoAdapter.TutorViewHolder target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These four lines match the constructor's bindings one for one, so a new binding needs a line
    // in both places.
    target.tutorView = null;
    target.tutorFaceView = null;
    target.tutorNameTv = null;
    target.tutorDescHtv = null;
  }
}

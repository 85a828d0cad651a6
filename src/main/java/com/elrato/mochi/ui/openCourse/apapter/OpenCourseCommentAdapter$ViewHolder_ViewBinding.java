/*
 * Binds the avatar view and content text of an OpenCourseCommentAdapter.ViewHolder from an
 * inflated row, and on unbind clears both fields.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseCommentAdapter.ViewHolder target;

  public OpenCourseCommentAdapter$ViewHolder_ViewBinding(OpenCourseCommentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A lookup throws with the field name when the ID is missing or its view is of the wrong type.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.comment_face, "field 'faceView'", UserFaceView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv_content, "field 'contentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseCommentAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.contentTv = null;
  }
}

/*
 * Binds a ViewHolder's fields to the child views of one inflated row and clears them again. The
 * constructor looks up each view by id in the row, and unbind nulls the same fields. A binding can
 * be unbound only once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseAssignmentReviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseAssignmentReviewAdapter.ViewHolder target;

  public OpenCourseAssignmentReviewAdapter$ViewHolder_ViewBinding(OpenCourseAssignmentReviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // These three lookups throw if the id is missing, so every row layout handed to the holder
    // must contain the face, the content frame and the delete icon.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.record_face, "field 'faceView'", UserFaceView.class);
    target.recordFlContent = Utils.findRequiredViewAsType(source, R.id.record_fl_content, "field 'recordFlContent'", FrameLayout.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'deleteIv'", ImageView.class);
    // Optional lookups leave the field null when the layout lacks the id, which lets one holder
    // serve the text, image and voice layouts.
    target.contentTv = Utils.findOptionalViewAsType(source, R.id.record_tv_content, "field 'contentTv'", TextView.class);
    target.imgView = Utils.findOptionalViewAsType(source, R.id.record_iv_img, "field 'imgView'", ImageView.class);
    target.audioIv = Utils.findOptionalViewAsType(source, R.id.record_iv_audio, "field 'audioIv'", ImageView.class);
    target.audioTimeTv = Utils.findOptionalViewAsType(source, R.id.record_tv_audio_time, "field 'audioTimeTv'", TextView.class);
    target.dotTv = Utils.findOptionalViewAsType(source, R.id.record_tv_dot, "field 'dotTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseAssignmentReviewAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.recordFlContent = null;
    target.deleteIv = null;
    target.contentTv = null;
    target.imgView = null;
    target.audioIv = null;
    target.audioTimeTv = null;
    target.dotTv = null;
  }
}

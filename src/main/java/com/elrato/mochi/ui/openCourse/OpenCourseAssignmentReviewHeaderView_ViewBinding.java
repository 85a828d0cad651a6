/*
 * Binds six child views of the assignment review header into its fields, and unbind clears them.
 * Because the header inflates its layout into itself, the one-argument constructor uses the header
 * as its own search root. No listeners are attached here, so unbind only nulls the fields, and a
 * second call throws.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseAssignmentReviewHeaderView_ViewBinding implements Unbinder {
  private OpenCourseAssignmentReviewHeaderView target;

  public OpenCourseAssignmentReviewHeaderView_ViewBinding(
      OpenCourseAssignmentReviewHeaderView target) {
    // The header is both target and source, since its inflated children live directly under it.
    this(target, target);
  }

  public OpenCourseAssignmentReviewHeaderView_ViewBinding(
      OpenCourseAssignmentReviewHeaderView target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing under the source view or the view has the wrong type.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.imagesGv = Utils.findRequiredViewAsType(source, R.id.gv_images, "field 'imagesGv'", GridView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.reviewTitleRl = Utils.findRequiredViewAsType(source, R.id.rl_review_title, "field 'reviewTitleRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenCourseAssignmentReviewHeaderView target = this.target;
    // Nulling this.target first makes a repeated unbind fail with an exception instead of clearing
    // already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.timeTv = null;
    target.imagesGv = null;
    target.contentTv = null;
    target.reviewTitleRl = null;
  }
}

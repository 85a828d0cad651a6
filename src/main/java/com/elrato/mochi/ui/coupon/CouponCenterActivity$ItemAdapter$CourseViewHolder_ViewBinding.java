/*
 * Binds the views of a course-style coupon row into a
 * CouponCenterActivity.ItemAdapter.CourseViewHolder. The constructor looks each view up by id
 * under the row's root view and stores it in the matching holder field, and unbind releases those
 * fields again. Binding must come before unbind, and unbind may run only once.
 */
package com.elrato.mochi.ui.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class CouponCenterActivity$ItemAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private CouponCenterActivity.ItemAdapter.CourseViewHolder target;

  public CouponCenterActivity$ItemAdapter$CourseViewHolder_ViewBinding(CouponCenterActivity.ItemAdapter.CourseViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the row or the view is not of the given class.
    // The quoted field name is used only in that error message.
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.useBtn = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'useBtn'", Button.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
    // The triangle is kept as a plain View, so no cast is applied.
    target.triangleView = Utils.findRequiredView(source, R.id.view_triangle, "field 'triangleView'");
  }

  @Override
  public void unbind() {
    CouponCenterActivity.ItemAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
    target.priceTv = null;
    target.useBtn = null;
    target.tagTv = null;
    target.triangleView = null;
  }
}

/*
 * Wires a course-coupon row holder to its views. The constructor finds each required view under
 * the row's root by id, casts it to the declared type and stores it in the matching holder field;
 * unbind later drops those references.
 */
package com.elrato.mochi.ui.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class MyCouponActivity$ItemAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as released.
   */
  private MyCouponActivity.ItemAdapter.CourseViewHolder target;

  public MyCouponActivity$ItemAdapter$CourseViewHolder_ViewBinding(
      MyCouponActivity.ItemAdapter.CourseViewHolder target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or has
    // another type.
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.useBtn = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'useBtn'", Button.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
    target.triangleView = Utils.findRequiredView(source, R.id.view_triangle, "field 'triangleView'");
  }

  @Override
  public void unbind() {
    MyCouponActivity.ItemAdapter.CourseViewHolder target = this.target;
    // A second unbind fails here instead of clearing an already released holder again.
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

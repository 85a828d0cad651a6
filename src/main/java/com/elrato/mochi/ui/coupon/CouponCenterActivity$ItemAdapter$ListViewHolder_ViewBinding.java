/*
 * Binds the views of a list-style coupon row into a
 * CouponCenterActivity.ItemAdapter.ListViewHolder, storing each view found under the row's root in
 * the matching holder field. unbind releases those fields again and throws if it is called twice.
 */
package com.elrato.mochi.ui.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class CouponCenterActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private CouponCenterActivity.ItemAdapter.ListViewHolder target;

  public CouponCenterActivity$ItemAdapter$ListViewHolder_ViewBinding(CouponCenterActivity.ItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of the wrong class, makes the lookup fail and names the quoted field
    // in the error.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.typeNameTv = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'typeNameTv'", TextView.class);
    target.useBtn = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'useBtn'", Button.class);
  }

  @Override
  public void unbind() {
    CouponCenterActivity.ItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.nameTv = null;
    target.timeTv = null;
    target.descTv = null;
    target.priceTv = null;
    target.typeNameTv = null;
    target.useBtn = null;
  }
}

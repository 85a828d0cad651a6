/*
 * Does the same wiring for the plain coupon-list row holder. Its constructor fills six view fields
 * from the row's root by id and type, and unbind nulls them and forgets the holder, so calling
 * unbind twice throws.
 */
package com.elrato.mochi.ui.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MyCouponActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MyCouponActivity.ItemAdapter.ListViewHolder target;

  public MyCouponActivity$ItemAdapter$ListViewHolder_ViewBinding(
      MyCouponActivity.ItemAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Every lookup is required, so a row layout lacking any of these ids fails while the binding
    // is built rather than when a field is first used.
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.typeNameTv = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'typeNameTv'", TextView.class);
    target.useBtn = Utils.findRequiredViewAsType(source, R.id.btn_use, "field 'useBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MyCouponActivity.ItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.timeTv = null;
    target.descTv = null;
    target.priceTv = null;
    target.typeNameTv = null;
    target.useBtn = null;
  }
}

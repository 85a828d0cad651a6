/*
 * Binds the five ListViewHolder fields to the views of one coupon row, then sets them back to null
 * in unbind. The binding holds the holder in target so that unbind can reach it.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Fills ListViewHolder's fields from the inflated adapter_coupon_item row.
 */
public class CouponItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  /**
   * target is null after unbind, which is how a repeated unbind is caught.
   */
  private CouponItemAdapter.ListViewHolder target;

  public CouponItemAdapter$ListViewHolder_ViewBinding(CouponItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // The required lookups throw if an id is absent from the layout or its view has another
    // class.
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    // checkCb must really be a CheckBox, because CouponItemAdapter's bindView calls setChecked on
    // it.
    target.checkCb = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'checkCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CouponItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws rather than nulling them
    // again.
    this.target = null;

    target.priceTv = null;
    target.nameTv = null;
    target.timeTv = null;
    target.descTv = null;
    target.checkCb = null;
  }
}

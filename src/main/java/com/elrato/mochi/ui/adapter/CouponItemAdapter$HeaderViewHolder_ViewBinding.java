package com.elrato.mochi.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Fills HeaderViewHolder's back button from the inflated adapter_coupon_head row.
 */
public class CouponItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CouponItemAdapter.HeaderViewHolder target;

  public CouponItemAdapter$HeaderViewHolder_ViewBinding(CouponItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if btn_close is absent from the layout.
    target.closeBtn = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn'");
  }

  @Override
  public void unbind() {
    CouponItemAdapter.HeaderViewHolder target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
  }
}

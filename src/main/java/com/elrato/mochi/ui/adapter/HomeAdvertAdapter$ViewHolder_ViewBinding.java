package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Fills HomeAdvertAdapter.ViewHolder's image field from an inflated adapter_home_advert cell.
 */
public class HomeAdvertAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeAdvertAdapter.ViewHolder target;

  public HomeAdvertAdapter$ViewHolder_ViewBinding(HomeAdvertAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView.
    target.advertIv = Utils.findRequiredViewAsType(source, R.id.iv_advert, "field 'advertIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeAdvertAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advertIv = null;
  }
}

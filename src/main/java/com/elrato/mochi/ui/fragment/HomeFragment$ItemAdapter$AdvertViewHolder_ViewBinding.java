/*
 * Looks up the advert holder's views in the row view passed in and writes them into the holder's
 * fields; unbind later clears those fields so the holder no longer points at the views, and it may
 * run only once.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the home advert block and its grid.
 */
public class HomeFragment$ItemAdapter$AdvertViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as cleared.
   */
  private HomeFragment.ItemAdapter.AdvertViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$AdvertViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.AdvertViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.advertView = source.findViewById(R.id.view_advert);
    target.advertGv = Utils.findOptionalViewAsType(source, R.id.view_grid_advert, "field 'advertGv'", GridView.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ItemAdapter.AdvertViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advertView = null;
    target.advertGv = null;
  }
}

/*
 * Fills the new-user welfare holder with its block, image, text and arrow views from the given row
 * view; unbind nulls all four and throws if the binding was already cleared.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the new-user welfare row: its block, image, countdown text and arrow.
 */
public class HomeFragment$ItemAdapter$NewWelfareViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ItemAdapter.NewWelfareViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$NewWelfareViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.NewWelfareViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.newWelfareView = source.findViewById(R.id.view_new_welfare);
    // Each typed lookup leaves null when its id is absent and throws when the view found is not
    // the stated class, ImageView or TextView.
    target.newWelfareIv = Utils.findOptionalViewAsType(source, R.id.iv_new_welfare, "field 'newWelfareIv'", ImageView.class);
    target.newWelfareTv = Utils.findOptionalViewAsType(source, R.id.tv_new_welfare, "field 'newWelfareTv'", TextView.class);
    target.newWelfareArraw = Utils.findOptionalViewAsType(source, R.id.view_new_welfare_arraw, "field 'newWelfareArraw'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ItemAdapter.NewWelfareViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the holder no longer holds the row's views.
    target.newWelfareView = null;
    target.newWelfareIv = null;
    target.newWelfareTv = null;
    target.newWelfareArraw = null;
  }
}

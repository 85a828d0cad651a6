/*
 * Connects the three view fields of an outline row holder to views found by id in a row layout,
 * and clears them again on unbind. unbind nulls both the stored holder and its fields, so it can
 * run only once per binding.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OutlineListAdapter$OutlineListViewHolder_ViewBinding implements Unbinder {
  private OutlineListAdapter.OutlineListViewHolder target;

  public OutlineListAdapter$OutlineListViewHolder_ViewBinding(OutlineListAdapter.OutlineListViewHolder target, View source) {
    this.target = target;

    // Each lookup is a required one that throws if the id is missing from the source view, so the
    // row layout must contain all three ids.
    target.icView = Utils.findRequiredViewAsType(source, R.id.iv_outline_child, "field 'icView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_outline_child, "field 'nameTv'", TextView.class);
    target.lockView = Utils.findRequiredViewAsType(source, R.id.iv_outline_lock, "field 'lockView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OutlineListAdapter.OutlineListViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icView = null;
    target.nameTv = null;
    target.lockView = null;
  }
}

/*
 * Binds a HeaderViewHolder's header view and spinner from the row's item view when constructed,
 * and nulls both on unbind. The target is kept only until the first unbind, so a second unbind
 * throws IllegalStateException.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MainVideoFragment$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private MainVideoFragment.ItemAdapter.HeaderViewHolder target;

  public MainVideoFragment$ItemAdapter$HeaderViewHolder_ViewBinding(
      MainVideoFragment.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.headerView = source.findViewById(R.id.view_header);
    // The optional typed lookup casts the found view to Spinner and leaves the field null when the
    // id is absent from the layout.
    target.spinner = Utils.findOptionalViewAsType(source, R.id.main_spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    MainVideoFragment.ItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.spinner = null;
  }
}

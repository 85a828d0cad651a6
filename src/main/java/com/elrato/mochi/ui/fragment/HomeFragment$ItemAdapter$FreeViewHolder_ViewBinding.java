/*
 * Finds the free-listening holder's block and list in the given row view and stores them in the
 * holder; unbind drops both references afterwards.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the free-listening block and its list.
 */
public class HomeFragment$ItemAdapter$FreeViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ItemAdapter.FreeViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$FreeViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.FreeViewHolder target, View source) {
    // Kept so unbind knows which holder to clear.
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.freeView = source.findViewById(R.id.view_free);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.view_list_free, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ItemAdapter.FreeViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.freeView = null;
    target.mListView = null;
  }
}

/*
 * Wires the column row holder's container and list fields from an inflated row and clears them
 * again. The constructor must run before unbind, and unbind may be called only once.
 */
package com.elrato.mochi.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class TutorHomeActivity$ItemAdapter$ColumnViewHolder_ViewBinding implements Unbinder {
  private TutorHomeActivity.ItemAdapter.ColumnViewHolder target;

  public TutorHomeActivity$ItemAdapter$ColumnViewHolder_ViewBinding(
      TutorHomeActivity.ItemAdapter.ColumnViewHolder target, View source) {
    this.target = target;

    // This lookup is required and throws if the layout lacks the id. The list lookup below is
    // optional and leaves the field null when its id is absent.
    target.columnView = Utils.findRequiredView(source, R.id.view_column, "field 'columnView'");
    target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_column, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TutorHomeActivity.ItemAdapter.ColumnViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.columnView = null;
    target.mListView = null;
  }
}

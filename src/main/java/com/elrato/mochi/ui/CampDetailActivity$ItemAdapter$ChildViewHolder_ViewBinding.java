/*
 * Binds a child row holder's icon and name views from its item view, with both optional, and
 * clears them once in unbind.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class CampDetailActivity$ItemAdapter$ChildViewHolder_ViewBinding implements Unbinder {
  private CampDetailActivity.ItemAdapter.ChildViewHolder target;

  public CampDetailActivity$ItemAdapter$ChildViewHolder_ViewBinding(
      CampDetailActivity.ItemAdapter.ChildViewHolder target, View source) {
    this.target = target;

    // Each lookup yields null when the id is missing and throws only on a type mismatch.
    target.iconView =
        Utils.findOptionalViewAsType(source, R.id.iv_icon, "field 'iconView'", ImageView.class);
    target.nameTv =
        Utils.findOptionalViewAsType(source, R.id.tv_child_name, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CampDetailActivity.ItemAdapter.ChildViewHolder target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.nameTv = null;
  }
}

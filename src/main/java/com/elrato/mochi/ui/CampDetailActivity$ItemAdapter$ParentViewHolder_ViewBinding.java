/*
 * Binds a parent group holder's container, arrow icon and name label from its row view, all
 * optional, and clears them in a single-use unbind.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class CampDetailActivity$ItemAdapter$ParentViewHolder_ViewBinding implements Unbinder {
  private CampDetailActivity.ItemAdapter.ParentViewHolder target;

  public CampDetailActivity$ItemAdapter$ParentViewHolder_ViewBinding(
      CampDetailActivity.ItemAdapter.ParentViewHolder target, View source) {
    this.target = target;

    // The container is a raw findViewById result, so it accepts any view type and is null when
    // missing.
    target.containerView = source.findViewById(R.id.view_container);
    target.arrawView =
        Utils.findOptionalViewAsType(source, R.id.iv_arraw, "field 'arrawView'", ImageView.class);
    target.nameTv =
        Utils.findOptionalViewAsType(source, R.id.tv_group_name, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CampDetailActivity.ItemAdapter.ParentViewHolder target = this.target;
    // Fails on a second unbind, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.arrawView = null;
    target.nameTv = null;
  }
}

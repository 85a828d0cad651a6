/*
 * Binds an outline group holder: a container, an arrow icon, a group name and a nested list view,
 * all optional. The ids match those of the parent holder binding, with lv_outline added. unbind
 * clears the four fields once.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class CampDetailActivity$ItemAdapter$OutlineViewHolder_ViewBinding implements Unbinder {
  private CampDetailActivity.ItemAdapter.OutlineViewHolder target;

  public CampDetailActivity$ItemAdapter$OutlineViewHolder_ViewBinding(
      CampDetailActivity.ItemAdapter.OutlineViewHolder target, View source) {
    this.target = target;

    // The container is taken as a plain View with no cast, and is null if view_container is
    // absent.
    target.containerView = source.findViewById(R.id.view_container);
    target.arrawView =
        Utils.findOptionalViewAsType(source, R.id.iv_arraw, "field 'arrawView'", ImageView.class);
    target.nameTv =
        Utils.findOptionalViewAsType(source, R.id.tv_group_name, "field 'nameTv'", TextView.class);
    // The nested list is null in any row layout without lv_outline; callers filling it must check
    // for that.
    target.listView =
        Utils.findOptionalViewAsType(source, R.id.lv_outline, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    CampDetailActivity.ItemAdapter.OutlineViewHolder target = this.target;
    // Setting target to null first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.arrawView = null;
    target.nameTv = null;
    target.listView = null;
  }
}

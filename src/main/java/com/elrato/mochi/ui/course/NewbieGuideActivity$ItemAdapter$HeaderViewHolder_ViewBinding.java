/*
 * Binds the header row's name text and background view from its item view and clears both fields
 * again on unbind. Both views are required, so a layout missing either one fails at bind time.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class NewbieGuideActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NewbieGuideActivity.ItemAdapter.HeaderViewHolder target;

  public NewbieGuideActivity$ItemAdapter$HeaderViewHolder_ViewBinding(
      NewbieGuideActivity.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.bgView = Utils.findRequiredView(source, R.id.view_bg, "field 'bgView'");
  }

  @Override
  public void unbind() {
    NewbieGuideActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.bgView = null;
  }
}

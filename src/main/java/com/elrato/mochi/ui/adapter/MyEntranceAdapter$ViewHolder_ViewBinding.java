package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Fills MyEntranceAdapter.ViewHolder's icon, name and hint fields from an adapter_my_entrance cell.
 */
public class MyEntranceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyEntranceAdapter.ViewHolder target;

  public MyEntranceAdapter$ViewHolder_ViewBinding(MyEntranceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.hintTv = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'hintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyEntranceAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.hintTv = null;
  }
}

/*
 * Connects a HomeFreeAdapter.ViewHolder to its row layout: the constructor finds four views in
 * source by id and assigns them to the holder, and unbind sets them back to null.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class HomeFreeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeFreeAdapter.ViewHolder target;

  public HomeFreeAdapter$ViewHolder_ViewBinding(HomeFreeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.freeView = Utils.findRequiredView(source, R.id.view_free, "field 'freeView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFreeAdapter.ViewHolder target = this.target;
    // unbind clears target before the fields, so once a holder is unbound any further call fails
    // with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.freeView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

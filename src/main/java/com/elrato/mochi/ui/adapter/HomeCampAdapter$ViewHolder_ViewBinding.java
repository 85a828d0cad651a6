/*
 * Connects a HomeCampAdapter.ViewHolder to its row layout: the constructor finds six views in
 * source by id and assigns them to the holder's fields, and unbind sets them back to null. Each
 * instance binds one holder, once.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class HomeCampAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeCampAdapter.ViewHolder target;

  public HomeCampAdapter$ViewHolder_ViewBinding(HomeCampAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that error.
    target.itemView = Utils.findRequiredView(source, R.id.ll_item, "field 'itemView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    HomeCampAdapter.ViewHolder target = this.target;
    // Nulling target before the fields is what makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.thumbIv = null;
    target.titleTv = null;
    target.timeTv = null;
    target.numberTv = null;
    target.lineView = null;
  }
}

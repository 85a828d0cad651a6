/*
 * Binds the four views of a HomeVideoAdapter.ViewHolder from a row view, including the whole item
 * view that receives taps, and sets them back to null on unbind.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class HomeVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeVideoAdapter.ViewHolder target;

  public HomeVideoAdapter$ViewHolder_ViewBinding(HomeVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // itemView is looked up without a type check because the holder field is a plain View, but a
    // missing ID still throws.
    target.itemView = Utils.findRequiredView(source, R.id.view_item, "field 'itemView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeVideoAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since the first call clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

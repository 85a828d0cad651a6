/*
 * Finds the thumbnail, name and description views of a MainCourseAdapter.OutlineListViewHolder in
 * a row view and stores them on the holder. unbind clears them again.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class MainCourseAdapter$OutlineListViewHolder_ViewBinding implements Unbinder {
  private MainCourseAdapter.OutlineListViewHolder target;

  public MainCourseAdapter$OutlineListViewHolder_ViewBinding(
      MainCourseAdapter.OutlineListViewHolder target, View source) {
    this.target = target;

    // A missing ID or a wrong view type throws at bind time, naming the quoted field.
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MainCourseAdapter.OutlineListViewHolder target = this.target;
    // Only the first unbind succeeds, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

/*
 * Copies a course row's views into the fields of a ListItemViewHolder and clears them on unbind.
 * The row container is found by id. The thumbnail, name and description views go through the
 * optional, typed lookup to match their @Nullable fields. As with the header binding, a second
 * unbind throws, because the target is dropped before the fields are cleared.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class NewWelfareActivity$ItemAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private NewWelfareActivity.ItemAdapter.ListItemViewHolder target;

  public NewWelfareActivity$ItemAdapter$ListItemViewHolder_ViewBinding(NewWelfareActivity.ItemAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    target.itemView = source.findViewById(R.id.view_list_item);
    // The type argument makes the lookup return the circle image view type that the thumbnail
    // loader is given.
    target.thumbIv = Utils.findOptionalViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NewWelfareActivity.ItemAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields, which lets the null check above catch any repeated
    // call.
    this.target = null;

    target.itemView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

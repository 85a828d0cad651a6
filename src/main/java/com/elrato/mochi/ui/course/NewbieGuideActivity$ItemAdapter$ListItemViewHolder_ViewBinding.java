/*
 * Fills a ListItemViewHolder's title, tag layout and its two line views from the item view, and
 * nulls all four on unbind. Unlike the header binding, no view here is required: a view missing
 * from the layout is left null instead of failing the bind.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.TagFlowLayout;

public class NewbieGuideActivity$ItemAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private NewbieGuideActivity.ItemAdapter.ListItemViewHolder target;

  public NewbieGuideActivity$ItemAdapter$ListItemViewHolder_ViewBinding(
      NewbieGuideActivity.ItemAdapter.ListItemViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.tagLayout = Utils.findOptionalViewAsType(source, R.id.tfl_tag, "field 'tagLayout'", TagFlowLayout.class);
    // These two lines use a plain findViewById with no type or presence check, so a layout lacking
    // the view gives null.
    target.leftLine = source.findViewById(R.id.view_left_line);
    target.rightLine = source.findViewById(R.id.view_right_line);
  }

  @Override
  public void unbind() {
    NewbieGuideActivity.ItemAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.tagLayout = null;
    target.leftLine = null;
    target.rightLine = null;
  }
}

/*
 * Connects the course-card ViewHolder's view fields to views inside an inflated item layout, and
 * later clears them. The constructor looks up each field's view by id under the given root view
 * and assigns it to the holder. Unbind sets all six fields back to null and can run only once per
 * binding.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MainCampFragment$ItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainCampFragment.ItemAdapter.ViewHolder target;

  public MainCampFragment$ItemAdapter$ViewHolder_ViewBinding(MainCampFragment.ItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // These five optional lookups leave a field null when its id is absent from the layout,
    // instead of failing.
    target.itemView = Utils.findOptionalViewAsType(source, R.id.ll_item, "field 'itemView'", LinearLayout.class);
    target.thumbIv = Utils.findOptionalViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", AppCompatImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.tagTv = Utils.findOptionalViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    // numberTv uses the required lookup, so a layout without tv_number makes construction throw
    // rather than bind null.
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MainCampFragment.ItemAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.thumbIv = null;
    target.titleTv = null;
    target.tagTv = null;
    target.timeTv = null;
    target.numberTv = null;
  }
}

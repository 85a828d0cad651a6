/*
 * Links the six view fields of a ListViewHolder to views inside its item layout, and unbind nulls
 * them again. The ListView, both TextViews and the Button use optional typed lookups, so an id
 * missing from the layout leaves that field null, while the two plain views come from
 * findViewById. The binding can be cleared once; the null target makes a second unbind throw.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MainCourseFragment$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MainCourseFragment.ItemAdapter.ListViewHolder target;

  @UiThread
  public MainCourseFragment$ItemAdapter$ListViewHolder_ViewBinding(
      MainCourseFragment.ItemAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.listView = source.findViewById(R.id.view_group);
    target.courseLv = Utils.findOptionalViewAsType(source, R.id.lv_course, "field 'courseLv'", ListView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_group_name, "field 'nameTv'", TextView.class);
    target.englishNameTv = Utils.findOptionalViewAsType(source, R.id.tv_group_english_name, "field 'englishNameTv'", TextView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_more, "field 'moreBtn'", Button.class);
    target.lineView = source.findViewById(R.id.view_bottom_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCourseFragment.ItemAdapter.ListViewHolder target = this.target;
    // Throws on a repeated unbind, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.courseLv = null;
    target.nameTv = null;
    target.englishNameTv = null;
    target.moreBtn = null;
    target.lineView = null;
  }
}

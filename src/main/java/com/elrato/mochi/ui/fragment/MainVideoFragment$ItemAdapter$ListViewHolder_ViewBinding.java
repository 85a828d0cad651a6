/*
 * Fills a ListViewHolder's six view fields from the row's item view by id, and nulls them all on
 * unbind. The target is kept only until the first unbind, and a second call throws
 * IllegalStateException.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MainVideoFragment$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MainVideoFragment.ItemAdapter.ListViewHolder target;

  public MainVideoFragment$ItemAdapter$ListViewHolder_ViewBinding(
      MainVideoFragment.ItemAdapter.ListViewHolder target, View source) {
    this.target = target;

    // The two plain findViewById results are assigned as View without a cast. The other four go
    // through an optional lookup that casts to the named widget class.
    target.listView = source.findViewById(R.id.view_group);
    target.courseLv = Utils.findOptionalViewAsType(source, R.id.lv_course, "field 'courseLv'", ListView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_group_name, "field 'nameTv'", TextView.class);
    target.englishNameTv = Utils.findOptionalViewAsType(source, R.id.tv_group_english_name, "field 'englishNameTv'", TextView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_more, "field 'moreBtn'", Button.class);
    target.lineView = source.findViewById(R.id.view_bottom_line);
  }

  @Override
  public void unbind() {
    MainVideoFragment.ItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before nulling the fields makes any later unbind fail the check above
    // instead of silently passing.
    this.target = null;

    target.listView = null;
    target.courseLv = null;
    target.nameTv = null;
    target.englishNameTv = null;
    target.moreBtn = null;
    target.lineView = null;
  }
}

/*
 * Attaches the course row's three views to MyFragment.ItemAdapter.ListViewHolder by id lookup in
 * the inflated row, and clears them in unbind(), which throws on a second call because the stored
 * target is nulled first. An id missing from the layout leaves its field null rather than failing.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MyFragment$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MyFragment.ItemAdapter.ListViewHolder target;

  public MyFragment$ItemAdapter$ListViewHolder_ViewBinding(MyFragment.ItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.courseView = source.findViewById(R.id.view_course);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.view_list_course, "field 'mListView'", ListView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_like_more, "field 'moreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MyFragment.ItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseView = null;
    target.mListView = null;
    target.moreBtn = null;
  }
}

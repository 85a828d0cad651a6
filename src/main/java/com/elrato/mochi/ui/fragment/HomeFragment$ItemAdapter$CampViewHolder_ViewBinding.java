/*
 * Fills the camp holder's three view fields from the row view it is given, and empties them again
 * on unbind, which can run once per binding.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the camp course block, its list and its more button.
 */
public class HomeFragment$ItemAdapter$CampViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ItemAdapter.CampViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$CampViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.CampViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.campView = source.findViewById(R.id.view_camp);
    // Like the lookup above, a missing id gives null, but a view with this id that is not a
    // ListView makes the helper throw instead of storing it.
    target.mListView = Utils.findOptionalViewAsType(source, R.id.view_list_camp, "field 'mListView'", ListView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_camp_more, "field 'moreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared before the holder's own fields are.
    HomeFragment.ItemAdapter.CampViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.campView = null;
    target.mListView = null;
    target.moreBtn = null;
  }
}

/*
 * Connects the header holder to six views of the given row view: three are plain lookups by id,
 * and three are typed lookups for the pager, the dot group and the category grid. unbind sets each
 * of the six fields back to null and throws on a second call.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the home header: search button, banner pager with its indicator dots and the category
 * grid.
 */
public class HomeFragment$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ItemAdapter.HeaderViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$HeaderViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.headView = source.findViewById(R.id.view_head);
    target.bannerView = source.findViewById(R.id.view_indicator);
    target.searchBtn = source.findViewById(R.id.btn_search);
    // Typed lookups return null for an absent id, but throw when the view found is not of the
    // requested class, here ViewPager, LinearLayout and GridView.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicatorGroup = Utils.findOptionalViewAsType(source, R.id.view_indicator_group, "field 'viewPagerIndicatorGroup'", LinearLayout.class);
    target.categoryGv = Utils.findOptionalViewAsType(source, R.id.grid_view_category, "field 'categoryGv'", GridView.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call hits the check above.
    this.target = null;

    target.headView = null;
    target.bannerView = null;
    target.searchBtn = null;
    target.viewPager = null;
    target.viewPagerIndicatorGroup = null;
    target.categoryGv = null;
  }
}

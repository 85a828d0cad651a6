/*
 * Binds the recommend holder's four views from the row view passed in and later clears them
 * through unbind, which works once per binding.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the guess-you-like block, its grid, its more button and its close button.
 */
public class HomeFragment$ItemAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ItemAdapter.RecommendViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$RecommendViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.RecommendViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.likeView = source.findViewById(R.id.view_like);
    // Only the grid and the more button are looked up by type; a found view of another class makes
    // the lookup throw, while an absent id gives null.
    target.mGridView = Utils.findOptionalViewAsType(source, R.id.view_grid_like, "field 'mGridView'", GridView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_like_more, "field 'moreBtn'", Button.class);
    // The close button is found like the block, by id alone, and may be null.
    target.likeBtn = source.findViewById(R.id.btn_close_like);
  }

  @Override
  public void unbind() {
    HomeFragment.ItemAdapter.RecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.likeView = null;
    target.mGridView = null;
    target.moreBtn = null;
    target.likeBtn = null;
  }
}

/*
 * Binds the filter header holder's seven view fields to views found by id under the given root,
 * and releases them again. The constructor stores the holder and then looks up each view. unbind
 * may follow it at most once. Typed lookups go through findOptionalViewAsType, which leaves a
 * field null when its id is absent instead of failing, while headerView and emptyView come from
 * plain findViewById.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.TagFlowLayout;

public class MyCourseListActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private MyCourseListActivity.ItemAdapter.HeaderViewHolder target;

  @UiThread
  public MyCourseListActivity$ItemAdapter$HeaderViewHolder_ViewBinding(MyCourseListActivity.ItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.headerView = source.findViewById(R.id.view_header);
    target.categoryTfl = Utils.findOptionalViewAsType(source, R.id.tfl_category, "field 'categoryTfl'", TagFlowLayout.class);
    target.progressTfl = Utils.findOptionalViewAsType(source, R.id.tfl_progress, "field 'progressTfl'", TagFlowLayout.class);
    target.trialTfl = Utils.findOptionalViewAsType(source, R.id.tfl_trial, "field 'trialTfl'", TagFlowLayout.class);
    target.searchEt = Utils.findOptionalViewAsType(source, R.id.et_search, "field 'searchEt'", EditText.class);
    target.emptyView = source.findViewById(R.id.iv_empty);
    target.trialTv = Utils.findOptionalViewAsType(source, R.id.tv_trial, "field 'trialTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseListActivity.ItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call throws at the check above.
    this.target = null;

    target.headerView = null;
    target.categoryTfl = null;
    target.progressTfl = null;
    target.trialTfl = null;
    target.searchEt = null;
    target.emptyView = null;
    target.trialTv = null;
  }
}

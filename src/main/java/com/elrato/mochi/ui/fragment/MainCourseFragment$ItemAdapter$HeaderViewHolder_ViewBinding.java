/*
 * Links a HeaderViewHolder's view fields to views inside its item layout and clears them again.
 * The constructor fills headerView and spinner from the source view; unbind nulls both fields and
 * may run only once per binding.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MainCourseFragment$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private MainCourseFragment.ItemAdapter.HeaderViewHolder target;

  @UiThread
  public MainCourseFragment$ItemAdapter$HeaderViewHolder_ViewBinding(
      MainCourseFragment.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.headerView = source.findViewById(R.id.view_header);
    target.spinner = Utils.findOptionalViewAsType(source, R.id.main_spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainCourseFragment.ItemAdapter.HeaderViewHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.spinner = null;
  }
}

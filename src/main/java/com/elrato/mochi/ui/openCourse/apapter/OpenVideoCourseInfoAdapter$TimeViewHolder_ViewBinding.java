/*
 * Puts the free-time text view of the given row view into the time holder, throwing if that view
 * is not a TextView, and sets it back to null on unbind, which throws if run twice.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the free-time text of the time row.
 */
public class OpenVideoCourseInfoAdapter$TimeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null to mark the binding cleared.
   */
  private OpenVideoCourseInfoAdapter.TimeViewHolder target;

  @UiThread
  public OpenVideoCourseInfoAdapter$TimeViewHolder_ViewBinding(
      OpenVideoCourseInfoAdapter.TimeViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.freeTimeTv = Utils.findOptionalViewAsType(source, R.id.tv_free_time, "field 'freeTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoAdapter.TimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.freeTimeTv = null;
  }
}

/*
 * Binds the outline holder's block, lesson list and more button from the row view given, and a
 * single unbind returns each field to null.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the outline block, its lesson list and its more button.
 */
public class OpenVideoCourseInfoAdapter$OutlineViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseInfoAdapter.OutlineViewHolder target;

  @UiThread
  public OpenVideoCourseInfoAdapter$OutlineViewHolder_ViewBinding(
      OpenVideoCourseInfoAdapter.OutlineViewHolder target, View source) {
    // Remembered so unbind can clear the same holder.
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.outlineView = source.findViewById(R.id.view_outline);
    // Typed lookups give null for an absent id, and throw if the view is not a ListView or a
    // Button respectively.
    target.outlineLv = Utils.findOptionalViewAsType(source, R.id.lv_outline, "field 'outlineLv'", ListView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_lesson_more, "field 'moreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoAdapter.OutlineViewHolder target = this.target;
    // A second unbind reaches here with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outlineView = null;
    target.outlineLv = null;
    target.moreBtn = null;
  }
}

/*
 * Finds the lesson strip's RecyclerView in the item view and assigns it to the lesson holder,
 * leaving it null if the view is absent; unbind clears the holder reference and then that field,
 * so a repeated unbind throws IllegalStateException.
 */
package com.elrato.mochi.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class CampVideoActivity$ItemAdapter$LessonViewHolder_ViewBinding implements Unbinder {
  private CampVideoActivity.ItemAdapter.LessonViewHolder target;

  public CampVideoActivity$ItemAdapter$LessonViewHolder_ViewBinding(CampVideoActivity.ItemAdapter.LessonViewHolder target,
      View source) {
    this.target = target;

    target.mLessonRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_lesson_view, "field 'mLessonRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CampVideoActivity.ItemAdapter.LessonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLessonRecyclerView = null;
  }
}

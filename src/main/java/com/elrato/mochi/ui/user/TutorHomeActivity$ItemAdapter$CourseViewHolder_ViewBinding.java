/*
 * Binds the course row holder's container view and list view from its inflated layout. It keeps
 * the holder in a field so that unbind can null those references exactly once.
 */
package com.elrato.mochi.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class TutorHomeActivity$ItemAdapter$CourseViewHolder_ViewBinding implements Unbinder {
  private TutorHomeActivity.ItemAdapter.CourseViewHolder target;

  public TutorHomeActivity$ItemAdapter$CourseViewHolder_ViewBinding(
      TutorHomeActivity.ItemAdapter.CourseViewHolder target, View source) {
    this.target = target;

    // The container is mandatory, so a missing id raises an error here. A missing list id just
    // leaves that field null.
    target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
    target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_course, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TutorHomeActivity.ItemAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseView = null;
    target.mListView = null;
  }
}

/*
 * Fills an assignment-list row holder's three view fields from its inflated row view, and nulls
 * them again on unbind. The holder's bindView reads these fields, so this binding must run first.
 * Unbind works once: it clears the stored target, and a repeat call finds it null and throws.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenVideoCourseDetailActivity$ItemAdapter$AssignmentViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseDetailActivity.ItemAdapter.AssignmentViewHolder target;

  public OpenVideoCourseDetailActivity$ItemAdapter$AssignmentViewHolder_ViewBinding(OpenVideoCourseDetailActivity.ItemAdapter.AssignmentViewHolder target,
      View source) {
    this.target = target;

    target.assignmentView = source.findViewById(R.id.view_assignment);
    // Optional lookup: null if the id is absent from the layout, otherwise the view cast to
    // ListView.
    target.mListView = Utils.findOptionalViewAsType(source, R.id.list_view_homework, "field 'mListView'", ListView.class);
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.tv_empty, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseDetailActivity.ItemAdapter.AssignmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignmentView = null;
    target.mListView = null;
    target.emptyView = null;
  }
}

/*
 * Fills the holder for the user's own homework row with its container, title and list fields from
 * the inflated row view, and nulls them on unbind. All three come from optional typed lookups, so
 * a layout that lacks an id leaves that field null rather than failing here.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenVideoCourseDetailActivity$ItemAdapter$MyAssignmentViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseDetailActivity.ItemAdapter.MyAssignmentViewHolder target;

  public OpenVideoCourseDetailActivity$ItemAdapter$MyAssignmentViewHolder_ViewBinding(OpenVideoCourseDetailActivity.ItemAdapter.MyAssignmentViewHolder target,
      View source) {
    this.target = target;

    target.myAssignmentView = Utils.findOptionalViewAsType(source, R.id.view_my_assignment, "field 'myAssignmentView'", LinearLayout.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_my_assignment_title, "field 'titleTv'", TextView.class);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.list_view_my_homework, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseDetailActivity.ItemAdapter.MyAssignmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeat unbind throw rather than null the fields twice.
    this.target = null;

    target.myAssignmentView = null;
    target.titleTv = null;
    target.mListView = null;
  }
}

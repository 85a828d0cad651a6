/*
 * Connects the lesson row holder's four view fields to views found by id in the inflated row
 * layout, and nulls them all on unbind.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenVideoCourseLessonsActivity$ItemAdapter$LessonViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseLessonsActivity.ItemAdapter.LessonViewHolder target;

  public OpenVideoCourseLessonsActivity$ItemAdapter$LessonViewHolder_ViewBinding(OpenVideoCourseLessonsActivity.ItemAdapter.LessonViewHolder target,
      View source) {
    this.target = target;

    // This sets the holder's own itemView field, which hides the inherited one, to the view with
    // id view_item.
    target.itemView = source.findViewById(R.id.view_item);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.coursewareView = source.findViewById(R.id.iv_courseware);
  }

  @Override
  public void unbind() {
    OpenVideoCourseLessonsActivity.ItemAdapter.LessonViewHolder target = this.target;
    // Throws on a repeat call because the first unbind has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.nameTv = null;
    target.descTv = null;
    target.coursewareView = null;
  }
}

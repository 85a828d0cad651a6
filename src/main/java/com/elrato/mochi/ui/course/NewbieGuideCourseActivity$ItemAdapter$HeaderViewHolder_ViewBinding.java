/*
 * Holds the two views of the course list's header row: the constructor finds the title and
 * description TextViews by id in the inflated view and stores them on the HeaderViewHolder, and
 * unbind clears them again. Both lookups are required, so a layout that lacks either id fails as
 * soon as the binding is built.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class NewbieGuideCourseActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NewbieGuideCourseActivity.ItemAdapter.HeaderViewHolder target;

  @UiThread
  public NewbieGuideCourseActivity$ItemAdapter$HeaderViewHolder_ViewBinding(NewbieGuideCourseActivity.ItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NewbieGuideCourseActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // The target is cleared just below, so unbind can run once; any later call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.descTv = null;
  }
}

/*
 * Connects the course introduction container and its expandable HTML text view to an
 * InfoViewHolder, and nulls both on unbind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.ExpandableHtmlBottomTextView;

public class OpenCourseInfoAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  private OpenCourseInfoAdapter.InfoViewHolder target;

  @UiThread
  public OpenCourseInfoAdapter$InfoViewHolder_ViewBinding(
      OpenCourseInfoAdapter.InfoViewHolder target, View source) {
    this.target = target;

    target.infoView = source.findViewById(R.id.view_info);
    // Optional lookup: a missing htv_info leaves infoHtv null, while a view of another class fails
    // the cast.
    target.infoHtv = Utils.findOptionalViewAsType(source, R.id.htv_info, "field 'infoHtv'", ExpandableHtmlBottomTextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseInfoAdapter.InfoViewHolder target = this.target;
    // The binding holds its target only until the first unbind, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoView = null;
    target.infoHtv = null;
  }
}

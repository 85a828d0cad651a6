/*
 * Binds the four views of one course list row into a ListViewHolder and releases them. Lookups
 * fail fast on a missing or wrongly typed view. unbind nulls each field and throws if called
 * again.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class MoreCourseActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private MoreCourseActivity.ItemAdapter.ListViewHolder target;

  public MoreCourseActivity$ItemAdapter$ListViewHolder_ViewBinding(MoreCourseActivity.ItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreCourseActivity.ItemAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw.
    this.target = null;

    target.courseView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

/*
 * Finds the course row's container, round avatar image, name text and description text in a given
 * view and assigns them to a ListViewHolder; unbind drops the same four references.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class CourseCategoryActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private CourseCategoryActivity.ItemAdapter.ListViewHolder target;

  public CourseCategoryActivity$ItemAdapter$ListViewHolder_ViewBinding(CourseCategoryActivity.ItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // The container is fetched without a type check because the holder only needs it as a plain
    // View to attach a click listener.
    target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseCategoryActivity.ItemAdapter.ListViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

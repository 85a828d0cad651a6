/*
 * Connects a ListViewHolder to the views of one course row. The constructor looks up four child
 * views of source by id and stores them in the holder's fields, and unbind() clears those fields
 * again.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class CourseCategoryFragment$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private CourseCategoryFragment.ItemAdapter.ListViewHolder target;

  public CourseCategoryFragment$ItemAdapter$ListViewHolder_ViewBinding(
      CourseCategoryFragment.ItemAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseCategoryFragment.ItemAdapter.ListViewHolder target = this.target;
    // Target is nulled before the fields are cleared, so a second unbind reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

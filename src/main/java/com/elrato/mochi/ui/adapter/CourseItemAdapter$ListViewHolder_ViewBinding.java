/*
 * Connects a CourseItemAdapter.ListViewHolder to its item layout: the constructor looks up four
 * views in the source view by id and stores them in the holder's fields, and unbind clears those
 * fields again. One binding instance serves one holder and can be unbound once.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class CourseItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private CourseItemAdapter.ListViewHolder target;

  public CourseItemAdapter$ListViewHolder_ViewBinding(CourseItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseItemAdapter.ListViewHolder target = this.target;
    // Clearing target before the fields is what makes a second unbind fail with this exception
    // rather than repeat quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

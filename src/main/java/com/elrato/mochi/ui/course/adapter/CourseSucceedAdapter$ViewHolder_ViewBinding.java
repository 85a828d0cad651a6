/*
 * Binds the three view fields of a CourseSucceedAdapter.ViewHolder to views looked up by id in a
 * row view, and sets them back to null on unbind.
 */
package com.elrato.mochi.ui.course.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class CourseSucceedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CourseSucceedAdapter.ViewHolder target;

  public CourseSucceedAdapter$ViewHolder_ViewBinding(CourseSucceedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'rightTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseSucceedAdapter.ViewHolder target = this.target;
    // The target is cleared right after this check, so a second unbind finds it null and throws;
    // each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineView = null;
    target.nameTv = null;
    target.rightTv = null;
  }
}

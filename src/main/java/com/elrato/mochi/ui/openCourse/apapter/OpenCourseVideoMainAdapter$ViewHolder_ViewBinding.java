/*
 * Copies five views found by id (thumbnail, title, description, divider and space line) from an
 * inflated grid cell into the main adapter's ViewHolder, and sets them to null on unbind.
 * ButterKnife.bind in the ViewHolder constructor finds this class by name, so these fields must
 * match its @BindView declarations.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseVideoMainAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseVideoMainAdapter.ViewHolder target;

  public OpenCourseVideoMainAdapter$ViewHolder_ViewBinding(OpenCourseVideoMainAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another type, throws an exception quoting the field description.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'imageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.spaceLine = Utils.findRequiredView(source, R.id.view_space_line, "field 'spaceLine'");
  }

  @Override
  public void unbind() {
    OpenCourseVideoMainAdapter.ViewHolder target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameTv = null;
    target.descTv = null;
    target.lineView = null;
    target.spaceLine = null;
  }
}

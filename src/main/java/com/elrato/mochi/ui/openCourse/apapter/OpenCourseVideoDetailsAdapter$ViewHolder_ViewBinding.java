/*
 * Assigns the details ViewHolder's number, title, description, audition label and divider from
 * views looked up by id in an inflated row, and sets them to null on unbind. ButterKnife.bind in
 * the ViewHolder constructor locates this class by name, so the ids and fields here must match the
 * @BindView annotations.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseVideoDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseVideoDetailsAdapter.ViewHolder target;

  public OpenCourseVideoDetailsAdapter$ViewHolder_ViewBinding(OpenCourseVideoDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, citing the quoted field, if the id is missing or has another
    // view type.
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.auditionTv = Utils.findRequiredViewAsType(source, R.id.tv_audition, "field 'auditionTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseVideoDetailsAdapter.ViewHolder target = this.target;
    // A repeated unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberTv = null;
    target.titleTv = null;
    target.descTv = null;
    target.auditionTv = null;
    target.lineView = null;
  }
}

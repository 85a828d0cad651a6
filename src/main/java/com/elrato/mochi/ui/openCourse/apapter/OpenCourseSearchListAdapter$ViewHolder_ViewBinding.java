/*
 * Copies four row views, found by id in an inflated search-row layout, into the adapter's
 * ViewHolder fields, and sets them back to null on unbind. ButterKnife.bind in the ViewHolder
 * constructor finds this class by its name, so each field set here must match a @BindView field
 * there.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseSearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseSearchListAdapter.ViewHolder target;

  /**
   * Each lookup throws an exception carrying the quoted field description if the id is absent from
   * source or the view has a different type.
   */
  public OpenCourseSearchListAdapter$ViewHolder_ViewBinding(OpenCourseSearchListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.faceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseSearchListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.descTv = null;
    target.lineView = null;
  }
}

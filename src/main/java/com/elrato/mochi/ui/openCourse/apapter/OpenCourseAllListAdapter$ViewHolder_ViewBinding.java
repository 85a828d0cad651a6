/*
 * Connects the fields of an OpenCourseAllListAdapter row holder to the views of an inflated row,
 * and later releases them. Call unbind after the constructor, and only once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseAllListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseAllListAdapter.ViewHolder target;

  public OpenCourseAllListAdapter$ViewHolder_ViewBinding(OpenCourseAllListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a row layout that lacks one of these ids, or has a view of the
    // wrong type there, fails at this point.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseAllListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already set to null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.descTv = null;
    target.lineView = null;
  }
}

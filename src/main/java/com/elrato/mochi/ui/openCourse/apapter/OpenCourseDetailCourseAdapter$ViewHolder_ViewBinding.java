/*
 * Binds the face view, the title and description texts and the divider line of an
 * OpenCourseDetailCourseAdapter.ViewHolder from an inflated row, and releases them on unbind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseDetailCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseDetailCourseAdapter.ViewHolder target;

  public OpenCourseDetailCourseAdapter$ViewHolder_ViewBinding(
      OpenCourseDetailCourseAdapter.ViewHolder target, View source) {
    this.target = target;

    // A typed lookup throws with the field name if the ID is absent or its view has another class.
    target.userFaceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFaceView'", UserFaceView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    // The divider is found as a plain View because the adapter only toggles its visibility.
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseDetailCourseAdapter.ViewHolder target = this.target;
    // unbind works once: after target is null, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userFaceView = null;
    target.titleTv = null;
    target.descTv = null;
    target.lineView = null;
  }
}

/*
 * Looks up the three views of an OpenCourseMainAllAdapter.ViewHolder by id in a row view and
 * stores them in its fields. It also clears those fields again on unbind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseMainAllAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseMainAllAdapter.ViewHolder target;

  public OpenCourseMainAllAdapter$ViewHolder_ViewBinding(OpenCourseMainAllAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name appears in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'imageView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'infoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseMainAllAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTv = null;
    target.infoTv = null;
  }
}

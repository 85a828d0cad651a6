/*
 * Connects the three view fields of OpenCourseDetailPlayAdapter.ViewHolder to one inflated row and
 * clears them again. The constructor looks up each required id under source and assigns it. unbind
 * nulls the fields and drops the holder, throwing on a second call.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseDetailPlayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseDetailPlayAdapter.ViewHolder target;

  public OpenCourseDetailPlayAdapter$ViewHolder_ViewBinding(
      OpenCourseDetailPlayAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws, and the quoted field name appears in the
    // message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'imageView'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseDetailPlayAdapter.ViewHolder target = this.target;
    // target is null only after an earlier unbind, so clearing twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTv = null;
    target.lineView = null;
  }
}

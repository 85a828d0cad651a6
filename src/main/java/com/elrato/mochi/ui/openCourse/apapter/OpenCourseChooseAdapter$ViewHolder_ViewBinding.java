/*
 * Binds the three row views of an OpenCourseChooseAdapter.ViewHolder from an inflated row and
 * releases them on unbind. The constructor fills the holder's fields by resource ID, and unbind
 * clears them.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseChooseAdapter.ViewHolder target;

  public OpenCourseChooseAdapter$ViewHolder_ViewBinding(OpenCourseChooseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is absent or its view is not of
    // the expected class.
    target.chooseRb = Utils.findRequiredViewAsType(source, R.id.open_course_choose_rb, "field 'chooseRb'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.open_course_choose_tv_title, "field 'titleTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.open_course_choose_tv_price, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseChooseAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseRb = null;
    target.titleTv = null;
    target.priceTv = null;
  }
}

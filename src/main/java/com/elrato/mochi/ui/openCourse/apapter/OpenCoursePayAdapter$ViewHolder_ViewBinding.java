/*
 * Binds the selector, title and price views of one lesson-purchase row to
 * OpenCoursePayAdapter.ViewHolder and clears them on unbind. Each lookup requires its id to exist
 * with the given class, and unbind clears its target first, so a second call throws.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCoursePayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCoursePayAdapter.ViewHolder target;

  public OpenCoursePayAdapter$ViewHolder_ViewBinding(OpenCoursePayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The choice marker is an ImageView whose background the adapter swaps to show the lesson's
    // state.
    target.chooseRb = Utils.findRequiredViewAsType(source, R.id.open_course_choose_rb, "field 'chooseRb'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.open_course_choose_tv_title, "field 'titleTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.open_course_choose_tv_price, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCoursePayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseRb = null;
    target.titleTv = null;
    target.priceTv = null;
  }
}

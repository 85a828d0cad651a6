/*
 * Binds the title and price text views of an OpenCourseDepositAdapter.ViewHolder from an inflated
 * row and clears them on unbind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseDepositAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseDepositAdapter.ViewHolder target;

  public OpenCourseDepositAdapter$ViewHolder_ViewBinding(OpenCourseDepositAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing or wrongly typed ID raises an exception naming the field.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseDepositAdapter.ViewHolder target = this.target;
    // A repeat unbind throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.priceTv = null;
  }
}

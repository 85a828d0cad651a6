/*
 * Binds the footer item's single image view into a FooterViewHolder and releases it on unbind,
 * which may be called only once per binding object.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseInfoAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private OpenCourseInfoAdapter.FooterViewHolder target;

  @UiThread
  public OpenCourseInfoAdapter$FooterViewHolder_ViewBinding(
      OpenCourseInfoAdapter.FooterViewHolder target, View source) {
    this.target = target;

    // Yields null when iv_footer is absent, and fails with an error naming field 'footerIv' when
    // the view is not an ImageView.
    target.footerIv = Utils.findOptionalViewAsType(source, R.id.iv_footer, "field 'footerIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    OpenCourseInfoAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerIv = null;
  }
}

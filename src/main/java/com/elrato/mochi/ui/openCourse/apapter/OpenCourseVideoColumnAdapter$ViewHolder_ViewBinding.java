/*
 * Fills the video-column ViewHolder with five views found by id (thumbnail, title, description,
 * price and divider) from an inflated row, and sets them to null on unbind. ButterKnife.bind in
 * the ViewHolder constructor reaches this class by name, so these assignments must match its
 * @BindView fields.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseVideoColumnAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseVideoColumnAdapter.ViewHolder target;

  /**
   * A missing id, or a view of the wrong class, throws an exception naming the quoted field.
   */
  public OpenCourseVideoColumnAdapter$ViewHolder_ViewBinding(OpenCourseVideoColumnAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'imageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseVideoColumnAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameTv = null;
    target.descTv = null;
    target.priceTv = null;
    target.lineView = null;
  }
}

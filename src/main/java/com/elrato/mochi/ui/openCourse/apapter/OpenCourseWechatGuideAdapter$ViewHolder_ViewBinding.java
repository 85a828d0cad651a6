/*
 * Assigns the guide ViewHolder's divider, icon, title, status text and right label from views
 * found by id in an inflated row, and sets them to null on unbind. Note that descTv is bound to
 * tv_content and imageView to iv_img. ButterKnife.bind in the ViewHolder constructor reaches this
 * class by name.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseWechatGuideAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseWechatGuideAdapter.ViewHolder target;

  public OpenCourseWechatGuideAdapter$ViewHolder_ViewBinding(OpenCourseWechatGuideAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws with the quoted field description if the id is absent or has the
    // wrong view class.
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'imageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'descTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'rightTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseWechatGuideAdapter.ViewHolder target = this.target;
    // Calling unbind again throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineView = null;
    target.imageView = null;
    target.nameTv = null;
    target.descTv = null;
    target.rightTv = null;
  }
}

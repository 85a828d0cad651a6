/*
 * Binds six row views of an OpenCourseDepositListAdapter.ViewHolder: the description, price and
 * tag texts, the content container, the tag icon and the selection icon. unbind clears all six.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseDepositListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseDepositListAdapter.ViewHolder target;

  public OpenCourseDepositListAdapter$ViewHolder_ViewBinding(
      OpenCourseDepositListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws with the field name when the ID is absent or its view is not of the
    // expected class.
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.tagTv = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
    // contentView is kept as a plain View, so only its presence is checked, not its type.
    target.contentView = Utils.findRequiredView(source, R.id.ll_content, "field 'contentView'");
    target.tagIv = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'tagIv'", ImageView.class);
    target.selectIv = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'selectIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    OpenCourseDepositListAdapter.ViewHolder target = this.target;
    // After one unbind target is null, so a second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTv = null;
    target.priceTv = null;
    target.tagTv = null;
    target.contentView = null;
    target.tagIv = null;
    target.selectIv = null;
  }
}

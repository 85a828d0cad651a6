/*
 * Binds the four view fields of a certificate list row holder by looking up each id in the row's
 * root view, and nulls them again on unbind. The required-view lookups throw if an id is missing
 * or has the wrong widget type, so a layout change must keep these ids and types.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class MyCertificateActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private MyCertificateActivity.ItemAdapter.ListViewHolder target;

  public MyCertificateActivity$ItemAdapter$ListViewHolder_ViewBinding(
      MyCertificateActivity.ItemAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.bannerView = Utils.findRequiredView(source, R.id.view_banner, "field 'bannerView'");
    target.bannerIv = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'bannerIv'", ImageView.class);
    target.getTv = Utils.findRequiredViewAsType(source, R.id.tv_get, "field 'getTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCertificateActivity.ItemAdapter.ListViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently running
    // again, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.bannerIv = null;
    target.getTv = null;
    target.nameTv = null;
  }
}

/*
 * Wires the banner header holder's two view fields to views found by id in the inflated header
 * layout, and clears both fields again on unbind so the holder no longer refers to those views.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenVideoCourseLessonsActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseLessonsActivity.ItemAdapter.HeaderViewHolder target;

  public OpenVideoCourseLessonsActivity$ItemAdapter$HeaderViewHolder_ViewBinding(OpenVideoCourseLessonsActivity.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.bannerView = source.findViewById(R.id.view_banner);
    target.bannerIv = Utils.findOptionalViewAsType(source, R.id.iv_banner, "field 'bannerIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseLessonsActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.bannerIv = null;
  }
}

/*
 * Binds the course list header's tab strip and four check boxes from a given view into a
 * HeaderViewHolder, and clears those references on unbind.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.elrato.mochi.R;

public class CourseCategoryActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CourseCategoryActivity.ItemAdapter.HeaderViewHolder target;

  public CourseCategoryActivity$ItemAdapter$HeaderViewHolder_ViewBinding(CourseCategoryActivity.ItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The tab strip is looked up as optional, so it is left null when the layout has no such id;
    // the four check boxes are required, so a missing one makes this constructor fail.
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.allCb = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'allCb'", CheckBox.class);
    target.videoCb = Utils.findRequiredViewAsType(source, R.id.cb_video, "field 'videoCb'", CheckBox.class);
    target.campCb = Utils.findRequiredViewAsType(source, R.id.cb_camp, "field 'campCb'", CheckBox.class);
    target.courseCb = Utils.findRequiredViewAsType(source, R.id.cb_course, "field 'courseCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CourseCategoryActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // Unbinding is allowed once: the first call nulls the stored target, so any second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.allCb = null;
    target.videoCb = null;
    target.campCb = null;
    target.courseCb = null;
  }
}

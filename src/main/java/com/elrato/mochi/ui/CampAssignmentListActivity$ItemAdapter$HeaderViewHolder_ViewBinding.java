/*
 * Connects each field of the list header's view holder to its view in the inflated header layout
 * and later clears them. The constructor stores the holder, then looks up eleven views by id under
 * the given root, among them the banner images, the learner's post list, the requirements text,
 * the tab bar and the empty-state block. Each lookup is optional, so an id missing from the layout
 * leaves its field null rather than throwing. unbind() works once: it clears the stored holder,
 * then nulls every field so the header's views can be released with it.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MeasuredListView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CampAssignmentListActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CampAssignmentListActivity.ItemAdapter.HeaderViewHolder target;

  /**
   * Lookups search only below source, so the header layout passed in must contain these ids for
   * the fields to be set.
   */
  public CampAssignmentListActivity$ItemAdapter$HeaderViewHolder_ViewBinding(
      CampAssignmentListActivity.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.topFl = Utils.findOptionalViewAsType(source, R.id.fl_head, "field 'topFl'", FrameLayout.class);
    target.imgIv = Utils.findOptionalViewAsType(source, R.id.iv_banner, "field 'imgIv'", ImageView.class);
    target.maskIv = Utils.findOptionalViewAsType(source, R.id.iv_banner_mask, "field 'maskIv'", ImageView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.homeworkRl = Utils.findOptionalViewAsType(source, R.id.rl_homework, "field 'homeworkRl'", RelativeLayout.class);
    target.myPostLv = Utils.findOptionalViewAsType(source, R.id.lv_my_post, "field 'myPostLv'", MeasuredListView.class);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.assignmentRequirementsRl = Utils.findOptionalViewAsType(source, R.id.rl_assignment_requirements, "field 'assignmentRequirementsRl'", RelativeLayout.class);
    target.assignmentRequirementsTv = Utils.findOptionalViewAsType(source, R.id.tv_assignment_requirements, "field 'assignmentRequirementsTv'", HtmlTextView.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.rl_empty, "field 'emptyView'", RelativeLayout.class);
  }

  /**
   * Throws IllegalStateException if called again after the bindings are already cleared.
   */
  @Override
  public void unbind() {
    CampAssignmentListActivity.ItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topFl = null;
    target.imgIv = null;
    target.maskIv = null;
    target.nameTv = null;
    target.homeworkRl = null;
    target.myPostLv = null;
    target.timeTv = null;
    target.assignmentRequirementsRl = null;
    target.assignmentRequirementsTv = null;
    target.tabLayout = null;
    target.emptyView = null;
  }
}

/*
 * Connects AssignmentListHeaderView's annotated fields to views in an inflated layout and releases
 * them again. The two-argument constructor is reached from ButterKnife.bind(this, view) in the
 * header. It looks up each id under source and casts the view to the field's type, and unbind sets
 * the same fields back to null. An instance binds once on construction and can be unbound only
 * once.
 */
package com.elrato.mochi.ui.adapter;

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

public class AssignmentListHeaderView_ViewBinding implements Unbinder {
  private AssignmentListHeaderView target;

  public AssignmentListHeaderView_ViewBinding(AssignmentListHeaderView target) {
    // Uses the header itself as the search root, which works because the header inflates its
    // layout into itself.
    this(target, target);
  }

  public AssignmentListHeaderView_ViewBinding(AssignmentListHeaderView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted string names the field in that error message.
    target.topFl = Utils.findRequiredViewAsType(source, R.id.fl_head, "field 'topFl'", FrameLayout.class);
    target.imgIv = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'imgIv'", ImageView.class);
    target.maskIv = Utils.findRequiredViewAsType(source, R.id.iv_banner_mask, "field 'maskIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.homeworkRl = Utils.findRequiredViewAsType(source, R.id.rl_homework, "field 'homeworkRl'", RelativeLayout.class);
    target.myPostLv = Utils.findRequiredViewAsType(source, R.id.lv_my_post, "field 'myPostLv'", MeasuredListView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.assignmentRequirementsRl = Utils.findRequiredViewAsType(source, R.id.rl_assignment_requirements, "field 'assignmentRequirementsRl'", RelativeLayout.class);
    target.assignmentRequirementsTv = Utils.findRequiredViewAsType(source, R.id.tv_assignment_requirements, "field 'assignmentRequirementsTv'", HtmlTextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AssignmentListHeaderView target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, header methods that touch views, such as setData or addItem, would hit null
    // fields.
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

/*
 * Looks up each bound child of the homework list header by id, casts it and stores it in the
 * header's matching field. The lookup throws if any id is missing or has the wrong type. unbind
 * nulls all ten fields and may run only once.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MeasuredListView;

public class OpenCourseHomeworkListHeaderView_ViewBinding implements Unbinder {
  private OpenCourseHomeworkListHeaderView target;

  public OpenCourseHomeworkListHeaderView_ViewBinding(OpenCourseHomeworkListHeaderView target) {
    // Target and source are the same view, because the header inflates its layout into itself and
    // its ids sit among its own descendants.
    this(target, target);
  }

  public OpenCourseHomeworkListHeaderView_ViewBinding(OpenCourseHomeworkListHeaderView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType finds the view and casts it in one step. The string names the field
    // in any exception it raises.
    target.topFl = Utils.findRequiredViewAsType(source, R.id.fl_head, "field 'topFl'", FrameLayout.class);
    target.imgIv = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'imgIv'", ImageView.class);
    target.maskIv = Utils.findRequiredViewAsType(source, R.id.iv_banner_mask, "field 'maskIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.homeworkRl = Utils.findRequiredViewAsType(source, R.id.rl_homework, "field 'homeworkRl'", RelativeLayout.class);
    target.myPostLv = Utils.findRequiredViewAsType(source, R.id.lv_my_post, "field 'myPostLv'", MeasuredListView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.assignmentRequirementsRl = Utils.findRequiredViewAsType(source, R.id.rl_assignment_requirements, "field 'assignmentRequirementsRl'", RelativeLayout.class);
    target.assignmentRequirementsTv = Utils.findRequiredViewAsType(source, R.id.tv_assignment_requirements, "field 'assignmentRequirementsTv'", TextView.class);
    target.postRl = Utils.findRequiredViewAsType(source, R.id.rl_posts, "field 'postRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OpenCourseHomeworkListHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw rather than clear the fields again.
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
    target.postRl = null;
  }
}

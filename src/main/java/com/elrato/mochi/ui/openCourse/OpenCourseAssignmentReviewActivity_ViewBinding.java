/*
 * Looks up four views of the assignment review activity by id and stores them in the activity's
 * fields, and unbind clears them again. No listeners are attached here, so unbind only nulls
 * fields. It throws if called a second time because the target reference is cleared first.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;

public class OpenCourseAssignmentReviewActivity_ViewBinding implements Unbinder {
  private OpenCourseAssignmentReviewActivity target;

  public OpenCourseAssignmentReviewActivity_ViewBinding(
      OpenCourseAssignmentReviewActivity target) {
    // The decor view is the search root, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseAssignmentReviewActivity_ViewBinding(
      OpenCourseAssignmentReviewActivity target, View source) {
    this.target = target;

    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullable_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pullable_list_view, "field 'mListView'", PullableListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    // The lookup fails unless the view with id bar_bottom is a LinearLayout.
    target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bar_bottom, "field 'bottomRl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenCourseAssignmentReviewActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mListView = null;
    target.mEmptyView = null;
    target.bottomRl = null;
  }
}

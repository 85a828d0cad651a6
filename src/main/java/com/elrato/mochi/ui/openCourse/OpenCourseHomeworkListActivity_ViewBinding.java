/*
 * Binds the homework list activity's pull-to-refresh layout, empty view, list view and bottom
 * commit text view into its fields, searching by id under a given root view. Clicks on the bottom
 * view go to the activity's onBottomClick through a debouncing listener. unbind clears those
 * fields and detaches the click listener, and it may run only once.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;

public class OpenCourseHomeworkListActivity_ViewBinding implements Unbinder {
  private OpenCourseHomeworkListActivity target;

  /**
   * Held apart from target.bottomView so unbind can still remove the click listener after the
   * target's fields are nulled.
   */
  private View bottomCommitView;

  public OpenCourseHomeworkListActivity_ViewBinding(OpenCourseHomeworkListActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseHomeworkListActivity_ViewBinding(final OpenCourseHomeworkListActivity target,
      View source) {
    this.target = target;

    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullable_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pullable_list_view, "field 'mListView'", PullableListView.class);
    View view;
    // findRequiredView throws if the id is absent, and this description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_bottom_commit, "field 'bottomView' and method 'onBottomClick'");
    target.bottomView = Utils.castView(view, R.id.tv_bottom_commit, "field 'bottomView'", TextView.class);
    bottomCommitView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // does not call onBottomClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBottomClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpenCourseHomeworkListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind throws instead of running again.
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.bottomView = null;

    bottomCommitView.setOnClickListener(null);
    bottomCommitView = null;
  }
}

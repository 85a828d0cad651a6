/*
 * Wires an activity's list screen to its layout: the constructor looks up a refresh layout, an
 * empty-state view, a list view and a bottom text view, stores each in the activity's fields, and
 * attaches a click handler to the bottom view that calls the activity's onBottomClick. unbind
 * undoes this. It clears those fields and detaches the listener, and it may run only once per
 * binding.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;

public class CampAssignmentListActivitybak_ViewBinding implements Unbinder {
  private CampAssignmentListActivitybak target;

  /**
   * Kept separately so unbind can still reach the bottom view and remove its click listener after
   * target.bottomView has been set to null.
   */
  private View tvBottomCommitView;

  /**
   * Searches the whole window's decor view, so the activity's layout must already be set;
   * otherwise the required lookups below throw.
   */
  public CampAssignmentListActivitybak_ViewBinding(CampAssignmentListActivitybak target) {
    this(target, target.getWindow().getDecorView());
  }

  public CampAssignmentListActivitybak_ViewBinding(
      final CampAssignmentListActivitybak target, View source) {
    this.target = target;

    // Required lookups throw IllegalStateException when the id is missing or the view has another
    // type; the quoted text names the field in that message.
    target.mPullToRefreshLayout =
        Utils.findRequiredViewAsType(
            source, R.id.pullable_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mEmptyView =
        Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.mListView =
        Utils.findRequiredViewAsType(
            source, R.id.pullable_list_view, "field 'mListView'", PullableListView.class);
    // The view is looked up once and then cast, because the same instance both fills bottomView
    // and receives the click listener.
    View view =
        Utils.findRequiredView(source, R.id.tv_bottom_commit, "field 'bottomView' and method 'onBottomClick'");
    target.bottomView = Utils.castView(view, R.id.tv_bottom_commit, "field 'bottomView'", TextView.class);
    tvBottomCommitView = view;
    // Repeated clicks in quick succession are dropped, so a fast double tap does not run
    // onBottomClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBottomClick();
      }
    });
  }

  @Override
  public void unbind() {
    CampAssignmentListActivitybak target = this.target;
    // A second unbind fails here, because this.target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.bottomView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    tvBottomCommitView.setOnClickListener(null);
    tvBottomCommitView = null;
  }
}

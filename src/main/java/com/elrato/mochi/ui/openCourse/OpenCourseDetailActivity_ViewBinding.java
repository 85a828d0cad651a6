/*
 * Connects the detail activity's annotated fields and click methods to views found by id under a
 * root view, and later undoes that link. The one-argument constructor uses the window decor view
 * as root, so views in the custom action bar are reached as well as the content layout. Each
 * required lookup throws, with a message naming the field or method, when the id is missing or the
 * view has the wrong type. The three clickable views are kept in fields so that unbind can detach
 * their listeners.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;

public class OpenCourseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private OpenCourseDetailActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View moreRlView;
  private View enrollBtnView;
  private View attendClassRlView;

  public OpenCourseDetailActivity_ViewBinding(OpenCourseDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseDetailActivity_ViewBinding(final OpenCourseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullable_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.open_course_detail_lv, "field 'mListView'", PullableListView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.backRl = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'backRl'", RelativeLayout.class);
    // This description string appears in the exception message if the lookup fails.
    view = Utils.findRequiredView(source, R.id.rl_more, "field 'moreRl' and method 'onMoreClick'");
    target.moreRl = Utils.castView(view, R.id.rl_more, "field 'moreRl'", RelativeLayout.class);
    moreRlView = view;
    // The debouncing listener drops repeated clicks that arrive before its posted re-enable runs,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enroll, "field 'enrollBtn' and method 'onEnrollClick'");
    target.enrollBtn = Utils.castView(view, R.id.btn_enroll, "field 'enrollBtn'", Button.class);
    enrollBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnrollClick();
      }
    });
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_attend_class, "field 'attendClassRl' and method 'onAttendClick'");
    target.attendClassRl = Utils.castView(view, R.id.rl_attend_class, "field 'attendClassRl'", RelativeLayout.class);
    attendClassRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttendClick();
      }
    });
    target.attendClassTv = Utils.findRequiredViewAsType(source, R.id.tv_attend_class, "field 'attendClassTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared.
    target.mPullToRefreshLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.titleTv = null;
    target.backRl = null;
    target.moreRl = null;
    target.enrollBtn = null;
    target.bottomLl = null;
    target.attendClassRl = null;
    target.attendClassTv = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    moreRlView.setOnClickListener(null);
    moreRlView = null;
    enrollBtnView.setOnClickListener(null);
    enrollBtnView = null;
    attendClassRlView.setOnClickListener(null);
    attendClassRlView = null;
  }
}

/*
 * Binds the record activity's views, found from its window, into the activity's fields. It routes
 * clicks on the next, comment, more and enroll views to the activity's handlers. Those four
 * clickable views are held locally so unbind can remove their listeners; the other views are only
 * looked up and assigned. unbind runs once, clearing every bound field, and throws if called
 * again.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;

public class OpenCourseRecordActivity_ViewBinding implements Unbinder {
  private OpenCourseRecordActivity target;

  private View nextView;

  private View commentView;

  private View moreView;

  private View enrollView;

  public OpenCourseRecordActivity_ViewBinding(OpenCourseRecordActivity target) {
    // Searching from the window's decor view means the activity must already have its content
    // layout set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseRecordActivity_ViewBinding(final OpenCourseRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is absent or its view is not the requested class, so every
    // id here must exist in the activity's layout.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.open_course_record_lv, "field 'mListView'", ListView.class);
    // For a view that is both a field and a click target, the raw view is found first, then cast
    // for the field, then kept for unbind.
    view = Utils.findRequiredView(source, R.id.open_course_record_tv_next, "field 'nextTv' and method 'onNextClick'");
    target.nextTv = Utils.castView(view, R.id.open_course_record_tv_next, "field 'nextTv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_course_record_tv_comment, "field 'commentTv' and method 'onCommentClick'");
    target.commentTv = Utils.castView(view, R.id.open_course_record_tv_comment, "field 'commentTv'", TextView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClick();
      }
    });
    // A second list, separate from mListView; both stay bound until unbind.
    target.commentLv = Utils.findRequiredViewAsType(source, R.id.open_course_record_lv_comment, "field 'commentLv'", ListView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    // backRl is assigned without a click handler, so its taps are not routed through this binding.
    target.backRl = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'backRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_more, "field 'moreRl' and method 'onMoreClick'");
    target.moreRl = Utils.castView(view, R.id.rl_more, "field 'moreRl'", RelativeLayout.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view, passed through from the listener.
        target.onMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enroll, "field 'enrollBtn' and method 'onEnrollClick'");
    target.enrollBtn = Utils.castView(view, R.id.btn_enroll, "field 'enrollBtn'", Button.class);
    enrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnrollClick();
      }
    });
    // Looked up last, with no click handler.
    target.videoTv = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'videoTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseRecordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.nextTv = null;
    target.commentTv = null;
    target.commentLv = null;
    target.titleTv = null;
    target.backRl = null;
    target.moreRl = null;
    target.enrollBtn = null;
    target.videoTv = null;

    // The anonymous handlers capture the activity, so removing them lets the views drop that
    // reference.
    nextView.setOnClickListener(null);
    nextView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    enrollView.setOnClickListener(null);
    enrollView = null;
  }
}

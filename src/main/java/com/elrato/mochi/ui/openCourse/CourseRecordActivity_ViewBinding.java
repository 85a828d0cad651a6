/*
 * Binds the views of a CourseRecordActivity layout into the activity's fields and connects three
 * click handlers, then undoes all of it in unbind. The one-argument constructor uses the window's
 * decor view as the search root and passes it to the two-argument one. That constructor looks up
 * each view by id and fails if a view is missing or has the wrong type. The three clickable views
 * are also kept in private fields so unbind can detach their listeners after the activity's fields
 * are cleared.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;

public class CourseRecordActivity_ViewBinding implements Unbinder {
  private CourseRecordActivity target;

  /**
   * Raw view kept only so unbind can remove its click listener once target.nextTv has been nulled.
   */
  private View nextTvView;

  private View moreRlView;

  private View enrollBtnView;

  public CourseRecordActivity_ViewBinding(CourseRecordActivity target) {
    // The decor view holds the inflated content only after setContentView, so this constructor
    // must run after the layout is set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public CourseRecordActivity_ViewBinding(final CourseRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The description names both the field and the handler method, so a lookup failure reports
    // every use of this id.
    view = Utils.findRequiredView(source, R.id.open_course_record_tv_next, "field 'nextTv' and method 'onNextClick'");
    target.nextTv = Utils.castView(view, R.id.open_course_record_tv_next, "field 'nextTv'", TextView.class);
    nextTvView = view;
    // ButterKnife's debouncing listener lets rapid repeated taps through as one, so onNextClick is
    // not run several times per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.backRl = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'backRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_more, "field 'moreRl' and method 'onMoreClick'");
    target.moreRl = Utils.castView(view, R.id.rl_more, "field 'moreRl'", RelativeLayout.class);
    moreRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other two handlers, onMoreClick receives the clicked view.
        target.onMoreClick(p0);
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
    target.videoTv = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'videoTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRecordActivity target = this.target;
    // Clearing this.target before nulling fields means a second unbind call finds null and throws
    // instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mRecyclerView = null;
    target.nextTv = null;
    target.titleTv = null;
    target.backRl = null;
    target.moreRl = null;
    target.enrollBtn = null;
    target.videoTv = null;

    // Dropping the listeners breaks the reference from each view to the anonymous listener, which
    // captures the activity.
    nextTvView.setOnClickListener(null);
    nextTvView = null;
    moreRlView.setOnClickListener(null);
    moreRlView = null;
    enrollBtnView.setOnClickListener(null);
    enrollBtnView = null;
  }
}

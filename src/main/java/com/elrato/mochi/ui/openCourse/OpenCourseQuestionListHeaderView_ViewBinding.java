/*
 * Wires the question list header's child views into its package-private fields. It also attaches
 * click handlers to the empty button and the top view, both through ButterKnife's debouncing
 * listener. unbind undoes this once: it nulls the fields and detaches both listeners, and a second
 * call throws.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseQuestionListHeaderView_ViewBinding implements Unbinder {
  private OpenCourseQuestionListHeaderView target;

  private View emptyBtnView;

  private View topView;

  public OpenCourseQuestionListHeaderView_ViewBinding(
      OpenCourseQuestionListHeaderView target) {
    // The header is its own view root, so it serves as both target and search source.
    this(target, target);
  }

  public OpenCourseQuestionListHeaderView_ViewBinding(final OpenCourseQuestionListHeaderView target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is of another type; the quoted text
    // names the field in that error.
    target.imgIv = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'imgIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomLl'", LinearLayout.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'bottomTv'", TextView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_empty, "field 'emptyBtn' and method 'onClick'");
    target.emptyBtn = Utils.castView(view, R.id.btn_empty, "field 'emptyBtn'", TextView.class);
    emptyBtnView = view;
    // The debouncing listener ignores further clicks until the main thread has run again after the
    // first, then calls the header's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // tv_top has no field on the header; only its click is bound, and the view is kept here so
    // unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_top, "method 'onTopClick'");
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpenCourseQuestionListHeaderView target = this.target;
    // Clearing target right after this check makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIv = null;
    target.titleTv = null;
    target.bottomLl = null;
    target.bottomTv = null;
    target.emptyTv = null;
    target.emptyBtn = null;

    emptyBtnView.setOnClickListener(null);
    emptyBtnView = null;
    topView.setOnClickListener(null);
    topView = null;
  }
}

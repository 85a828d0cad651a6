/*
 * Binds OpenCourseVideoActivity's annotated fields to views found by id in a source view, and
 * routes clicks on the previous, next and subscribe views to the activity's onClick. The
 * constructor fills every field at once and throws if a required view is missing or has the wrong
 * type. It also keeps the three clickable views so unbind can detach their listeners. unbind nulls
 * all fields and can succeed only once.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

public class OpenCourseVideoActivity_ViewBinding implements Unbinder {
  private OpenCourseVideoActivity target;

  private View beforeView;

  private View nextView;

  private View bottomView;

  /**
   * Uses the window's decor view as the source, so it must run after setContentView has inflated
   * the layout.
   */
  public OpenCourseVideoActivity_ViewBinding(OpenCourseVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseVideoActivity_ViewBinding(final OpenCourseVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another class; the quoted
    // text names the field in that error.
    target.jzVideo = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'jzVideo'", JzvdStdSpeed.class);
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.childrenTv = Utils.findRequiredViewAsType(source, R.id.tv_children, "field 'childrenTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    // Each clickable view is looked up once, cast for its field, and saved for unbind. It gets a
    // debouncing listener, so rapid repeated taps are dropped instead of each reaching onClick.
    view = Utils.findRequiredView(source, R.id.tv_before, "field 'beforeTv' and method 'onClick'");
    target.beforeTv = Utils.castView(view, R.id.tv_before, "field 'beforeTv'", TextView.class);
    beforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'nextTv' and method 'onClick'");
    target.nextTv = Utils.castView(view, R.id.tv_next, "field 'nextTv'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'bottomBtn' and method 'onClick'");
    target.bottomBtn = Utils.castView(view, R.id.btn_bottom, "field 'bottomBtn'", TextView.class);
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
  }

  @Override
  public void unbind() {
    OpenCourseVideoActivity target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jzVideo = null;
    target.thumbIv = null;
    target.titleTv = null;
    target.childrenTv = null;
    target.numberTv = null;
    target.nameTv = null;
    target.timeTv = null;
    target.beforeTv = null;
    target.nextTv = null;
    target.bottomBtn = null;
    target.mEmptyView = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    beforeView.setOnClickListener(null);
    beforeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
  }
}

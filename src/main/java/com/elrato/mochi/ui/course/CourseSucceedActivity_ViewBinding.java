/*
 * Connects CourseSucceedActivity's annotated fields and its contact click handler to views in a
 * layout, and undoes that in unbind. The constructor looks up each view by id and fails through
 * Utils if one is missing or of the wrong type. It keeps the contact button so unbind can detach
 * its listener.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MeasuredListView;

public class CourseSucceedActivity_ViewBinding implements Unbinder {
  private CourseSucceedActivity target;

  private View btnContact;

  /**
   * Uses the window's decor view as the root, so the content view must be set first, as onCreate
   * does before binding.
   */
  public CourseSucceedActivity_ViewBinding(CourseSucceedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseSucceedActivity_ViewBinding(final CourseSucceedActivity target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.layoutRl = Utils.findRequiredViewAsType(source, R.id.guide_rl_layout, "field 'layoutRl'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.guide_lv_lessons, "field 'mListView'", MeasuredListView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_course_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    btnContact = Utils.findRequiredView(source, R.id.btn_contact, "method 'onContactClick'");
    // The debouncing listener ignores repeat clicks that arrive before the current one is handled.
    btnContact.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CourseSucceedActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.layoutRl = null;
    target.mListView = null;
    target.nameTv = null;
    target.timeTv = null;

    // Removing the listener drops its reference to the activity.
    btnContact.setOnClickListener(null);
    btnContact = null;
  }
}

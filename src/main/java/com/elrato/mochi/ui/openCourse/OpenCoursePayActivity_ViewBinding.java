/*
 * Binds OpenCoursePayActivity's course list, buy button and empty view under a root view. Item
 * clicks on the list go to onCourseItemClick with the tapped position, and buy-button clicks go to
 * onBuyClick. unbind nulls the three fields and detaches both listeners.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;

public class OpenCoursePayActivity_ViewBinding implements Unbinder {
  private OpenCoursePayActivity target;

  private View courseLvView;
  private View buyBtnView;

  public OpenCoursePayActivity_ViewBinding(OpenCoursePayActivity target) {
    // The decor view is the lookup root, so this must run after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCoursePayActivity_ViewBinding(final OpenCoursePayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.open_course_choose_lv_course, "field 'courseLv' and method 'onCourseItemClick'");
    target.courseLv = Utils.castView(view, R.id.open_course_choose_lv_course, "field 'courseLv'", ListView.class);
    courseLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onCourseItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_course_choose_btn_buy, "field 'buyBtn' and method 'onBuyClick'");
    target.buyBtn = Utils.castView(view, R.id.open_course_choose_btn_buy, "field 'buyBtn'", Button.class);
    buyBtnView = view;
    // Debounced, so rapid repeated taps on the buy button are filtered out.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBuyClick();
      }
    });
    // Bound as a plain field with no listener, so no view reference is kept for unbind.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
  }

  @Override
  public void unbind() {
    OpenCoursePayActivity target = this.target;
    // A second unbind call throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseLv = null;
    target.buyBtn = null;
    target.mEmptyView = null;

    ((AdapterView<?>) courseLvView).setOnItemClickListener(null);
    courseLvView = null;
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
  }
}

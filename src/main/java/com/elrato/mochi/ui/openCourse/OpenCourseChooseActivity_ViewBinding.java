/*
 * Binds the course selection screen's views and routes their events to the activity. Row taps go
 * to onCourseItemClick with the position, check-state changes of the select-all box go to
 * checkAllClick(boolean), taps on the select-all label go to checkAllClick(), and the buy button
 * goes to onBuyClick. The four views that carry listeners are kept in private fields so unbind can
 * remove those listeners after clearing the activity's fields. Each view's listener type differs,
 * so unbind casts each view back to the type used when attaching.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;

public class OpenCourseChooseActivity_ViewBinding implements Unbinder {
  private OpenCourseChooseActivity target;

  private View courseLvView;

  private View checkAllCbView;

  private View checkAllTvView;

  private View buyBtnView;

  public OpenCourseChooseActivity_ViewBinding(OpenCourseChooseActivity target) {
    // The decor view is the search root, so the activity's content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseChooseActivity_ViewBinding(final OpenCourseChooseActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.open_course_choose_lv_course, "field 'courseLv' and method 'onCourseItemClick'");
    target.courseLv = Utils.castView(view, R.id.open_course_choose_lv_course, "field 'courseLv'", ListView.class);
    courseLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onCourseItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_course_choose_cb_check_all, "field 'checkAllCb' and method 'checkAllClick'");
    target.checkAllCb = Utils.castView(view, R.id.open_course_choose_cb_check_all, "field 'checkAllCb'", CheckBox.class);
    checkAllCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkAllClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_course_choose_tv_check_all, "field 'checkAllTv' and method 'checkAllClick'");
    target.checkAllTv = Utils.castView(view, R.id.open_course_choose_tv_check_all, "field 'checkAllTv'", TextView.class);
    checkAllTvView = view;
    // The label uses the no-argument checkAllClick overload, separate from the checkbox's
    // state-based one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAllClick();
      }
    });
    target.totalTv = Utils.findRequiredViewAsType(source, R.id.open_course_choose_tv_total, "field 'totalTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_course_choose_btn_buy, "field 'buyBtn' and method 'onBuyClick'");
    target.buyBtn = Utils.castView(view, R.id.open_course_choose_btn_buy, "field 'buyBtn'", Button.class);
    buyBtnView = view;
    // Debounced so a quick double tap on buy reaches onBuyClick as one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenCourseChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first; the private view references still hold the views so their
    // listeners can be detached next, the list and checkbox through the same casts used when
    // attaching.
    target.courseLv = null;
    target.checkAllCb = null;
    target.checkAllTv = null;
    target.totalTv = null;
    target.buyBtn = null;
    target.mEmptyView = null;

    ((AdapterView<?>) courseLvView).setOnItemClickListener(null);
    courseLvView = null;
    ((CompoundButton) checkAllCbView).setOnCheckedChangeListener(null);
    checkAllCbView = null;
    checkAllTvView.setOnClickListener(null);
    checkAllTvView = null;
    // Removing the click listener drops the view's reference to the listener, which captures the
    // activity.
    buyBtnView.setOnClickListener(null);
    buyBtnView = null;
  }
}

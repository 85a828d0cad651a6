/*
 * Binds the recorded-course header's views into its fields. Clicks on the main block go to the
 * header's onClick and clicks on the cache row to onCacheClick, each through ButterKnife's
 * debouncing listener. The two clickable views are kept so unbind can detach them. unbind clears
 * every bound field and throws if called a second time.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseRecordHeaderView_ViewBinding implements Unbinder {
  private OpenCourseRecordHeaderView target;

  private View layoutView;

  private View cacheView;

  public OpenCourseRecordHeaderView_ViewBinding(OpenCourseRecordHeaderView target) {
    // The header view is both the binding target and the root searched for child ids.
    this(target, target);
  }

  public OpenCourseRecordHeaderView_ViewBinding(final OpenCourseRecordHeaderView target,
      View source) {
    this.target = target;

    View view;
    // rl_layout is stored as a plain View, so no cast is needed before assigning it.
    view = Utils.findRequiredView(source, R.id.rl_layout, "field 'layoutView' and method 'onClick'");
    target.layoutView = view;
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Each remaining lookup throws if its id is missing or its view has another type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_cache, "field 'cacheLl' and method 'onCacheClick'");
    target.cacheLl = Utils.castView(view, R.id.ll_cache, "field 'cacheLl'", LinearLayout.class);
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCacheClick();
      }
    });
    target.cacheTv = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'cacheTv'", TextView.class);
    target.userFaceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFaceView'", UserFaceView.class);
    target.scoreInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_score_info, "field 'scoreInfoTv'", TextView.class);
    target.scoreNumTv = Utils.findRequiredViewAsType(source, R.id.tv_score_num, "field 'scoreNumTv'", TextView.class);
    target.scoreRb = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'scoreRb'", RatingBar.class);
  }

  @Override
  public void unbind() {
    OpenCourseRecordHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing ensures a repeated call fails at the check above.
    this.target = null;

    target.layoutView = null;
    target.titleTv = null;
    target.cacheLl = null;
    target.cacheTv = null;
    target.userFaceView = null;
    target.scoreInfoTv = null;
    target.scoreNumTv = null;
    target.scoreRb = null;

    // The handlers capture the header, so detaching them drops that reference from both views.
    layoutView.setOnClickListener(null);
    layoutView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
  }
}

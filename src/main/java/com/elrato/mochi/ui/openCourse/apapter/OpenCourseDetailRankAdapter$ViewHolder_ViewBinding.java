/*
 * Looks up each view field of a rank-row holder in the given row view, stores it on the holder,
 * and clears those fields again on request. The constructor needs a view that contains every
 * listed id with a matching type, or Utils.findRequiredViewAsType throws. Only the first unbind
 * succeeds: it nulls the held target before clearing, so any later call throws
 * IllegalStateException.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseDetailRankAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, and that is how a repeated
   * unbind is detected.
   */
  private OpenCourseDetailRankAdapter.ViewHolder target;

  public OpenCourseDetailRankAdapter$ViewHolder_ViewBinding(
      OpenCourseDetailRankAdapter.ViewHolder target, View source) {
    this.target = target;

    target.numTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rank_tv_num, "field 'numTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rank_tv_title, "field 'titleTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.open_course_main_tv_price, "field 'priceTv'", TextView.class);
    target.signupTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rank_tv_sign_up, "field 'signupTv'", TextView.class);
    target.funcBtn = Utils.findRequiredViewAsType(source, R.id.open_course_main_btn_func, "field 'funcBtn'", Button.class);
    // The divider is fetched as a plain View, so no type check is made on it.
    target.lineView = Utils.findRequiredView(source, R.id.open_course_main_bottom_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseDetailRankAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numTv = null;
    target.titleTv = null;
    target.priceTv = null;
    target.signupTv = null;
    target.funcBtn = null;
    target.lineView = null;
  }
}

/*
 * Binds the views of one camp card row into a CampViewHolder and clears them again. The
 * constructor looks up each view by id inside the given root and fails if one is missing or has
 * the wrong type. unbind nulls every field and may run only once.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class MoreCampCourseActivity$ItemAdapter$CampViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which marks the binding as cleared.
   */
  private MoreCampCourseActivity.ItemAdapter.CampViewHolder target;

  public MoreCampCourseActivity$ItemAdapter$CampViewHolder_ViewBinding(MoreCampCourseActivity.ItemAdapter.CampViewHolder target,
      View source) {
    this.target = target;

    target.itemView = Utils.findRequiredView(source, R.id.ll_item, "field 'itemView'");
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    MoreCampCourseActivity.ItemAdapter.CampViewHolder target = this.target;
    // A second unbind call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.thumbIv = null;
    target.titleTv = null;
    target.timeTv = null;
    target.numberTv = null;
    target.lineView = null;
  }
}

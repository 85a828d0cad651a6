/*
 * Binds the views of the course header row onto a CourseRecordAdapter.HeaderViewHolder when
 * constructed and clears them again in unbind, which may run only once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class CourseRecordAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; a null value afterwards is how a second unbind is
   * detected.
   */
  private CourseRecordAdapter.HeaderViewHolder target;

  public CourseRecordAdapter$HeaderViewHolder_ViewBinding(CourseRecordAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Every lookup here is required, so a header layout missing any of these ids throws at once
    // with the quoted field description, instead of leaving a null for bindView to hit later.
    target.layoutView = Utils.findRequiredView(source, R.id.rl_layout, "field 'layoutView'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.cacheLl = Utils.findRequiredViewAsType(source, R.id.ll_cache, "field 'cacheLl'", LinearLayout.class);
    target.cacheTv = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'cacheTv'", TextView.class);
    target.userFaceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFaceView'", UserFaceView.class);
    target.scoreInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_score_info, "field 'scoreInfoTv'", TextView.class);
    target.scoreNumTv = Utils.findRequiredViewAsType(source, R.id.tv_score_num, "field 'scoreNumTv'", TextView.class);
    target.scoreRb = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'scoreRb'", RatingBar.class);
  }

  @Override
  public void unbind() {
    CourseRecordAdapter.HeaderViewHolder target = this.target;
    // Copying to a local before nulling the field lets the rest of unbind work while marking the
    // bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference stops the holder from keeping the inflated view tree alive.
    target.layoutView = null;
    target.titleTv = null;
    target.cacheLl = null;
    target.cacheTv = null;
    target.userFaceView = null;
    target.scoreInfoTv = null;
    target.scoreNumTv = null;
    target.scoreRb = null;
  }
}

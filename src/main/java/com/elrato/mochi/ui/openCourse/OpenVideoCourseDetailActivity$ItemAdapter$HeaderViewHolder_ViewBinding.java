/*
 * Fills the header row holder's view fields, from the player through the deadline text, using its
 * inflated row view, and nulls them on unbind. The holder's bindView dereferences these fields, so
 * this must run before the first bind. Unbind clears the stored target first, so a second call
 * throws instead of touching a released holder.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

public class OpenVideoCourseDetailActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseDetailActivity.ItemAdapter.HeaderViewHolder target;

  public OpenVideoCourseDetailActivity$ItemAdapter$HeaderViewHolder_ViewBinding(OpenVideoCourseDetailActivity.ItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups return null instead of failing when an id is absent in the layout; the
    // quoted field name only labels a type-mismatch error.
    target.jzVideo = Utils.findOptionalViewAsType(source, R.id.jz_video, "field 'jzVideo'", JzvdStdSpeed.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.scoreRb = Utils.findOptionalViewAsType(source, R.id.rb_score, "field 'scoreRb'", RatingBar.class);
    target.scoreNumTv = Utils.findOptionalViewAsType(source, R.id.tv_score_num, "field 'scoreNumTv'", TextView.class);
    target.scoreInfoTv = Utils.findOptionalViewAsType(source, R.id.tv_score_info, "field 'scoreInfoTv'", TextView.class);
    target.scoreBtn = Utils.findOptionalViewAsType(source, R.id.btn_score, "field 'scoreBtn'", Button.class);
    target.beforeBtn = Utils.findOptionalViewAsType(source, R.id.btn_before, "field 'beforeBtn'", Button.class);
    target.nextBtn = Utils.findOptionalViewAsType(source, R.id.btn_next, "field 'nextBtn'", Button.class);
    // A plain lookup with no cast, since the field is declared as View.
    target.timeView = source.findViewById(R.id.view_time);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseDetailActivity.ItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are, so a repeat call hits the check above.
    this.target = null;

    target.jzVideo = null;
    target.titleTv = null;
    target.scoreRb = null;
    target.scoreNumTv = null;
    target.scoreInfoTv = null;
    target.scoreBtn = null;
    target.beforeBtn = null;
    target.nextBtn = null;
    target.timeView = null;
    target.timeTv = null;
  }
}

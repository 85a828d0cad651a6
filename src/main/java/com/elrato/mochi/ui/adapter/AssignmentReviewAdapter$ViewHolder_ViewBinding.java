/*
 * Binds an AssignmentReviewAdapter.ViewHolder's view fields to views found by ID in a row layout,
 * and clears them again on unbind. The content frame is looked up as required, which throws if it
 * is missing. Every other view is optional, so a layout without one of those IDs leaves that field
 * null.
 */
package com.elrato.mochi.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

public class AssignmentReviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AssignmentReviewAdapter.ViewHolder target;

  public AssignmentReviewAdapter$ViewHolder_ViewBinding(AssignmentReviewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.recordFlContent = Utils.findRequiredViewAsType(source, R.id.record_fl_content, "field 'recordFlContent'", FrameLayout.class);
    target.contentTv = Utils.findOptionalViewAsType(source, R.id.record_tv_content, "field 'contentTv'", TextView.class);
    target.imgView = Utils.findOptionalViewAsType(source, R.id.record_iv_img, "field 'imgView'", ImageView.class);
    target.audioIv = Utils.findOptionalViewAsType(source, R.id.record_iv_audio, "field 'audioIv'", ImageView.class);
    target.audioTimeTv = Utils.findOptionalViewAsType(source, R.id.record_tv_audio_time, "field 'audioTimeTv'", TextView.class);
    target.dotTv = Utils.findOptionalViewAsType(source, R.id.record_tv_dot, "field 'dotTv'", TextView.class);
    target.videoIv = Utils.findOptionalViewAsType(source, R.id.record_iv_video, "field 'videoIv'", ImageView.class);
    target.jzVideo = Utils.findOptionalViewAsType(source, R.id.jz_video, "field 'jzVideo'", JzvdStdSpeed.class);
  }

  @Override
  public void unbind() {
    AssignmentReviewAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordFlContent = null;
    target.contentTv = null;
    target.imgView = null;
    target.audioIv = null;
    target.audioTimeTv = null;
    target.dotTv = null;
    target.videoIv = null;
    target.jzVideo = null;
  }
}

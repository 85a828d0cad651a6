/*
 * Looks up the header row's video player, title text and share button in the given item view and
 * stores them in the holder's fields, leaving a field null when its view is absent. unbind clears
 * the stored holder first and then nulls the three fields, so a second unbind call throws
 * IllegalStateException.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

public class CampVideoActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CampVideoActivity.ItemAdapter.HeaderViewHolder target;

  public CampVideoActivity$ItemAdapter$HeaderViewHolder_ViewBinding(CampVideoActivity.ItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.jzVideo = Utils.findOptionalViewAsType(source, R.id.jz_video, "field 'jzVideo'", JzvdStdSpeed.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.shareBtn = Utils.findOptionalViewAsType(source, R.id.btn_share, "field 'shareBtn'", Button.class);
  }

  @Override
  public void unbind() {
    CampVideoActivity.ItemAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jzVideo = null;
    target.titleTv = null;
    target.shareBtn = null;
  }
}

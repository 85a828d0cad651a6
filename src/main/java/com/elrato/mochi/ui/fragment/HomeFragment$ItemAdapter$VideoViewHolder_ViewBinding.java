/*
 * Populates the video holder's block, list and more button from the given row view; unbind sets
 * all three back to null and can be called once.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the recorded video course block, its list and its more button.
 */
public class HomeFragment$ItemAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ItemAdapter.VideoViewHolder target;

  @UiThread
  public HomeFragment$ItemAdapter$VideoViewHolder_ViewBinding(
      HomeFragment.ItemAdapter.VideoViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.videoView = source.findViewById(R.id.view_video);
    // Null when the id is absent; a throw when the view with that id is not a ListView.
    target.mListView = Utils.findOptionalViewAsType(source, R.id.view_list_video, "field 'mListView'", ListView.class);
    // Same rule for the more button, checked against Button.
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_video_more, "field 'moreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ItemAdapter.VideoViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.mListView = null;
    target.moreBtn = null;
  }
}

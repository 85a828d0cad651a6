/*
 * Fills the comment row holder's container and list fields from an inflated row, and unbind later
 * nulls both. A second unbind throws because the stored target is cleared first.
 */
package com.elrato.mochi.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class TutorHomeActivity$ItemAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private TutorHomeActivity.ItemAdapter.CommentViewHolder target;

  public TutorHomeActivity$ItemAdapter$CommentViewHolder_ViewBinding(
      TutorHomeActivity.ItemAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // Fails fast with an exception if the container id is missing. The list lookup returns null
    // instead and casts its view to ListView.
    target.commentView = Utils.findRequiredView(source, R.id.view_comment, "field 'commentView'");
    target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_comment, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TutorHomeActivity.ItemAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentView = null;
    target.mListView = null;
  }
}

/*
 * Wires the comment holder to its block, comment list and more button found in the given row view,
 * and clears those three fields on unbind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the comment block, its list and its more button.
 */
public class OpenVideoCourseInfoAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseInfoAdapter.CommentViewHolder target;

  @UiThread
  public OpenVideoCourseInfoAdapter$CommentViewHolder_ViewBinding(
      OpenVideoCourseInfoAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.commentsView = source.findViewById(R.id.view_comments);
    // Absent ids give null; a view of the wrong class, not ListView or Button, makes the typed
    // lookup throw.
    target.commentsLv = Utils.findOptionalViewAsType(source, R.id.lv_comments, "field 'commentsLv'", ListView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_comment_more, "field 'moreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so any later unbind fails the check above instead of clearing
    // twice.
    this.target = null;

    target.commentsView = null;
    target.commentsLv = null;
    target.moreBtn = null;
  }
}

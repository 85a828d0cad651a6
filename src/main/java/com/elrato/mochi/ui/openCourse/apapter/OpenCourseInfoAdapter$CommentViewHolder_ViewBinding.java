/*
 * Wires the comment section's three views from an inflated item view into a CommentViewHolder,
 * then clears them on unbind. The constructor resolves the views by id, and unbind nulls them and
 * may run only once per binding object.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseInfoAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private OpenCourseInfoAdapter.CommentViewHolder target;

  @UiThread
  public OpenCourseInfoAdapter$CommentViewHolder_ViewBinding(
      OpenCourseInfoAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // Plain findViewById with no type check, so commentsView is null when the layout lacks
    // view_comments.
    target.commentsView = source.findViewById(R.id.view_comments);
    target.commentsLv = Utils.findOptionalViewAsType(source, R.id.lv_comments, "field 'commentsLv'", ListView.class);
    target.moreBtn = Utils.findOptionalViewAsType(source, R.id.btn_comment_more, "field 'moreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    OpenCourseInfoAdapter.CommentViewHolder target = this.target;
    // Clearing target before the fields means a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentsView = null;
    target.commentsLv = null;
    target.moreBtn = null;
  }
}

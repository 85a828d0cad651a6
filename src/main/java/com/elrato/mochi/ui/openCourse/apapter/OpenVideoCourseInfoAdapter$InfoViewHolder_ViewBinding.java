/*
 * Fills the info holder with its block, title view and two rich-text views found in the given row
 * view; unbind clears all four once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.ExpandableHtmlBottomTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Binds the course info block, its title and its two description views.
 */
public class OpenVideoCourseInfoAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseInfoAdapter.InfoViewHolder target;

  @UiThread
  public OpenVideoCourseInfoAdapter$InfoViewHolder_ViewBinding(
      OpenVideoCourseInfoAdapter.InfoViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.infoView = source.findViewById(R.id.view_info);
    // Found by id alone, so the holder sees null if the row has no title view.
    target.infoTitleView = source.findViewById(R.id.view_info_title);
    // The expandable view is checked against ExpandableHtmlBottomTextView and the plain one
    // against HtmlTextView; a mismatch throws, and an absent id gives null.
    target.infoHtv = Utils.findOptionalViewAsType(source, R.id.htv_info, "field 'infoHtv'", ExpandableHtmlBottomTextView.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.tv_info, "field 'infoTv'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoAdapter.InfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Later calls find null and throw.
    this.target = null;

    target.infoView = null;
    target.infoTitleView = null;
    target.infoHtv = null;
    target.infoTv = null;
  }
}

/*
 * Binds a lesson-row holder's three view fields to the views found by id under the given root, and
 * sets them back to null on unbind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenVideoCourseInfoOutlineAdapter$OutlineListViewHolder_ViewBinding implements Unbinder {
  private OpenVideoCourseInfoOutlineAdapter.OutlineListViewHolder target;

  public OpenVideoCourseInfoOutlineAdapter$OutlineListViewHolder_ViewBinding(OpenVideoCourseInfoOutlineAdapter.OutlineListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source, and the quoted field name goes into
    // that error message.
    target.outlineView = Utils.findRequiredView(source, R.id.view_outline, "field 'outlineView'");
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'nameTv'", TextView.class);
    target.descHtv = Utils.findRequiredViewAsType(source, R.id.htv_lesson_desc, "field 'descHtv'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoOutlineAdapter.OutlineListViewHolder target = this.target;
    // A second unbind fails here, because the first call already nulled the stored holder before
    // clearing its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outlineView = null;
    target.nameTv = null;
    target.descHtv = null;
  }
}

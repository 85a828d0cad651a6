/*
 * Binds the four views of one gold-history row to OpenCourseMyGoldAdapter.ViewHolder and clears
 * them on unbind. Every id is required, and a missing id or wrong type makes the constructor
 * throw; unbind throws if called a second time.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseMyGoldAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseMyGoldAdapter.ViewHolder target;

  public OpenCourseMyGoldAdapter$ViewHolder_ViewBinding(OpenCourseMyGoldAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    // The bottom line is taken as a plain View, with no type check.
    target.bottomLineView = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'bottomLineView'");
  }

  @Override
  public void unbind() {
    OpenCourseMyGoldAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.titleTv = null;
    target.contentTv = null;
    target.bottomLineView = null;
  }
}

/*
 * Binds the views of one cached-course row to the fields of OpenCourseMyCacheAdapter.ViewHolder
 * and later clears them. The constructor looks up each required id under the inflated row and
 * stores the view on the holder. unbind nulls the same fields and works only once, because it
 * drops its own target reference first.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.CircleProgressBar;

public class OpenCourseMyCacheAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseMyCacheAdapter.ViewHolder target;

  /**
   * Each typed lookup throws if its id is missing from the row or the view has a different class,
   * so the row layout must contain all of these ids.
   */
  public OpenCourseMyCacheAdapter$ViewHolder_ViewBinding(OpenCourseMyCacheAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbRl = Utils.findRequiredViewAsType(source, R.id.rl_thumb, "field 'thumbRl'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'imageView'", ImageView.class);
    target.pauseIv = Utils.findRequiredViewAsType(source, R.id.iv_pause, "field 'pauseIv'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CircleProgressBar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.delTv = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'delTv'", TextView.class);
    // The divider is fetched as a plain View, with no type check.
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
  }

  @Override
  public void unbind() {
    OpenCourseMyCacheAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbRl = null;
    target.imageView = null;
    target.pauseIv = null;
    target.progressBar = null;
    target.titleTv = null;
    target.descTv = null;
    target.delTv = null;
    target.lineView = null;
  }
}

/*
 * Binds the eight view fields of a list-row holder by looking each id up in the row view, and
 * releases them in unbind. Construction needs a view that contains every id with a compatible
 * type, otherwise Utils.findRequiredViewAsType throws. unbind nulls the stored target before
 * clearing the fields, so only the first call succeeds and any later call throws
 * IllegalStateException.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseEndListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind nulls it, and that is what makes a second unbind throw.
   */
  private OpenCourseEndListAdapter.ViewHolder target;

  public OpenCourseEndListAdapter$ViewHolder_ViewBinding(OpenCourseEndListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.dateTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_date, "field 'dateTv'", TextView.class);
    // The avatar is requested as UserFaceView, so the layout must use that class at this id.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.open_course_list_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_title, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_desc, "field 'descTv'", TextView.class);
    target.signupTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_signup, "field 'signupTv'", TextView.class);
    target.playbackTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_playback, "field 'playbackTv'", TextView.class);
    target.timeIntervalTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_time_interval, "field 'timeIntervalTv'", TextView.class);
    // The divider is requested as a TextView, so the element at this id must be one for the cast
    // check to pass.
    target.lineView = Utils.findRequiredViewAsType(source, R.id.open_course_list_line, "field 'lineView'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseEndListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.faceView = null;
    target.nameTv = null;
    target.descTv = null;
    target.signupTv = null;
    target.playbackTv = null;
    target.timeIntervalTv = null;
    target.lineView = null;
  }
}

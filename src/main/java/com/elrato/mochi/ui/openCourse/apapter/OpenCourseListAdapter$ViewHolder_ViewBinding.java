/*
 * Binds the eight views of an open-course list row into OpenCourseListAdapter.ViewHolder by
 * resource id when the binding is built, and unbind() clears the same eight fields. Binding runs
 * once in the constructor, and unbind() may follow it only once. Each lookup is required, so a
 * layout without one of these ids throws while the row is bound. Seven fields are cast to their
 * declared types, including the custom UserFaceView. The divider is fetched as a plain View.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OpenCourseListAdapter.ViewHolder target;

    public OpenCourseListAdapter$ViewHolder_ViewBinding(OpenCourseListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.dateTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_date, "field 'dateTv'", TextView.class);
        target.faceView = Utils.findRequiredViewAsType(source, R.id.open_course_list_face, "field 'faceView'", UserFaceView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_title, "field 'nameTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_desc, "field 'descTv'", TextView.class);
        target.signupTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_signup, "field 'signupTv'", TextView.class);
        target.playbackTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_playback, "field 'playbackTv'", TextView.class);
        target.timeIntervalTv = Utils.findRequiredViewAsType(source, R.id.open_course_list_tv_time_interval, "field 'timeIntervalTv'", TextView.class);
        target.lineView = Utils.findRequiredView(source, R.id.open_course_list_line, "field 'lineView'");
    }

    @Override
    public void unbind() {
        OpenCourseListAdapter.ViewHolder target = this.target;
        // Reaching this with a null target means unbind() already ran once, so a second call
        // throws instead of clearing fields twice.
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

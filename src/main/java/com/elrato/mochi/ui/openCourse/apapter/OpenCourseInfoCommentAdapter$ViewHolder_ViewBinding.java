/*
 * Connects the comment row holder's fields to views in an inflated row, looked up by ID.
 * Construction fills all seven fields, and unbind releases them once. Each lookup is required, so
 * a missing view or a view of the wrong type fails when the binding is constructed.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseInfoCommentAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OpenCourseInfoCommentAdapter.ViewHolder target;

    public OpenCourseInfoCommentAdapter$ViewHolder_ViewBinding(OpenCourseInfoCommentAdapter.ViewHolder target, View source) {
        this.target = target;

        target.faceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'ratingBar'", RatingBar.class);
        target.scoreDescTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'scoreDescTv'", TextView.class);
        target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    }

    @Override
    public void unbind() {
        // A second call throws because target was nulled on the first. Clearing target first makes
        // that check work, and nulling each field lets the views be released.
        OpenCourseInfoCommentAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.faceView = null;
        target.nameTv = null;
        target.contentTv = null;
        target.timeTv = null;
        target.ratingBar = null;
        target.scoreDescTv = null;
        target.lineView = null;
    }
}

/*
 * Binds the views of one question-list row to the fields of
 * OpenCourseMentorQuestionListAdapter.ViewHolder and later clears them. The constructor looks up
 * each view by id in the inflated row. unbind drops those references and the link to the holder,
 * and it may run only once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseMentorQuestionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OpenCourseMentorQuestionListAdapter.ViewHolder target;

  public OpenCourseMentorQuestionListAdapter$ViewHolder_ViewBinding(
      OpenCourseMentorQuestionListAdapter.ViewHolder target, View source) {
    this.target = target;

    // faceView, titleTv and contentFl are required, so a row layout that lacks any of them fails
    // here. The other six are optional and stay null when the layout for that message type has no
    // such view.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'faceView'", UserFaceView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findOptionalViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.imgView = Utils.findOptionalViewAsType(source, R.id.iv_img, "field 'imgView'", ImageView.class);
    target.audioIv = Utils.findOptionalViewAsType(source, R.id.iv_audio, "field 'audioIv'", ImageView.class);
    target.dotView = Utils.findOptionalViewAsType(source, R.id.tv_dot, "field 'dotView'", TextView.class);
    target.timeView = Utils.findOptionalViewAsType(source, R.id.tv_audio_time, "field 'timeView'", TextView.class);
    target.contentFl = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'contentFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    OpenCourseMentorQuestionListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.titleTv = null;
    target.contentTv = null;
    target.progressBar = null;
    target.imgView = null;
    target.audioIv = null;
    target.dotView = null;
    target.timeView = null;
    target.contentFl = null;
  }
}

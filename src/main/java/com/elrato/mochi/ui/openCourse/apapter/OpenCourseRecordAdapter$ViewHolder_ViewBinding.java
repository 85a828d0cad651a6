/*
 * Binds the views of one list row to the fields of an OpenCourseRecordAdapter.ViewHolder, and
 * releases them again. The constructor looks up each view by id in the inflated row and stores it
 * in the matching holder field. unbind later sets every one of those fields to null and drops the
 * holder reference. The two calls pair up: unbind may run once for each binding that was
 * constructed, and a second call throws. Required lookups cover the views that every row layout
 * has, while optional lookups cover views that only some of the four layouts contain.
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
import com.elrato.mochi.ui.view.CustomSeekBar;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.ui.view.video.JzvdStdMp3;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

public class OpenCourseRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets this to null, and a null value here is how a repeated
     * unbind call is detected.
     */
    private OpenCourseRecordAdapter.ViewHolder target;

    public OpenCourseRecordAdapter$ViewHolder_ViewBinding(OpenCourseRecordAdapter.ViewHolder target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from the row or the view has another type.
        // The quoted field name goes into that error message so the failing field can be
        // identified.
        target.topTimeTv = Utils.findRequiredViewAsType(source, R.id.record_tv_top_time, "field 'topTimeTv'", TextView.class);
        target.faceView = Utils.findRequiredViewAsType(source, R.id.record_face, "field 'faceView'", UserFaceView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.record_tv_title, "field 'titleTv'", TextView.class);
        target.recordFlContent = Utils.findRequiredViewAsType(source, R.id.record_fl_content, "field 'recordFlContent'", FrameLayout.class);
        // An optional lookup leaves the field null when the row layout lacks the id. For example,
        // a text row gets no image, audio or video views, so the adapter may only touch the fields
        // that belong to the row type it inflated.
        target.hintTv = Utils.findOptionalViewAsType(source, R.id.tv_hint, "field 'hintTv'", TextView.class);
        target.contentTv = Utils.findOptionalViewAsType(source, R.id.record_tv_content, "field 'contentTv'", TextView.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.record_pb, "field 'progressBar'", ProgressBar.class);
        target.imgView = Utils.findOptionalViewAsType(source, R.id.record_iv_img, "field 'imgView'", ImageView.class);
        target.audioIv = Utils.findOptionalViewAsType(source, R.id.record_iv_audio, "field 'audioIv'", ImageView.class);
        target.audioTimeTv = Utils.findOptionalViewAsType(source, R.id.record_tv_audio_time, "field 'audioTimeTv'", TextView.class);
        target.dotTv = Utils.findOptionalViewAsType(source, R.id.record_tv_dot, "field 'dotTv'", TextView.class);
        target.readTv = Utils.findOptionalViewAsType(source, R.id.tv_read, "field 'readTv'", TextView.class);
        target.jzAudio = Utils.findOptionalViewAsType(source, R.id.jzvd_mp3, "field 'jzAudio'", JzvdStdMp3.class);
        target.seekBar = Utils.findOptionalViewAsType(source, R.id.seekbar, "field 'seekBar'", CustomSeekBar.class);
        target.videoIv = Utils.findOptionalViewAsType(source, R.id.record_iv_video, "field 'videoIv'", ImageView.class);
        target.jzVideo = Utils.findOptionalViewAsType(source, R.id.jz_video, "field 'jzVideo'", JzvdStdSpeed.class);
        target.videoNumberTv = Utils.findOptionalViewAsType(source, R.id.tv_number, "field 'videoNumberTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OpenCourseRecordAdapter.ViewHolder target = this.target;
        // Clearing the reference before nulling the fields makes any later unbind call fail fast
        // at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the row's views be collected even if the holder object itself
        // is still referenced somewhere.
        target.topTimeTv = null;
        target.faceView = null;
        target.titleTv = null;
        target.recordFlContent = null;
        target.hintTv = null;
        target.contentTv = null;
        target.progressBar = null;
        target.imgView = null;
        target.audioIv = null;
        target.audioTimeTv = null;
        target.dotTv = null;
        target.readTv = null;
        target.jzAudio = null;
        target.seekBar = null;
        target.videoIv = null;
        target.jzVideo = null;
        target.videoNumberTv = null;
    }
}

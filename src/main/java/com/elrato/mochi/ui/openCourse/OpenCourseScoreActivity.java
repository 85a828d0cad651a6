/*
 * Lets the user rate a lesson on three rating bars, add optional text and choose whether to stay
 * anonymous, then sends all of it to the server in one OpenCourseScoreRequest through the
 * activity's spice manager. Intent extras read in onCreate supply the title, lessonId and classId.
 * Each bar's change listener rewrites that bar's text label through refreshScore and logs a Stat
 * event. The submit click builds the request. On success the activity returns the new id, the
 * first bar's rating, the tutor and video scores and the content as result extras, then finishes.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.openCourse.OpenCourseScoreRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseScoreActivity extends BaseFragmentActivity {

    /**
     * ButterKnife.bind in onCreate fills the view fields below. The binding class assigns them
     * directly from the same package, so they cannot be private.
     */
    @BindView(R.id.et_content)
    EditText contentEt;
    @BindView(R.id.rb_score)
    RatingBar scoreRb;
    @BindView(R.id.rb_score_two)
    RatingBar scoreTwoRb;
    @BindView(R.id.rb_score_three)
    RatingBar scoreThreeRb;
    @BindView(R.id.tv_score_desc)
    TextView scoreDescTv;
    @BindView(R.id.tv_score_desc_two)
    TextView scoreDescTwoTv;
    @BindView(R.id.tv_score_desc_three)
    TextView scoreDescThreeTv;
    @BindView(R.id.tv_bottom_commit)
    TextView commitTv;
    @BindView(R.id.switch_anonymous)
    Switch anonymousSwitch;

    private String title;
    private String lessonId;
    /**
     * The extra defaults to 0 when the caller does not pass a classId.
     */
    private int classId;
    /**
     * Created on the first submission and reused after that. Each submission replaces its params
     * before executing.
     */
    private OpenCourseScoreRequest mRequest;
    private MyProgressDialog mProgressDialog;
    private boolean isCertificate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_score);

        // Binding must follow setContentView so the lookups find the inflated layout, and must
        // come before the listeners below touch the bars.
        ButterKnife.bind(this);

        title = getIntent().getStringExtra("title");
        lessonId = getIntent().getStringExtra("lessonId");
        classId = getIntent().getIntExtra("classId", 0);
        isCertificate = getIntent().getBooleanExtra("isCertificate", false);
        // The window title changes only for a non-empty extra; otherwise the title stays as it
        // was.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // All three listeners follow the same pattern: update the label next to their own bar,
        // then log the new rating with lessonId under a category string unique to that bar.
        // fromUser is ignored, so programmatic rating changes also trigger the label update and
        // the log.
        scoreRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                refreshScore(scoreDescTv, rating);
                Stat.event(OpenCourseScoreActivity.this, "导师讲解", "评分选择[" + rating + "]", "id=" + lessonId);
            }
        });
        scoreTwoRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                refreshScore(scoreDescTwoTv, rating);
                Stat.event(OpenCourseScoreActivity.this, "课程内容", "评分选择[" + rating + "]", "id=" + lessonId);
            }
        });
        scoreThreeRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                refreshScore(scoreDescThreeTv, rating);
                Stat.event(OpenCourseScoreActivity.this, "视频质量", "评分选择[" + rating + "]", "id=" + lessonId);
            }
        });

    }

    /**
     * Maps a rating onto five labels by upper bound: up to 1, above 1 to 2, above 2 to 3, above 3
     * to 4, and above 4. For example, 3.5 fails the first three tests and passes the fourth, so it
     * gets the fourth label. An untouched bar at 0 gets the first label.
     */
    private void refreshScore(TextView scoreDescTv, float rating) {
        if (rating <= 1) {
            scoreDescTv.setText("很差");
        } else if (rating <= 2) {
            scoreDescTv.setText("较差");
        } else if (rating <= 3) {
            scoreDescTv.setText("还行");
        } else if (rating <= 4) {
            scoreDescTv.setText("推荐");
        } else if (rating > 4) {
            scoreDescTv.setText("力荐");
        }
    }

    /**
     * The typed text is trimmed, and the first bar's rating travels separately because it serves
     * as both the overall rating and the tutor score. This handler does not check for empty text
     * or zero ratings.
     */
    @OnClick(R.id.tv_bottom_commit)
    public void onClick() {
        Stat.event(this, "评分", "点击提交", "id=" + lessonId);
        request(contentEt.getText().toString().trim(), scoreRb.getRating());
    }


    /**
     * Builds and sends one submission. The first bar goes out twice, as the top-level rating and
     * as tutorScore. The second bar is sent as courseScore and the third as videoScore.
     */
    private void request(final String content, final float rating) {
        // A fresh dialog is created on every submission. The callbacks dismiss whichever dialog
        // the field holds when they run.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        if (mRequest == null) {
            mRequest = new OpenCourseScoreRequest();
        }
        // The ratings are captured in finals at submit time, so the success callback reports
        // exactly what was sent, even if a bar moves while the request is in flight.
        final float tutorScore = rating;
        final float courseScore = scoreTwoRb.getRating();
        final float videoScore = scoreThreeRb.getRating();
        OpenCourseScoreRequest.Params params = new OpenCourseScoreRequest.Params();
        params.setLessonId(lessonId);
        params.setClassId(classId);
        params.setRating(rating);
        params.setContent(content);
        // The switch state is read at submit time and sent as the anonymity flag.
        params.setIs_anonymous(anonymousSwitch.isChecked());
        OpenCourseScoreRequest.RatingInfo info = new OpenCourseScoreRequest.RatingInfo();
        info.setCourseScore(courseScore);
        info.setTutorScore(tutorScore);
        info.setVideoScore(videoScore);
        params.setRatingInfo(info);
        mRequest.setParams(params);
        // On a network failure the user sees a toast, the dialog closes and the screen stays open,
        // so submitting again reuses the same request object.
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseScoreRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(OpenCourseScoreActivity.this, getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Stat.event(OpenCourseScoreActivity.this, "评分", "评分失败，网络不给力", "id=" + lessonId);
            }

            @Override
            public void onRequestSuccess(OpenCourseScoreRequest.Response response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // All three conditions must hold. Otherwise the toast and the logged event show
                // the server's message when one is present, else a fixed fallback text, and the
                // activity stays open.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    Toast.makeText(OpenCourseScoreActivity.this, "评分成功", Toast.LENGTH_SHORT).show();
                    // The caller's onActivityResult reads these keys: id, rating, tutor_score,
                    // video_score and content.
                    Intent intent = new Intent();
                    intent.putExtra("id", response.getData().getId());
                    intent.putExtra("rating", rating);
                    intent.putExtra("tutor_score", tutorScore);
                    intent.putExtra("video_score", videoScore);
                    intent.putExtra("content", content);
                    // The result is set before finish so the caller receives RESULT_OK along with
                    // these extras.
                    setResult(RESULT_OK, intent);
                    finish();
                    Stat.event(OpenCourseScoreActivity.this, "评分", "评分成功", "id=" + lessonId);
                } else {
                    Toast.makeText(OpenCourseScoreActivity.this, response != null && !TextUtils.isEmpty(response.message) ? response.message : "评分失败", Toast.LENGTH_SHORT).show();
                    Stat.event(OpenCourseScoreActivity.this, "评分", response != null && !TextUtils.isEmpty(response.message) ? response.message : "评分失败", "id=" + lessonId);
                }
            }
        });
    }
}

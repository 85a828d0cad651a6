/*
 * Lets the user type a question about a lesson and submit it to the server. onCreate reads the
 * title, lesson id and class id from the launching intent. A click on the commit view checks that
 * the trimmed text is not empty and then calls request. On success the new question's id and text
 * go back to the caller with RESULT_OK and the screen finishes. Each outcome is recorded with
 * Stat.event, tagged with the lesson and class ids.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.openCourse.OpenCourseQuestionRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;

/**
 * 提问界面
 */
public class OpenCourseQuestionActivity extends BaseFragmentActivity {

    /**
     * Created on first submit and reused; its params are replaced before every execute.
     */
    private OpenCourseQuestionRequest mRequest;

    /**
     * 课时ID
     */
    private String lessonId;

    /**
     * 班级ID
     */
    private int classId;

    /**
     * 标题
     */
    private String title;

    private MyProgressDialog mProgressDialog;

    @BindView(R.id.et_content)
    EditText contentEt;
    @BindView(R.id.tv_bottom_commit)
    TextView commitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_question);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        lessonId = getIntent().getStringExtra("lessonId");
        // classId is 0 when the launching intent has no such extra.
        classId = getIntent().getIntExtra("classId", 0);

        // The screen keeps its default title unless a non-empty one was passed in.
        if(!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    /**
     * 向服务器提问
     * @param content 问题内容
     */
    private void request(final String content) {
        // The label joins both ids, for example lessonId "L1" and classId 5 give
        // "id=L1&class_id=5"; the same label is repeated on every outcome event.
        Stat.event(this, "提问", "点击提交", "id=" + lessonId + "&class_id=" + classId);
        // A new dialog for each submission; both callbacks dismiss it.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        if(mRequest == null) {
            mRequest = new OpenCourseQuestionRequest();
        }

        // Fresh params each time, so the current text and ids are sent rather than those of an
        // earlier attempt.
        OpenCourseQuestionRequest.Params params = new OpenCourseQuestionRequest.Params();
        params.setLessonId(lessonId);
        params.setClassId(classId);
        params.setContent(content);

        mRequest.setParams(params);

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseQuestionRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                Toast.makeText(OpenCourseQuestionActivity.this, getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
                Stat.event(OpenCourseQuestionActivity.this, "提问", "提交失败，网络不给力", "id=" + lessonId + "&class_id=" + classId);
            }

            @Override
            public void onRequestSuccess(OpenCourseQuestionRequest.Response response) {
                mProgressDialog.dismiss();
                // Success needs a non-null response that reports success and carries data; a
                // rejection from the server falls through to the else branch.
                boolean hasData = response != null && response.isSuccess() && response.getData() != null;
                if (hasData) {
                    Toast.makeText(OpenCourseQuestionActivity.this, "提问成功", Toast.LENGTH_SHORT).show();
                    // The caller receives the server's id for the question and the trimmed text,
                    // so it can show the new question without reloading.
                    Intent intent = new Intent();
                    intent.putExtra("id", response.getData().getId());
                    intent.putExtra("content", content);
                    setResult(RESULT_OK, intent);
                    // setResult comes before finish so the result reaches the caller.
                    finish();
                    Stat.event(OpenCourseQuestionActivity.this, "提问", "提问成功", "id=" + lessonId + "&class_id=" + classId);

                }else{
                    // The server's message is shown and logged when present; otherwise a generic
                    // failure text is used.
                    if(response != null && !TextUtils.isEmpty(response.message)) {
                        Toast.makeText(OpenCourseQuestionActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        Stat.event(OpenCourseQuestionActivity.this, "提问", response.message, "id=" + lessonId +
                                "&class_id=" + classId);
                    }else{
                        Toast.makeText(OpenCourseQuestionActivity.this, "提问失败", Toast.LENGTH_SHORT).show();
                        Stat.event(OpenCourseQuestionActivity.this, "提问", "提问失败", "id=" + lessonId + "&class_id=" + classId);
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_bottom_commit)
    public void onClick() {
        // Trimming makes whitespace-only input count as empty, so it is blocked before any dialog
        // or request.
        String content = contentEt.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            Toast.makeText(OpenCourseQuestionActivity.this, "请阐述下你的问题", Toast.LENGTH_SHORT).show();
            return;
        }

        request(content);
    }
}

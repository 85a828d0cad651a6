/*
 * Header view for a course question list. It inflates its layout into itself, binds the child
 * views, and fills them from a lesson object passed to setData. The stored lesson is shared by the
 * display code and the top click handler. That handler opens either the enrolment choice screen or
 * the course detail, depending on whether the user is enrolled. Callers toggle a separate
 * empty-state message, and taps on the empty button are forwarded to a listener set from outside.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;

public class OpenCourseQuestionListHeaderView extends LinearLayout {

    /**
     * Fields stay package-private so the binding class in this package can assign them directly.
     */
    @BindView(R.id.iv_banner)
    ImageView imgIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.ll_bottom)
    LinearLayout bottomLl;
    @BindView(R.id.tv_bottom)
    TextView bottomTv;
    @BindView(R.id.tv_empty)
    TextView emptyTv;
    @BindView(R.id.btn_empty)
    TextView emptyBtn;

    /**
     * Null until setData is called; onTopClick and getOpenCourse both read it.
     */
    private OpenCourseLessonInfo openCourse;
    private OnQuestionClickListening onQuestionClickListening;

    public OpenCourseQuestionListHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as parent attaches the layout's views as children, so binding must
        // follow the inflate or the ids would not be found.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_open_course_question_list_head, this);
        ButterKnife.bind(this);
        // The banner takes the full screen width while its height wraps, capped at five widths;
        // e.g. a 1080-pixel screen allows at most 5400 pixels of height.
        int width = ScreenUtil.getScreenWidth(getContext());
        ViewGroup.LayoutParams lp = imgIv.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgIv.setLayoutParams(lp);
        imgIv.setMaxWidth(width);
        imgIv.setMaxHeight(width * 5);
    }

    public void setData(OpenCourseLessonInfo openCourse){
        this.openCourse = openCourse;
        if(openCourse != null){
            titleTv.setText(openCourse.getName());
            // Start time is multiplied by 1000, read as seconds turned into milliseconds; a lesson
            // that has not started yet gets the first label, otherwise the second.
            if(openCourse.getStart_time() * 1000L >= System.currentTimeMillis()){
                bottomTv.setText("课前提问");
            }else {
                bottomTv.setText("导师答疑");
            }
            // A null or empty banner skips loading, leaving whatever image the view already holds.
            if(!TextUtils.isEmpty(openCourse.getBanner())){
                LoadImageUtil.loadStringPath(getContext(), openCourse.getBanner(), imgIv);
            }
        }
    }

    /**
     * Only the title's visibility differs between the branches; image and bottom bar stay visible
     * either way.
     */
    public void setShowInfo(boolean isShow){
        if(isShow){
            imgIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.VISIBLE);
            bottomLl.setVisibility(View.VISIBLE);
        }else {
            imgIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            bottomLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置没有互动的信息
     * @param isShow
     */
    public void setShowEmptyView(boolean isShow) {
        setShowEmptyView(isShow, "快来提出你的问题吧！");
    }

    /**
     * 设置没有互动的信息
     * @param isShow
     * @param message
     */
    public void setShowEmptyView(boolean isShow, String message) {
        // The button is hidden in both branches, so only the message's visibility depends on
        // isShow.
        if(isShow){
            emptyTv.setText(message);
            emptyTv.setVisibility(VISIBLE);
            emptyBtn.setVisibility(GONE);
        }else {
            emptyTv.setVisibility(GONE);
            emptyBtn.setVisibility(GONE);
        }
    }

    @OnClick(R.id.tv_top)
    public void onTopClick(){
        // Before any lesson is set, the tap is ignored.
        if(openCourse == null){
            return;
        }
        if(!openCourse.is_enrolled()){
            // Any exception from starting the choose screen is swallowed; the enrolled branch
            // below has no such guard.
            try {
                getContext().startActivity(IntentFactory.createOpenCourseChoose(getContext(), openCourse.getCourse_id()));
            }catch (Exception e){
            }
        }else {
            getContext().startActivity(IntentFactory.createOpenCourseDetail(getContext(), openCourse.getCourse_id()));
        }
    }

    public OpenCourseLessonInfo getOpenCourse(){
        return openCourse;
    }

    @OnClick(R.id.btn_empty)
    public void onClick(){
        // With no registered listener the tap does nothing.
        if(onQuestionClickListening != null){
            onQuestionClickListening.onQuestionClick();
        }
    }

    public interface OnQuestionClickListening{
        void onQuestionClick();
    }

    public void setOnQuestionClickListening(OnQuestionClickListening onQuestionClickListening) {
        this.onQuestionClickListening = onQuestionClickListening;
    }
}

/*
 * Header view for a recorded course. setData fills the title, tutor avatar and rating from a
 * lesson, and setCache shows the download state and progress. Taps on the header open a detail
 * screen, and taps on the cache row go to a listener. The lesson stored by setData and the class
 * id set from outside decide where the header tap leads, so both should be set before the user can
 * tap.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.realm.objects.OpenCourseCache;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseRecordHeaderView extends LinearLayout {

    @BindView(R.id.rl_layout)
    View layoutView;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.ll_cache)
    LinearLayout cacheLl;
    @BindView(R.id.tv_cache)
    TextView cacheTv;
    @BindView(R.id.user_face)
    UserFaceView userFaceView;
    @BindView(R.id.tv_score_info)
    TextView scoreInfoTv;
    @BindView(R.id.tv_score_num)
    TextView scoreNumTv;
    @BindView(R.id.rb_score)
    RatingBar scoreRb;

    private OpenCourseLessonInfo openCourse;

    private OnCacheClickListener listener;

    /**
     * Zero by default; a positive value sends the header tap to the camp detail screen instead of
     * the course detail.
     */
    private int classId;

    public OpenCourseRecordHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_open_course_record_head, this);
        // Binding against the inflated view finds the children that were just attached.
        ButterKnife.bind(this, view);
    }

    public void setData(boolean isShowCache, OpenCourseLessonInfo openCourse){
        this.openCourse = openCourse;
        // A null lesson hides the whole clickable block rather than clearing its texts.
        if(openCourse != null){
            layoutView.setVisibility(VISIBLE);
            titleTv.setText(openCourse.getName());
            userFaceView.setUser(openCourse.getTutor(), true);
            // Without rating info the stars and score number are hidden and a no-rating message is
            // shown instead.
            if(openCourse.getStar_info() != null){
                scoreRb.setVisibility(VISIBLE);
                scoreNumTv.setVisibility(VISIBLE);
                scoreInfoTv.setText(openCourse.getStar_info().getCounts() + "人已评分");
                scoreRb.setRating(openCourse.getStar_info().getStar());
                scoreNumTv.setText(openCourse.getStar_info().getScore() + "分");
            }else {
                scoreRb.setVisibility(GONE);
                scoreNumTv.setVisibility(GONE);
                scoreInfoTv.setText("该课程暂无评分");
            }
            // Every setData call hides the cache row, so setCache must run afterwards for it to
            // show.
            cacheLl.setVisibility(GONE);
        }else {
            layoutView.setVisibility(GONE);
        }
    }

    /**
     * Row visibility follows isEnroll, but the text inside is chosen by status: 2 shows progress
     * with a pause icon, 1 offers caching with a download icon, anything else hides the text.
     * cache must not be null.
     */
    public void setCache(OpenCourseCache cache, boolean isEnroll){
        if(isEnroll){
            cacheLl.setVisibility(VISIBLE);
        }else {
            cacheLl.setVisibility(GONE);
        }
        if (cache.getStatus() == 2) {
            int total = cache.getDownloadCount();
            int downloaded = cache.getDownloadDoneCount();
            StringBuffer sb = new StringBuffer();
            sb.append("正在缓存，点击暂停 (");
            // Percent is 100 divided by the total, times the finished count, truncated; e.g. 3 of
            // 8 gives 12.5 × 3 = 37.5, shown as 37. A total of 0 makes one infinite, so the cast
            // yields 0 when nothing is done and Integer.MAX_VALUE otherwise.
            float one = 100f / total;
            int percent = (int) (one * downloaded);
            sb.append(percent);
            sb.append("%)");
            cacheTv.setVisibility(VISIBLE);
            cacheTv.setText(sb);
            cacheTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_download_pause_white, 0, 0, 0);
        } else if (cache.getStatus() == 1) {
            cacheTv.setVisibility(VISIBLE);
            cacheTv.setText("缓存课程");
            cacheTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_download_white, 0, 0, 0);
        } else {
            cacheTv.setVisibility(GONE);
        }
    }

    @OnClick(R.id.rl_layout)
    public void onClick(){
        if(openCourse != null){
            // Both stat events are recorded before navigating, on every tap that has a lesson.
            Stat.onClickWeixinCourseDetail(getContext(), openCourse.getId());
            Stat.event(getContext(), "回放", "点击课程详情");
            if(classId > 0){
                int cid = 0;
                try {
                    // An unparsable course id leaves cid at 0, and the camp detail still opens
                    // with it.
                    cid = Integer.parseInt(openCourse.getCourse_id());
                }catch (Exception e){
                }
                getContext().startActivity(IntentFactory.createCampDetail(getContext(), cid, classId, 0));
            }else {
                getContext().startActivity(IntentFactory.createOpenCourseDetail(getContext(), openCourse.getCourse_id()));
            }
        }
    }

    @OnClick(R.id.ll_cache)
    public void onCacheClick(){
        if(listener != null){
            listener.onCacheClickListener();
        }
    }

    public OpenCourseLessonInfo getOpenCourse() {
        return openCourse;
    }

    public void setOnCacheClickListener(OnCacheClickListener listener) {
        this.listener = listener;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public interface OnCacheClickListener{
        void onCacheClickListener();
    }
}

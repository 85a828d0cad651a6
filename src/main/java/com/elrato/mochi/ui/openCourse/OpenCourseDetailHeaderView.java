/*
 * Builds the header of an open-course detail screen as a LinearLayout that inflates its own
 * layout, binds views with ButterKnife and shows or hides each section from one data object.
 * setData stores that object and copies its lessons into courseList; later click handlers read
 * both, so setData must run before the buy button or the tutor-post frame can do anything useful.
 * Item and view clicks log Stat events and open other screens through IntentFactory. Buying runs
 * through login and WeChat checks, sends an enroll-pay request through the app's SpiceManager and,
 * on a usable reply, starts the WeChat pay activity for a result.
 */
package com.elrato.mochi.ui.openCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.AuctionLargeImageBean;
import com.elrato.mochi.model.openCourse.OpenCourseInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseEnrollPayRequest;
import com.elrato.mochi.network.openCourse.OpenCourseViewRequest;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseDetailCourseAdapter;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseDetailInfoAdapter;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseDetailPlayAdapter;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.ExpandableIconTextView;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.HtmlUtils;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * The constructor takes only a Context, so the view is built in code rather than from XML
 * attributes; all child views exist once initView has run.
 */
public class OpenCourseDetailHeaderView extends LinearLayout {

    /**
     * WeChat API handle created in the constructor and used by buyCourse to check that the client
     * is installed and can pay before any request is sent.
     */
    private IWXAPI wxApi;

    @BindView(R.id.open_course_detail_fl_banner)
    public FrameLayout bannerFl;
    @BindView(R.id.open_course_detail_iv_banner)
    public ImageView bannerIv;
    
    @BindView(R.id.open_course_detail_tv_title)
    public TextView titleTv;
    @BindView(R.id.open_course_detail_btn_buy)
    public Button buyBtn;


    @BindView(R.id.eitv_info)
    public ExpandableIconTextView infoEitv;
    @BindView(R.id.open_course_detail_line_info)
    public View infoLineView;
    @BindView(R.id.open_course_detail_tv_info)
    public TextView infoTv;
    @BindView(R.id.open_course_detail_lv_info)
    public MeasuredListView infoLv;
    @BindView(R.id.open_course_detail_rl_modality)
    RelativeLayout modalityRl;
    @BindView(R.id.open_course_detail_tv_modality)
    public TextView modalityTv;

    private OpenCourseDetailInfoAdapter infoAdapter;

    @BindView(R.id.open_course_detail_rl_course_list)
    RelativeLayout courseListRl;
    @BindView(R.id.open_course_detail_tv_course_more)
    public TextView courseMoreTv;
    @BindView(R.id.open_course_detail_ll_course)
    LinearLayout courseListLl;
    @BindView(R.id.open_course_detail_lv_course)
    public MeasuredListView courseLv;

    @BindView(R.id.open_course_detail_tv_faq)
    public TextView faqTv;


    @BindView(R.id.open_course_detail_rl_course_info)
    RelativeLayout courseInfoRl;
    @BindView(R.id.open_course_detail_rl_play_list)
    RelativeLayout playListRl;
    /**
     * Copy of the lessons from the last setData call; buyCourse reads it to pick which lesson ids
     * go into the pay request.
     */
    private ArrayList<OpenCourseLessonInfo> courseList = new ArrayList<>();
    @BindView(R.id.open_course_detail_lv_play)
    public MeasuredListView playLv;
    private OpenCourseDetailPlayAdapter playAdapter;

    private OpenCourseDetailCourseAdapter courseAdapter;

    @BindView(R.id.open_course_detail_rl_tutor)
    RelativeLayout tutorRl;
    @BindView(R.id.open_course_detail_face_tutor)
    public UserFaceView tutorFaceView;
    @BindView(R.id.open_course_detail_tv_tutor_name)
    public TextView tutorNameTv;
    @BindView(R.id.open_course_detail_tv_tutor_desc)
    public TextView tutorDescTv;
    @BindView(R.id.open_course_detail_tv_title_tutor_post)
    public TextView postAppreciateTv;
    @BindView(R.id.open_course_detail_fl_tutor_post)
    public FrameLayout tutorPostFl;

    /**
     * Used only as the id passed to the tutor-post Stat event; it stays null until setCourseId is
     * called.
     */
    private String courseId;
    /**
     * Last object passed to setData, possibly null; the tutor-post click and MyURLSpan read it at
     * click time, not when the view was built.
     */
    private OpenCourseViewRequest.Data data;

    /**
     * initView runs first, so every bound view and adapter exists before any other method can
     * touch them; the WeChat handle is then created and registered under the same app id.
     */
    public OpenCourseDetailHeaderView(Context context) {
        super(context);
        initView();
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.activity_open_course_detail_head, OpenCourseDetailHeaderView.this);
        ButterKnife.bind(this, view);

        courseAdapter = new OpenCourseDetailCourseAdapter(getContext());
        courseLv.setAdapter(courseAdapter);

        infoAdapter = new OpenCourseDetailInfoAdapter(getContext());
        infoLv.setAdapter(infoAdapter);

        playAdapter = new OpenCourseDetailPlayAdapter(getContext());
        playLv.setAdapter(playAdapter);

        // The banner is forced to full screen width with wrapped height, capped at five times the
        // width; on a 1080-pixel-wide screen the image can grow to at most 5400 pixels tall.
        int width = ScreenUtil.getScreenWidth(getContext());
        ViewGroup.LayoutParams params = bannerIv.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bannerIv.setLayoutParams(params);
        bannerIv.setMaxWidth(width);
        bannerIv.setMaxHeight(width * 5);
    }

    /**
     * A null argument hides only the banner, the lesson list, the other-courses list and the tutor
     * section; every other view keeps whatever an earlier call left in it.
     */
    public void setData(final OpenCourseViewRequest.Data data) {
        this.data = data;
        if (data == null) {
            bannerFl.setVisibility(GONE);
            courseListLl.setVisibility(GONE);
            courseListRl.setVisibility(GONE);
            tutorRl.setVisibility(GONE);
        } else {
            // The tutor viewing their own course is treated as mentor
            if (data.getTutor() != null && LocalSession.getInstance().getUserId() == data.getTutor().getId()) {
                infoAdapter.setMentor(true);
            } else {
                infoAdapter.setMentor(false);
            }
            // Set to true as soon as any lesson reports is_enrolled, and left false when the
            // lessons list is null; it is computed before the intro so the intro branch can use
            // it.
            boolean enrolled = false;
            if (!TextUtils.isEmpty(data.getBanner())) {
                bannerFl.setVisibility(VISIBLE);
                LoadImageUtil.loadStringPath( getContext(), data.getBanner(), bannerIv);
            } else {
                bannerFl.setVisibility(GONE);
            }
            if (data.getLessons() != null) {
                for (OpenCourseLessonInfo lesson : data.getLessons()) {
                    if (lesson.is_enrolled()) {
                        enrolled = true;
                        break;
                    }
                }
            }
            if (data.getCourse() != null && !TextUtils.isEmpty(data.getCourse().getIntro())) {
                infoLineView.setVisibility(VISIBLE);
                // AbsoluteSizeSpan with true reads 12 as density-independent pixels, and the span
                // covers the whole parsed HTML so every part of the intro shares one size.
                int size = 12;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append (HtmlUtils.fromHtml(data.getCourse().getIntro()));
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size, true), 0,
                        spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Enrolled users get the collapsible intro
                if (!enrolled) {
                    infoEitv.setVisibility(GONE);
                    infoTv.setVisibility(VISIBLE);
                    // The hidden view's text is cleared so that switching between enrolled and
                    // not-enrolled on a later setData does not leave stale intro text behind in
                    // the other view.
                    infoEitv.setText("");
                    infoTv.setText(spannableStringBuilder);
                } else {
                    infoEitv.setVisibility(VISIBLE);
                    infoTv.setVisibility(GONE);
                    infoEitv.setText(spannableStringBuilder);
                    infoTv.setText("");
                }
            } else {
                infoLineView.setVisibility(GONE);
                infoEitv.setVisibility(GONE);
                infoTv.setVisibility(GONE);
            }

            //是否展示 课程形式
            if (data.getCourse() != null && !TextUtils.isEmpty(data.getCourse().getStyle())) {
                // Same whole-text span technique as the intro, at 14 dip instead of 12.
                int size = 14;
                modalityRl.setVisibility(VISIBLE);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append (HtmlUtils.fromHtml(data.getCourse().getStyle()));
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size, true), 0,
                        spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                modalityTv.setText(spannableStringBuilder);
            } else {
                modalityRl.setVisibility(GONE);
            }

            // Cleared on every non-null setData so repeated calls never pile up lessons; if the
            // new data has no lessons the list stays empty and the whole-course purchase finds no
            // ids.
            courseList.clear();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // 课程列表
            if (data.getLessons() != null && data.getLessons().size() > 0) {
                courseListLl.setVisibility(VISIBLE);
                // The info adapter is reset and refilled only when lessons exist; with no lessons
                // it keeps its old rows but its container is hidden.
                infoAdapter.clear();
                infoAdapter.addAll(data.getLessons());
                courseList.addAll(data.getLessons());
            } else {
                courseListLl.setVisibility(GONE);
            }

            //适配器
            courseAdapter.clear();

            // 其他微信课程 列表
            if (data.getCourses() != null && data.getCourses().size() > 0) {
                courseListRl.setVisibility(VISIBLE);
                for (OpenCourseInfo course : data.getCourses()) {
                    // Null entries are skipped, so adapter positions count only non-null courses,
                    // which is what onCourseItemClick indexes into.
                    if (course == null) {
                        continue;
                    }
                    courseAdapter.add(course);
                }
            } else {
                courseListRl.setVisibility(GONE);
            }

            //老师信息
            if (data.getTutor() != null) {
                tutorRl.setVisibility(VISIBLE);
                tutorNameTv.setText(data.getTutor().getName());
                String description = data.getTutor().getDescription();
                // With an empty description the view is cleared.
                if (!TextUtils.isEmpty(description)) {
                    tutorDescTv.setText(HtmlUtils.fromHtml(description));
                } else {
                    tutorDescTv.setText("");
                }

                tutorFaceView.setUser(data.getTutor(), true);

                // The post frame is shown only when the tutor has at least one product; an empty
                // or null list hides it.
                if (data.getTutor().getProducts() != null && data.getTutor().getProducts().size() > 0) {
                    tutorPostFl.setVisibility(VISIBLE);
                } else {
                    tutorPostFl.setVisibility(GONE);
                }
            } else {
                tutorRl.setVisibility(GONE);
            }
        }
    }

    /**
     * Position comes from the ListView and is looked up in courseAdapter; a matching course opens
     * another detail screen for that course after its Stat event is recorded.
     */
    @OnItemClick(R.id.open_course_detail_lv_course)
    public void onCourseItemClick(int position) {
        OpenCourseInfo course = courseAdapter.getItem(position);
        if (course != null) {
            Stat.onClickWeixinCourseDetail(getContext(), course.getId());
            getContext().startActivity(IntentFactory.createOpenCourseDetail(getContext(), course.getId()));
        }
    }

    @OnItemClick(R.id.open_course_detail_lv_play)
    public void onPlayItemClick(int position) {
        // Rows come from playAdapter, which this class only creates and exposes; a null item makes
        // the tap do nothing.
        OpenCourseLessonInfo lesson = playAdapter.getItem(position);
        if (lesson != null) {
            // Status 3 opens the recording, status 2 the WeChat guide
            if ( lesson.getStatus() == 3) {
                getContext().startActivity(IntentFactory.createOpenCourseRecord(getContext(), lesson.getId()));
            } else if(lesson.getStatus() == 2){
                try {
                    getContext().startActivity(IntentFactory.createOpenCourseWechatGuide(getContext(), lesson.getCourse_id()));
                } catch (Exception e) {

                }
            } else {
                // Any status other than 2 or 3 falls through to this toast, so new status values
                // also land here.
                Toast.makeText(getContext(), "该课程未录制，暂无法查看", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.open_course_detail_tv_course_more)
    public void onCourseMoreClick() {
        Stat.onClickWeixinCourseList(getContext());
        getContext().startActivity(IntentFactory.createOpenCourseList(getContext()));
    }

    @OnClick(R.id.open_course_detail_tv_faq)
    public void onFaqClick() {
        // Opens the FAQ page in the app's web view using a fixed URL.
        getContext().startActivity(IntentFactory.createWebViewIntent(getContext(), "http://app.example/weixin-course/faq"));
    }

    @OnClick(R.id.open_course_detail_btn_buy)
    public void onBuyClick() {
        // true selects the whole-course mode, in which buyCourse gathers lesson ids from
        // courseList, so the null lesson argument is never read.
        buyCourse(true, null);
    }

    @OnClick(R.id.open_course_detail_fl_tutor_post)
    public void onTutorPost() {
        // Nothing happens before setData has supplied non-null data; the tutor object is passed on
        // as is, even if it is null.
        if (data != null) {
            Stat.onClickWeixinCoursePost(getContext(), courseId);
            getContext().startActivity(IntentFactory.createOpenCourseTutorPost(getContext(), data.getTutor()));
        }
    }

    /**
     * Clickable span carrying one image URL; a click opens the image pager over the tutor's
     * product images with that URL as the current one.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // The check runs at click time against the current data, so a span built for an
            // earlier course uses whichever tutor setData most recently supplied.
            if (data != null && data.getTutor() != null && data.getTutor().getProducts() != null && data.getTutor().getProducts().size() > 0) {
                Intent intent = new Intent(getContext(), AllImageViewPagerActivity.class);
                AuctionLargeImageBean ab = new AuctionLargeImageBean();
                ab.setCurrent(mUrl);
                ab.setUrls( data.getTutor().getProducts());
                // The image bean crosses to the pager as a Gson JSON string under the key json,
                // with entrance set to 2.
                intent.putExtra("json", new Gson().toJson(ab));
                intent.putExtra("entrance", 2);
                getContext().startActivity(intent);
            } else {
                Toast.makeText(getContext(), "无法打开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Steps run in a fixed order: login check, argument check, building the lesson ids, WeChat
     * install check, pay-support check, then the network call. Every early return shows a toast or
     * the login prompt and sends no request.
     */
    private void buyCourse(boolean option, OpenCourseLessonInfo lessonInfo) {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(getContext());
            return;
        }

        // Only the single-lesson mode needs a lesson; whole-course mode accepts a null lessonInfo.
        if (option == false && lessonInfo == null) {
            Toast.makeText(getContext(), "无法购买", Toast.LENGTH_SHORT).show();
            return;
        }
        OpenCourseEnrollPayRequest request = new OpenCourseEnrollPayRequest();

//        获取需要购买的 已发布 课程列表
        if (option == true) {
            ArrayList<String> lessonIds = new ArrayList<>();
            if (courseList != null && courseList.size()>0) {
                for (OpenCourseLessonInfo info : courseList) {
                    if (info == null) {
                        continue;
                    }

                    info.getCourse_id();
                    // Only lessons whose status equals 1 are added; with courseList of three
                    // lessons with statuses 1, 3 and 1, two ids are sent.
                    if (info.getStatus() == 1) {
                        lessonIds.add(info.getId());
                    }
                    info.is_enrolled();
                }
            }
            // When no lesson qualifies, setLessonIds is never called and the request goes out
            // without lesson ids.
            if (lessonIds.size() > 0) {
                request.setLessonIds(lessonIds);
            }
        } else {
            ArrayList<String> lessonIds = new ArrayList<>();
            lessonIds.add(lessonInfo.getId());
            request.setLessonIds(lessonIds);
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // Minimum WeChat API level that supports payment
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            Toast.makeText(getContext(), "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is kept in a field so both listener callbacks can dismiss it; each purchase
        // attempt replaces the previous reference.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        // The request runs through the app-wide SpiceManager, and exactly one of the two callbacks
        // below receives the outcome.
        App.getInstance().getSpiceManager().execute(request, new RequestListener<OpenCourseEnrollPayRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Dismiss is guarded so that a dialog that is already closed is not dismissed
                // again.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(getContext(), "获取支付凭证失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(OpenCourseEnrollPayRequest.Response result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A reply with data starts the WeChat pay screen with type 0 and the payment data
                // under openCoursePay, using request code 1. The cast requires this view's Context
                // to be an Activity, or a ClassCastException is thrown here.
                if (result != null && result.getData() != null) {
                    Intent intent = new Intent(getContext(), WXPayEntryActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("openCoursePay", result.getData());
                    ((Activity) getContext()).startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getContext(), "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Progress dialog shown while the enroll-pay request is in flight; null until the first
     * purchase attempt reaches the network step.
     */
    private MyProgressDialog mProgressDialog;

    /**
     * Supplies the id used only for the tutor-post Stat event; it has no effect on what setData
     * shows.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns the play-list adapter bound in initView; this class never adds items to it, so its
     * rows depend on the code holding this reference.
     */
    public OpenCourseDetailPlayAdapter getPlayAdapter() {
        return playAdapter;
    }
}

/*
 * Shows the details of one open course. It reads a course id from the launching intent and fetches
 * the course with a single reusable request. From the response it fills a list header, the title
 * and a bottom enroll bar. The success callback stores the payload and the enrolled lessons, and
 * the share, enroll and attend click handlers later read them, so each handler acts on whatever
 * the last successful load left behind. Pull-to-refresh and the OK button of the payment result
 * dialog both rerun the same load.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseViewRequest;
import com.elrato.mochi.ui.adapter.PostListAdapter;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseDetailActivity extends BaseActivity {
    /**
     * These fields are assigned by ButterKnife.bind in onCreate, so they stay null until then.
     */
    @BindView(R.id.pullable_refresh_view)
    public PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.none_view)
    public NoneView mEmptyView;

    @BindView(R.id.open_course_detail_lv)
    public PullableListView mListView;

    @BindView(R.id.tv_title)
    public TextView titleTv;
    @BindView(R.id.tv_actionbar_back)
    public RelativeLayout backRl;
    @BindView(R.id.rl_more)
    public RelativeLayout moreRl;

    /**
     * These fields are package-private, which is enough for the binding class in the same package
     * to assign them.
     */
    @BindView(R.id.btn_enroll)
    Button enrollBtn;
    @BindView(R.id.ll_bottom)
    LinearLayout bottomLl;
    @BindView(R.id.rl_attend_class)
    RelativeLayout attendClassRl;
    @BindView(R.id.tv_attend_class)
    TextView attendClassTv;

    private PostListAdapter mAdapter;
    private MyProgressDialog mProgressDialog;
    private OpenCourseDetailHeaderView headerView;

    private OpenCourseViewRequest mRequest;
    /**
     * Holds the last usable response payload; it is null until the first successful load, and the
     * share and enroll handlers check it for null.
     */
    private OpenCourseViewRequest.Data data;
    /**
     * Lessons the current user is enrolled in. They are rebuilt only in the non-tutor branch of a
     * successful load; the enroll handler compares the size to the full lesson list, and the
     * attend handler copies the list into the header's play adapter.
     */
    private List<OpenCourseLessonInfo> enrollLesson = new ArrayList<>();
    private boolean isMentor;
    /**
     * Set when any enrolled lesson reports homework; it sends the enroll button to the lesson
     * chooser instead of the course chooser.
     */
    private boolean isHaveHomework;
    /**
     * Stays null if the intent carries no such extra, and is passed on unchanged to the header and
     * the request.
     */
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and the custom action bar must be in place before bind, because binding looks
        // views up by id across the whole window, and those lookups throw if a view is absent.
        setContentView(R.layout.activity_open_course_detail);
        setCustomActionBar();
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
        }

        // The header is added before initView sets the adapter, since on older platform versions a
        // ListView accepts header views only before its adapter is set.
        initHeaderView();
        initView();

        // Either load callback dismisses the dialog; later refreshes do not show it again.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with a null parent, so its sizing comes from the params below,
            // which stretch it across the whole bar.
            View cusView = inflater.inflate(R.layout.actionbar_open_course_detail, null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(cusView, params);
        }
    }

    private void initView() {
        mAdapter = new PostListAdapter(this);
        mListView.setAdapter(mAdapter);

        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
    }

    private void initHeaderView() {
        headerView = new OpenCourseDetailHeaderView(this);
        mListView.addHeaderView(headerView);
        headerView.setCourseId(courseId);
    }

    private void loadNextPage() {

    }

    private void load() {
        // The request is created once, on the first load, and reused for every refresh, so the
        // courseId present at that first call is the one always sent.
        if (mRequest == null) {
            mRequest = new OpenCourseViewRequest(courseId);
        }
        // RoboSpice delivers these callbacks on the main thread, which is why they touch views
        // directly.
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseViewRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(1);
                // A failure swaps the list for the empty view but leaves the bottom bar's
                // visibility as it was, unlike the no-data path below.
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseViewRequest.Response result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);
                // A response counts as usable only when both it and its data are non-null.
                boolean result_ = false;
                if (result != null && result.getData() != null) {
                    result_ = true;
                }
                if (!result_) {
                    mEmptyView.setText("无公开课信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    bottomLl.setVisibility(View.GONE);
                    return;
                }

                // The payload is replaced only on a usable response, so a failed or empty refresh
                // keeps the previous payload for the click handlers.
                data = result.getData();
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                headerView.setData(result.getData());

                if (result.getData().getCourse() != null && !TextUtils.isEmpty(result.getData().getCourse().getName())) {
                    titleTv.setText(result.getData().getCourse().getName());
                }

                enrollBtn.setText(result.getData().getEnroll_info());

                // The user is treated as the course's tutor when the session user id equals the
                // tutor id. Tutors get no bottom bar, and enrollLesson is left as it was.
                if (result.getData().getTutor() != null && LocalSession.getInstance().getUserId() == result.getData().getTutor().getId()) {
                    isMentor = true;
                    isHaveHomework = false;
                    bottomLl.setVisibility(View.GONE);
                } else {
                    isMentor = false;
                    bottomLl.setVisibility(View.VISIBLE);
                    enrollLesson.clear();
                    isHaveHomework = false;
                    boolean hasEnrolled = false;
                    if (result.getData().getLessons() != null) {
                        // Example: with three lessons where the second and third are enrolled and
                        // only the third has homework, this loop leaves enrollLesson at size 2,
                        // hasEnrolled true and isHaveHomework true.
                        for (OpenCourseLessonInfo info : result.getData().getLessons()) {
                            if (info.is_enrolled()) {
                                enrollLesson.add(info);
                                if (info.is_have_homework()) {
                                    isHaveHomework = true;
                                }
                                hasEnrolled = true;
                            }
                        }
                    }
                    if (hasEnrolled) {
                        attendClassRl.setVisibility(View.VISIBLE);
                    } else {
                        attendClassRl.setVisibility(View.GONE);
                    }
                    enrollBtn.setVisibility(View.VISIBLE);
                    // Only full enrollment (for example 3 of 3) with a lesson list present gets
                    // the first color; the example above, 2 of 3, falls to the next branch.
                    if (result.getData().getLessons()!=null && enrollLesson.size() == result.getData().getLessons().size()) {//表示全部买
                        enrollBtn.setBackgroundColor(0xff4a90e2);
                        bottomLl.setBackgroundColor(0xff4a90e2);
                    } else if (result.getData().getLessons()!=null && enrollLesson.size() > 0) {//表示有部分已买
                        enrollBtn.setBackgroundColor(0xff22ab38);
                        bottomLl.setBackgroundColor(0xff22ab38);
                    } else {//表示全部未买
                        enrollBtn.setBackgroundColor(0xff22ab38);
                        bottomLl.setBackgroundColor(0xff22ab38);
                    }
                }

                // Only the adapter is notified; the fetched content reaches the screen through the
                // header view set above.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.rl_more)
    public void onMoreClick() {
        // Sharing needs a loaded payload that carries share info; otherwise the user sees a toast.
        if (data == null || data.getShare() == null) {
            Toast.makeText(OpenCourseDetailActivity.this, "无效分享", Toast.LENGTH_SHORT).show();
        } else {
            final SHARE_MEDIA[] mediaArr = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN};
            CustomShareBoard board = new CustomShareBoard(this, mediaArr);
            board.setSharable(data.getShare());
            board.show();
        }
    }

    @OnClick(R.id.btn_enroll)
    public void onEnrollClick() {
        // Homework takes precedence: if any enrolled lesson has homework, the lesson chooser opens
        // with 1 whatever the enrollment count.
        if (isHaveHomework) {
            startActivity(IntentFactory.createOpenCourseLessonsChoose(this, courseId, 1));
        } else
        if (data!=null && data.getLessons()!=null && data.getLessons().size()>0) {
            // Equal counts mean every lesson is enrolled, for example 3 of 3, so a toast is shown
            // instead of navigating.
            if (enrollLesson.size() == data.getLessons().size()) {
                Toast.makeText(OpenCourseDetailActivity.this, "您已报名该课程", Toast.LENGTH_SHORT).show();
            } else {
                Stat.onClickWeixinCourseEnroll(this, data.getLessons().get(0).getCourse_id());
                try {
                    startActivity(IntentFactory.createOpenCourseChoose(this, data.getLessons().get(0).getCourse_id()));
                } catch (Exception e) {
                }
            }
        }
    }

    @OnClick(R.id.rl_attend_class)
    public void onAttendClick() {
        // The header's play list is replaced with the enrolled lessons. The scroll by the header
        // height is posted, so it runs after this click handler returns.
        headerView.getPlayAdapter().clear();
        headerView.getPlayAdapter().addAll(enrollLesson);
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollBy(headerView.getHeight(), 500);
            }
        });

        // Direct navigation happens only for exactly one enrolled lesson: status 3 opens the
        // record screen by lesson id, and status 2 opens the guide screen by course id. Any other
        // status, or more than one lesson, only scrolls.
        if (enrollLesson != null && enrollLesson.size() == 1) {
            OpenCourseLessonInfo lessonInfo = enrollLesson.get(0);
            if (lessonInfo != null && lessonInfo.getStatus() == 3) {
                startActivity(IntentFactory.createOpenCourseRecord(this, lessonInfo.getId()));
            } else if (lessonInfo != null && lessonInfo.getStatus() == 2) {
                try {
                    startActivity(IntentFactory.createOpenCourseWechatGuide(this, lessonInfo.getCourse_id()));
                } catch (Exception e) {
                }
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handling needs request code 1 and RESULT_OK; the pay_result extra then picks the toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String pay_result = data.getExtras().getString("pay_result");
                if (pay_result == null) {
                    App.getInstance().showToast("未知消息");
                    return;
                }
                //根据返回码判断支付结果
                switch (pay_result) {
                    case "success":
                        App.getInstance().showToast("支付成功");
                        break;
                    case "fail":
                        App.getInstance().showToast("支付失败");
                        break;
                    case "cancel":
                        App.getInstance().showToast("支付已取消");
                        break;
                    case "invalid":
                        App.getInstance().showToast("未安装支付插件");
                        break;
                    default:
                        App.getInstance().showToast("未知消息");
                        break;
                }

                // The dialog is shown for every pay_result value, including unknown ones. Its OK
                // button reloads the course so the enroll bar is rebuilt from fresh data.
                PayResultDialog dialog = new PayResultDialog(OpenCourseDetailActivity.this, "wx");
                dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                    @Override
                    public void onOkClick() {
                        load();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
            }
        }
        // The superclass is called for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows a lesson's ratings on two pager tabs, one for all ratings and one for ratings with text,
 * each served by an OpenCourseScoreMainFragment. Every onResume fetches summary data through
 * OpenCourseScoreMainRequest. The response sets the tab counts, the bottom button's state and
 * text, the courseId and the enrollment flag, or switches to an empty or error view. Scoring goes
 * through score(), which checks login and enrollment before opening the score screen with request
 * code 1. A successful result comes back in onActivityResult and is inserted into the fragments
 * locally, without refetching the list.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseScoreMessage;
import com.elrato.mochi.network.openCourse.OpenCourseScoreMainRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;

import java.util.ArrayList;

public class OpenCourseScoreMainActivity extends BaseFragmentActivity implements OnTabSelectListener {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Placeholder titles with zero counts until the first successful response replaces the array.
     * The adapter reads this field by position.
     */
    private String[] mTitles = {"全部(0)", "有文字(0)"};
    private TextView bottomTv;
    private NoneView mEmptyView;
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    private MyProgressDialog mProgressDialog;
    private OpenCourseScoreMainRequest mRequest;
    private String courseId;
    private String lessonId;
    /**
     * Selects which tab is shown first; defaults to 0 when the extra is absent.
     */
    private int currentTab;
    private OpenCourseScoreMainFragment allFragment;
    private OpenCourseScoreMainFragment textFragment;
    private boolean isCourse;
    private String titleStr;
    /**
     * Stays false until a successful response sets it. A tap on the score button before that opens
     * the enrollment prompt.
     */
    private boolean isEnroll;
    private int classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_score_main);

        setTitle("评分");

        currentTab = getIntent().getIntExtra("currentTab", 0);
        isCourse = getIntent().getBooleanExtra("is_course", false);
        courseId = getIntent().getStringExtra("courseId");
        lessonId = getIntent().getStringExtra("lessonId");
        titleStr = getIntent().getStringExtra("title");
        classId = getIntent().getIntExtra("classId", 0);
        if (!TextUtils.isEmpty(titleStr)) {
            setTitle(titleStr);
        }

        // The boolean flag sets the two fragments apart. onActivityResult relies on allFragment
        // and textFragment to route new ratings.
        allFragment = OpenCourseScoreMainFragment.getInstance(true, courseId, lessonId, classId);
        textFragment = OpenCourseScoreMainFragment.getInstance(false, courseId, lessonId, classId);

        mFragments.add(allFragment);
        mFragments.add(textFragment);
        mEmptyView = (NoneView) findViewById(R.id.empty_view);
        ViewPager vp = (ViewPager) findViewById(R.id.open_course_score_vp);
        // The adapter must be attached before setViewPager, because the tab layout builds its tabs
        // from the pager's adapter.
        vp.setAdapter(mAdapter = new MyPagerAdapter(getSupportFragmentManager()));
        tabLayout = (SlidingTabLayout) findViewById(R.id.open_course_score_stl);
        tabLayout.setViewPager(vp);
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setCurrentTab(currentTab);
        bottomTv = (TextView) findViewById(R.id.openc_course_score_btn_bottom);
        bottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score();
            }
        });
        // This dialog is dismissed by the callbacks of request(), which onResume starts right
        // after onCreate. Every launch therefore closes it once the first fetch finishes.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
    }

    /**
     * The request object is built on the first call and reused by later calls from onResume and
     * the refresh button.
     */
    private void request() {
        if (mRequest == null) {
            mRequest = new OpenCourseScoreMainRequest(courseId, lessonId, classId);
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseScoreMainRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mProgressDialog.dismiss();
                setEmptyView();
                Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "网络不给力", "id=" + courseId + "&lesson_id=" + lessonId);
            }

            @Override
            public void onRequestSuccess(OpenCourseScoreMainRequest.Response response) {

                mProgressDialog.dismiss();

                // Any failure, whether a null response, a failed flag or missing data, shows the
                // "no ratings" view instead of an error view and logs the event.
                if (response != null && response.isSuccess() && response.getData() != null) {

                    // For example, 12 ratings in total with 5 containing text give the tabs the
                    // counts 12 and 5.
                    mTitles = new String[]{"全部(" + response.getData().getAll_number() + ")", "有文字(" + response.getData().getText_number() + ")"};

                    // Bottom button: disabled once scored, text depends on score/enroll state
                    bottomTv.setEnabled(!response.getData().is_score());
                    // The "already scored" state wins over enrollment. Only an unscored, enrolled
                    // user sees the label that also completes the course.
                    if (response.getData().is_score()) {
                        bottomTv.setText("已评分");
                    } else if (response.getData().is_enroll()) {
                        bottomTv.setText("点击评分，完成课程");
                    } else {
                        bottomTv.setText("评分");
                    }
                    // courseId is replaced with the server's value. Later events and the
                    // enrollment intent in score() use this value.
                    courseId = response.getData().getCourse_id();
                    isEnroll = response.getData().is_enroll();
                    // Redraws the tabs so they pick up the new mTitles through the adapter's
                    // getPageTitle.
                    tabLayout.notifyDataSetChanged();

                    // The empty view appears only when both counts are zero; otherwise it is
                    // hidden.
                    if (response.getData().getAll_number() == 0 && response.getData().getText_number() == 0) {
                        setEmptyScore();
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    setEmptyScore();
                    Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "获取信息失败", "id=" + courseId + "&lesson_id=" + lessonId);
                }
            }
        });
    }

    /**
     * The empty-state button runs the same score() checks as the bottom button.
     */
    private void setEmptyScore() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("该课程暂无评价");
        mEmptyView.setButtonVisible(View.VISIBLE);
        mEmptyView.setButtonBackground(R.drawable.btn_green_corners);
        mEmptyView.setOnButtonClickedListener("去评分", new NoneView.OnButtonClickedListener() {
            @Override
            public void onClick(View view) {
                score();
            }
        });
    }

    /**
     * The retry button shows a new progress dialog and reissues the same request.
     */
    private void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setText("抱歉, 加载数据失败");
        mEmptyView.setButtonVisible(View.VISIBLE);
        mEmptyView.setButtonBackground(R.drawable.btn_red);
        mEmptyView.setOnButtonClickedListener("刷新", new NoneView.OnButtonClickedListener() {
            @Override
            public void onClick(View view) {
                mProgressDialog = new MyProgressDialog(OpenCourseScoreMainActivity.this);
                mProgressDialog.show();
                request();
            }
        });
    }


    /**
     * Both tab callbacks do nothing; the pager handles page switching itself.
     */
    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * The checks run in order: login first, then enrollment, and only then the score screen
     * launches. Each rejected path returns after logging its own event.
     */
    private void score() {
        Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "点击评分", "id=" + courseId + "&lesson_id=" + lessonId);
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);
            Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "提示登录", "id=" + courseId + "&lesson_id=" + lessonId);
            return;
        }

        if (!isEnroll) {
            new AlertDialog.Builder(OpenCourseScoreMainActivity.this)
                    .setTitle("提示")
                    .setMessage("您还没有报名此节课程，暂时无法参与评分")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "取消报名", "id=" + courseId + "&lesson_id=" + lessonId);
                        }
                    })
                    .setPositiveButton("立即报名", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Any exception from building or starting the enrollment screen is
                            // caught and dropped, so the user sees nothing happen.
                            try {
                                startActivity(IntentFactory.createOpenCourseChoose(OpenCourseScoreMainActivity.this, courseId));
                                Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "点击报名", "id=" + courseId + "&lesson_id=" + lessonId);
                            } catch (Exception e) {

                            }
                        }
                    })
                    .show();
            return;
        }

        Stat.onClickWeixinCourseScoreList(this, lessonId);
        Stat.event(OpenCourseScoreMainActivity.this, "公开课评分列表", "评分", "id=" + courseId + "&lesson_id=" + lessonId);
        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(IntentFactory.createOpenCourseScore(OpenCourseScoreMainActivity.this, lessonId, classId, titleStr), 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetching on every resume refreshes the counts, the button and isEnroll after the user
        // returns from enrolling or scoring.
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the score screen are handled: request code 1, RESULT_OK and non-null
        // data.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String id = data.getStringExtra("id");
            // Missing rating or score extras fall back to 5.
            float rating = data.getFloatExtra("rating", 5);
            float tutorScore = data.getFloatExtra("tutor_score", 5);
            float videoScore = data.getFloatExtra("video_score", 5);
            String content = data.getStringExtra("content");
            OpenCourseScoreMessage message = new OpenCourseScoreMessage();
            message.setId(id);
            message.setContent(content);
            message.setRating(rating);
            message.setTutor_score(tutorScore);
            message.setVideo_score(videoScore);
            // The timestamp is a relative-time string measured from now, and the author is the
            // logged-in user.
            message.setTime(DateUtils.getRelativeTimeSpanString(System.currentTimeMillis()).toString());
            message.setAuthor(LocalSession.getInstance().getCurrentUser());
            // Every new rating goes into allFragment, but textFragment gets it only when content
            // is non-empty, matching how the two tabs split the list.
            if (TextUtils.isEmpty(content)) {
                allFragment.insert(message);
            } else {
                allFragment.insert(message);
                textFragment.insert(message);
            }
        }
    }
}

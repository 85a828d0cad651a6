/*
 * Shows the lessons of one open course and sends a tapped lesson to a different screen depending
 * on the chosen category. The course id and category come from the launching intent in onCreate
 * and stay fixed for the activity's life. load() fetches the lessons through the spice manager and
 * refills the adapter, and pull-to-refresh calls it again. onItemClick tests the category, the
 * lesson's enrollment and its start time in a fixed order to choose the target screen, and logs a
 * stat event for each path.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseLessonsRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseLessonsChooseAdapter;
import com.elrato.mochi.ui.view.MyProgressDialog;

/**
 * 选择进入的是哪一类的公开课课程
 */
public class OpenCourseLessonsChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * onItemClick compares the "category" extra with these four values; any other value gets the
     * category-independent handling and then no action once the lesson has started.
     */
    public static final int LESSON_CHOOSE_TYPE_COURSE = 0;
    public static final int LESSON_CHOOSE_TYPE_HOMEWORK = 1;
    public static final int LESSON_CHOOSE_TYPE_QUESTION= 2;
    public static final int LESSON_CHOOSE_TYPE_SCORE= 3;
    /**
     * Comes from the "courseId" extra and stays null if that extra is absent; it is passed to the
     * request and to every stat string.
     */
    private String courseId;
    /**
     * The default is overwritten in onCreate, and a missing extra also yields 0, so the effective
     * default is COURSE either way.
     */
    private int category = LESSON_CHOOSE_TYPE_COURSE;
    /**
     * These three fields are assigned by the generated binding during ButterKnife.bind, so they
     * are null until onCreate binds them.
     */
    @BindView(R.id.refreshLayout)
    public RefreshLayout mRefreshLayout;
    @BindView(R.id.none_view)
    public NoneView mEmptyView;
    @BindView(R.id.list_view)
    public ListView mListView;

    private MyProgressDialog mProgressDialog;
    /**
     * Created once by the first load() and then reused, so every refresh re-runs the same request
     * for the same course id.
     */
    private OpenCourseLessonsRequest mRequest;
    private OpenCourseLessonsChooseAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        // Binding has to follow setContentView so the views exist, and has to precede initView,
        // which uses them.
        ButterKnife.bind(this);
        setTitle("选择课程");

        Intent intent = getIntent();
        if (null != intent) {
            courseId = intent.getStringExtra("courseId");
            category = intent.getIntExtra("category", 0);
        }

        // initView runs before load() so the adapter and list exist when a response arrives.
        initView();
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }
    private void initView() {
        mAdapter = new OpenCourseLessonsChooseAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setCategory(category);

        // The list is a single page: load-more is marked exhausted from the start, and the
        // load-more listener does nothing.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load();
                Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "下拉刷新", "id=" + courseId + "&category=" + category);

            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        mListView.setOnItemClickListener(this);
    }
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseLessonsRequest(courseId);
        }
        // The progress dialog from onCreate is dismissed by whichever callback runs first, and
        // both callbacks end the refresh animation.
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseLessonsRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
                Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "网络不给力", "id=" + courseId + "&category=" + category);

            }

            @Override
            public void onRequestSuccess(OpenCourseLessonsRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                // True only when the response, its data and the lesson list are all non-null and
                // the list has at least one lesson.
                boolean dataNonEmpty = (null != response && null != response.getData() && null != response.getData().getLessons()
                        && response.getData().getLessons().size() > 0);

                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // Clearing first makes a refresh replace the rows instead of appending to them.
                // With no lessons, the list stays visible but empty, and only a stat event is
                // recorded.
                mAdapter.clear();
                if (dataNonEmpty) {
                    mAdapter.addAll(response.getData().getLessons());
                } else {
                    // A server message, when present, becomes the stat action; otherwise a fixed
                    // label is logged.
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", response.getMessage(), "id=" + courseId + "&category=" + category);
                    } else {
                        Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "获取失败", "id=" + courseId + "&category=" + category);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks run in this order: the score category wins regardless of enrollment, then an
        // unenrolled lesson goes to enrollment, then a lesson that has not started, and only then
        // the per-category switch.
        OpenCourseLessonInfo info = mAdapter.getItem(position);
        if (null != info) {
            //课程评分
            if(category == LESSON_CHOOSE_TYPE_SCORE){
                startActivity(IntentFactory.createOpenCourseScoreList(this, info.getId(), info.getName(), 0));
                Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节评分", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                return;
            }
            //课节未报名
            if (!info.is_enrolled()) {
                try {
                    startActivity(IntentFactory.createOpenCourseChoose(this, courseId));
                    Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节报名", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                }catch (Exception e){}
                return;
            }


            // start_time is in seconds and is converted to milliseconds; for example,
            // 1,700,000,000 becomes 1,700,000,000,000. The long literal keeps the product in long
            // range even if the getter returns an int.
            long startTime = info.getStart_time() * 1000l;
            // Before a lesson starts, the question category still opens the question list, and
            // every other category opens the group guide for the whole course.
            if (System.currentTimeMillis() < startTime){
                if(category == LESSON_CHOOSE_TYPE_QUESTION){
                    startActivity(IntentFactory.createOpenCourseQuestionList(this, info.getId(), 0));
                    Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节提问", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                }else {
                    try {startActivity(IntentFactory.createOpenCourseWechatGuide(this, courseId));
                        Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节进群", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                    }catch (Exception e){}
                }
                return;
            }
            //课节时间小于现在时间
            switch (category){
                case LESSON_CHOOSE_TYPE_COURSE:
                    // A lesson without a recording ignores the tap and shows no message.
                    if(info.is_recorded()){
                        startActivity(IntentFactory.createOpenCourseRecord(this, info.getId(), 0 , this.getUtmSource()));
                        Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节回放", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                    }
                    break;
                case LESSON_CHOOSE_TYPE_HOMEWORK:
                    if(info.is_have_homework()){
                        // Both the tutor and the current user are null-checked before their ids
                        // are compared. If the signed-in user is the lesson's tutor, the review
                        // list opens instead of the assignment list.
                        if(null != info.getTutor() && null != LocalSession.getInstance().getCurrentUser() && info.getTutor().id == LocalSession.getInstance().getCurrentUser().id){
                            startActivity(IntentFactory.createOpenCourseMentorReviewList(this, info.getId(), info.getName()));
                            Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节导师点评", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                        }else {
                            // The lesson id is a string parsed to an int here; if parsing throws,
                            // the empty catch swallows the exception, so no screen opens and no
                            // stat is logged.
                            try {startActivity(IntentFactory.createCampAssignmentList(this, Integer.parseInt(info.getId()) , 0));
                                Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节作业", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                            }catch (Exception e){}
                        }
                    }else {
                        Toast.makeText(this, "该课程无作业", Toast.LENGTH_SHORT).show();
                        Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "该课节无作业", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                    }
                    break;
                case LESSON_CHOOSE_TYPE_QUESTION:
                    // After the start time, this opens the same question list as before the lesson
                    // starts.
                    startActivity(IntentFactory.createOpenCourseQuestionList(this, info.getId(), 0));

                    Stat.event(OpenCourseLessonsChooseActivity.this, "公开课选择课节", "课节提问", "id=" + courseId + "&category=" + category + "&lesson_id=" + info.getId());
                    break;
                default:
                    break;
            }
        }
    }
}

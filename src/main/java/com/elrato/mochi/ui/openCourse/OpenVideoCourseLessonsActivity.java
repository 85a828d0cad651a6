/*
 * Shows one course's lesson list: the course id comes from the launching intent, one network
 * request fetches the course and its lessons, and the result fills the shared course and lessons
 * fields that the adapter reads when binding rows. The first load runs from onCreate behind a
 * progress dialog, and pull-to-refresh repeats it. Both callbacks stop the refresh indicator and
 * switch between the empty view and the list. Row 0 is a banner header sized from the screen
 * width, and each later row is a lesson whose tap opens either a web page or a lesson detail
 * screen, with an optional courseware button.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseInfoRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程-课程系列页面
 */
public class OpenVideoCourseLessonsActivity extends BaseActivity {

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private NoneView mEmptyView;
    private ItemAdapter mAdapter;

    private OpenCourseInfoRequest mRequest;
    private MyProgressDialog mProgressDialog;

    /**
     * Cleared and refilled on each successful response and read by the adapter at position minus
     * one; a failed load leaves it as it was.
     */
    private List<OpenCourseLessonInfo> lessons = new ArrayList<>();
    /**
     * Course from the last successful response; it may be null, and then the header hides its
     * banner.
     */
    private CourseInfo course;
    /**
     * Read from the "id" extra, so it stays 0 when the intent or the extra is missing; it is sent
     * in the request as a string.
     */
    private int courseId;//课程id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_lessons);
        ButterKnife.bind(this);
        setTitle("选择课程");

        Intent intent = getIntent();
        if (null != intent) {
            courseId = intent.getIntExtra("id", 0);
        }
        // initView has to run before request so the callbacks find the refresh layout, empty view
        // and adapter already set.
        initView();

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request();

    }

    private void initView() {

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The footer starts in its no-more-data state because the whole lesson list arrives in one
        // response and there is no paging.
        mRefreshLayout.finishLoadMoreWithNoMoreData();//设置 是否启用没有更多数据 以及状态
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request();
                Stat.event(OpenVideoCourseLessonsActivity.this, "录播课课节选择", "下拉刷新", "id=" + courseId);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mEmptyView.setText("查无课程信息");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void request() {
        if (null == mRequest) {
            // Built once with the course id and reused by every refresh, since courseId is only
            // set in onCreate.
            mRequest = new OpenCourseInfoRequest(courseId + "");
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The dialog is shown only in onCreate, so the isShowing check lets later refresh
                // callbacks skip it.
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishLoadMoreWithNoMoreData();

                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

                mEmptyView.setText("网络不给力");
            }

            @Override
            public void onRequestSuccess(OpenCourseInfoRequest.Response response) {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishLoadMoreWithNoMoreData();// 将不会再次触发加载更多事件
                // Success needs a non-null response that reports success and carries data; the
                // course or lesson list inside data may still be null.
                boolean success = response != null && response.isSuccess() && response.getData() != null;

                // The list is made visible first so an earlier empty or failure state is cleared;
                // the null-course branch below switches back to the empty view.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (success) {

                    course = response.getData().getCourse();
                    // Clearing before the null checks means a successful response without lessons
                    // leaves only the header row.
                    lessons.clear();
                    if (response.getData().getCourse() == null) {
                        mEmptyView.setText("查无课程信息");
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {

                        setTitle(response.getData().getCourse().getName());
                    }

                    if (response.getData().getLessons() != null && response.getData().getLessons().size() > 0) {
                        lessons.addAll(response.getData().getLessons());
                    }
                } else {
                    // A failed response keeps the previous course and lessons and only shows the
                    // server message, or a fallback toast when there is none.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                // Runs on both branches so the header and rows rebind to whatever course and
                // lessons now hold.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps adapter positions onto lessons with a fixed header at position 0, so position p shows
     * lessons.get(p - 1); for example, with 3 lessons there are 4 items and position 3 shows the
     * third lesson.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int TYPE_HEADER_VIEW = 0;//头部
        public static final int TYPE_LESSON_VIEW = 1;//课节

        private Context mContext;

        public ItemAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_lessons_head, parent, false));
                case TYPE_LESSON_VIEW:
                    return new LessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_lessons_item, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position);
                    break;
                case TYPE_LESSON_VIEW:
                    ((LessonViewHolder) holder).bindView(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so the count is at least 1 even when no lessons are
            // loaded.
            return lessons.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER_VIEW;
            }

            return TYPE_LESSON_VIEW;
        }

        /**
         * Binds the banner from the activity's course field; the position is not used to pick
         * data.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.view_banner)
            View bannerView;
            @BindView(R.id.iv_banner)
            ImageView bannerIv;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                //广告图
                //按Banner图片的比例，自适应Banner图片尺寸
                //banner宽375， 高230
                int screenWidth = ScreenUtil.getScreenWidth(mContext);
                // Scales the 375 by 230 design size to the screen width: a 1080-pixel screen gives
                // a ratio of 2.88 and a height of 662 after truncation.
                float ratio = (float) (screenWidth / 375.0);
                int bannerHeight = (int) (ratio * 230);
                // A banner needs both a course and a non-empty image URL; otherwise the whole
                // banner view is hidden and the image height is set to 0.
                if (null != course && !TextUtils.isEmpty(course.getImage())) {

                    RelativeLayout.LayoutParams bannerSize = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            bannerHeight);
                    bannerIv.setLayoutParams(bannerSize);

                    bannerView.setVisibility(View.VISIBLE);
                    // The same drawable is shown while loading and on error, and centerCrop fills
                    // the computed height while keeping the image's aspect ratio.
                    Glide
                            .with(mContext)
                            .load(course.getImage())
                            .centerCrop()
                            .error(R.drawable.black)//加载失败显示图片
                            .placeholder(R.drawable.black)   //占位图
                            .into(bannerIv);
                } else {

                    bannerView.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams bannerSize = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0);
                    bannerIv.setLayoutParams(bannerSize);
                }

            }
        }

        /**
         * Binds one lesson row from lessons at position - 1 and sizes the courseware button by
         * whether the lesson has any courseware.
         */
        public class LessonViewHolder extends BaseViewHolder {
            @BindView(R.id.view_item)
            View itemView;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;
            @BindView(R.id.iv_courseware)
            View coursewareView;

            public LessonViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // An empty list or a null entry hides the row and returns before any listener is
                // set.
                if (lessons == null || lessons.size() == 0 || lessons.get(position - 1) == null) {
                    itemView.setVisibility(View.GONE);
                    return;
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }

                final OpenCourseLessonInfo lessonInfo = lessons.get(position - 1);
                nameTv.setText(lessonInfo.getName());
                // Study status 1 and 2 each get a label and a text color; any other value clears
                // the label but keeps the color from an earlier binding of this recycled view.
                switch (lessonInfo.getStudyStatus()) {
                    case 1:
                        descTv.setText("学习中");
                        descTv.setTextColor(0xFFF5A623);
                        break;
                    case 2:
                        descTv.setText("已学完");
                        descTv.setTextColor(0xFF9B9B9B);
                        break;
                    default:
                        descTv.setText("");
                        break;
                }
                // With courseware the button gets a 20dp width and a 15dp right margin; without it
                // the width and margins drop to 0 and the view is INVISIBLE, so it takes no space.
                if (null != lessonInfo.getCourseware() && lessonInfo.getCourseware().size() > 0) {
                    coursewareView.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams width = (RelativeLayout.LayoutParams) coursewareView.getLayoutParams();
                    width.width = (int) Dip2Px.dp2px(20);
                    width.setMargins(0, 0, (int) Dip2Px.dp2px(15), 0);
                    coursewareView.setLayoutParams(width);

                    coursewareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // When the first entry ends in an image suffix, every courseware
                                // URL opens in the image pager; otherwise only the first entry is
                                // opened through a generic VIEW intent.
                                if (isImage(lessonInfo)) {

                                    Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                                    intent.putExtra("entrance", 0);
                                    intent.putStringArrayListExtra("image_list", lessonInfo.getCourseware());
                                    mContext.startActivity(intent);
                                } else {

                                    String url = lessonInfo.getCourseware().get(0);
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    coursewareView.setVisibility(View.INVISIBLE);

                    RelativeLayout.LayoutParams width = (RelativeLayout.LayoutParams) coursewareView.getLayoutParams();
                    width.width = 0;
                    width.setMargins(0, 0, 0, 0);
                    coursewareView.setLayoutParams(width);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A non-empty html_url sends the tap to a web view, and otherwise the
                        // lesson id opens the detail screen with this activity's utm source; both
                        // paths log an event with the course id and the lesson id.
                        if (!TextUtils.isEmpty(lessonInfo.getHtml_url())) {
                            //跳转外链课

                            mContext.startActivity(IntentFactory.createWebViewIntent(mContext, lessonInfo.getHtml_url()));

                            Stat.event(OpenVideoCourseLessonsActivity.this, "录播课课节选择", "点击学习外链视频", "id=" + courseId + "&lesson_id=" + (lessonInfo != null ? lessonInfo.getId() : ""));
                        } else {

                            mContext.startActivity(IntentFactory.createOpenVideoCourseDetail(mContext, lessonInfo.getId(), getUtmSource()));

                            Stat.event(OpenVideoCourseLessonsActivity.this, "录播课课节选择", "点击学习", "id=" + courseId + "&lesson_id=" + (lessonInfo != null ? lessonInfo.getId() : ""));
                        }
                    }
                });

            }
        }

        /**
         * Checks only the first courseware entry's suffix, case-sensitively: "a.jpg" counts as an
         * image, while "a.JPG" or "a.pdf" does not, and a null, empty or missing list gives false.
         */
        public boolean isImage(OpenCourseLessonInfo data) {
            if (null != data && null != data.getCourseware() && data.getCourseware().size() > 0) {
                String courseware = data.getCourseware().get(0);
                if (!TextUtils.isEmpty(courseware)) {
                    if (courseware.endsWith(".jpg") || courseware.endsWith(".png") || courseware.endsWith(".jpeg") || courseware.endsWith(".gif"))
                        return true;
                }
            }
            return false;
        }
    }

}

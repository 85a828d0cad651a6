/*
 * Shows one lesson's homework as a scrollable list, with a header describing the lesson and the
 * user's own posts above the other learners' assignments. request() fetches a page for the lesson
 * id, class id and selected tab, then stores the lesson, the user's posts, the requirements HTML
 * and the growing assignments list in activity fields. ItemAdapter reads those fields, so every
 * fetch ends with notifyDataSetChanged to rebuild both the header row and the assignment rows.
 * Pull to refresh, switching tabs and returning from a successful submission restart at the first
 * page, while loading more appends the next page.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import cn.jzvd.Jzvd;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.LessonInfo;
import com.elrato.mochi.model.ReviewInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.camp.CampAssignmentListRequest;
import com.elrato.mochi.ui.adapter.AssignmentPostAdapter;
import com.elrato.mochi.ui.adapter.AssignmentReviewAdapter;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.CourseInfoGridAdapter;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeFormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.OnClickATagListener;

/**
 * Fields below are shared with the inner adapter and view holders, which read them directly during
 * binding.
 */
public class CampAssignmentListActivity extends BaseFragmentActivity {
    private int lessonId;
    private int classId;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView; //显示空数据
    private CampAssignmentListRequest mRequest;
    private MyProgressDialog mProgressDialog;
    private LessonInfo lesson;
    /**
     * Holds the user's own submissions; replaced only on a refresh and shrunk in place when a post
     * is deleted from the header.
     */
    private List<AssignmentInfo> myPost;
    /**
     * Only overwritten by a non-empty value, so a refresh that returns no requirements keeps
     * showing the previous text.
     */
    private String assignmentRequirements;
    /**
     * Index of the selected tab, sent as the request type, so 0 selects the first label, 1 the
     * second and 2 the third.
     */
    private int currentTab;
    private TextView bottomView;
    private ArrayList<CustomTabEntity> mTabEntities;
    private String[] tabs = new String[]{"全部", "优秀作业", "未点评"};

    /**
     * Rows after the header, in the order pages arrived; a refresh swaps in a new list and loading
     * more appends to it.
     */
    private List<AssignmentInfo> assignments = new ArrayList<>();
    private List<CampDetailActivity.GroupBean> dataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_assignment_list);
        setTitle("作业列表");
        initView();

        // Without the extras both ids stay 0 and are sent to the server as they are.
        if (getIntent() != null) {
            lessonId = getIntent().getIntExtra("id", 0);
            classId = getIntent().getIntExtra("class_id", 0);
        }
        mProgressDialog = new MyProgressDialog(this);
        // The dialog stays up until the first response, success or failure, dismisses it.
        mProgressDialog.show();
        request(true);
    }

    private void initView() {
        mTabEntities = new ArrayList<>();
        // Null labels are skipped, so the tab count equals the number of non-null entries in tabs.
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                String s = tabs[i];
                if (s == null) continue;
                mTabEntities.add(new TabEntity(s));
            }
        }
        bottomView = (TextView) findViewById(R.id.tv_bottom_commit);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // A pull restarts at the first page of the current tab and replaces the list.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
                Stat.event(CampAssignmentListActivity.this, "作业列表", "下拉刷新",
                        "id=" + lessonId + "&class_id=" + classId);
            }
        });
        // Reaching the bottom asks for the next page of the same tab and appends it.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(false);
                Stat.event(CampAssignmentListActivity.this, "作业列表", "上拉加载更多",
                        "id=" + lessonId + "&class_id=" + classId);
            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b);
        mEmptyView.setText("查无信息");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);

        // Zero durations and no change animations make rows redraw in place after the full
        // notifyDataSetChanged calls instead of animating.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stat.event(CampAssignmentListActivity.this, "作业列表", "点击作业列表的提交作业",
                        "id=" + lessonId + "&class_id=" + classId);
                // Request code 1 is the one onActivityResult checks to reload the list after a
                // submission.
                startActivityForResult(IntentFactory.createCampAssignmentPublish(CampAssignmentListActivity.this, lessonId, classId), 1);
            }
        });
    }

    /**
     * Sends one page request and, on response, updates the shared fields, the submit button and
     * the list; refresh picks between starting over and fetching the next page.
     */
    private void request(boolean refresh) {
        // A single request object is reused, so its page position carries over from one load-more
        // call to the next.
        if (mRequest == null) {
            mRequest = new CampAssignmentListRequest();
        }
        // Lesson, class and tab are copied each time, so a tab change takes effect on the next
        // call.
        mRequest.id = lessonId;
        mRequest.class_id = classId;
        mRequest.type = currentTab;

        if (refresh) {
            mRequest.resetPage();
        } else {
            mRequest.nextPage();
        }

        getSpiceManager().execute(mRequest, new RequestListener<CampAssignmentListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Either outcome dismisses the dialog and ends both refresh and load-more
                // indicators, whichever one started the call.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Only a failed refresh swaps the list for the empty view; a failed load-more
                // leaves the rows already shown.
                if (refresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(CampAssignmentListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A response counts as usable only when it exists, reports success and carries
                // data.
                boolean success = response != null && response.isSuccess() && response.getData() != null;
                // The list is shown again even if the response is unusable, so an earlier
                // failure's empty view is cleared by any reply.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (success) {
                    if (refresh) {
                        lesson = response.getData().getLesson();
                        myPost = response.getData().getMy_assignment();
                        if (!TextUtils.isEmpty(response.getData().getAssignmentRequirements())) {
                            assignmentRequirements = response.getData().getAssignmentRequirements();
                        }
                        mAdapter.notifyItemRangeInserted(0, 1);
                        // Reassigning starts a new list, so the rows of the previous tab or the
                        // previous refresh are dropped before this page is added.
                        assignments = new ArrayList<>();
                    }

                    // Null or empty pages add nothing; the rows already loaded stay.
                    if (response.getData().getAssignments() != null && response.getData().getAssignments().size() > 0) {
                        assignments.addAll(response.getData().getAssignments());
                    }
                    // The submit button appears only when the user is enrolled, the lesson has
                    // homework, the deadline is 0 (none) or not yet passed, and nothing has been
                    // submitted yet. The deadline is in seconds, so the clock is divided by 1000
                    // before comparing.
                    if (response.getData().getLesson() != null && response.getData().getLesson().is_enrolled()) {
                        if (response.getData().getLesson().is_have_homework() &&
                                (response.getData().getLesson().getAssignment_end_time() == 0 ||
                                        response.getData().getLesson().getAssignment_end_time() >= System.currentTimeMillis() / 1000)) {
                            if (response.getData().getLesson().is_submit_homework()) {
                                bottomView.setVisibility(View.GONE);
                            } else {
                                bottomView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            bottomView.setVisibility(View.GONE);
                        }
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }
                } else {
                    // The server's message is preferred; a fixed text is shown when it is missing
                    // or empty.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Runs on every success path, rebinding the header and all rows from the updated
                // fields.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result of OK for request code 1, the submission screen, triggers a fresh
        // first-page load.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                request(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.getInstance().destroy();
    }

    /**
     * Row 0 is always the header; each later position shows one entry of assignments.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        /**
         * 头布局
         */
        public static final int TYPE_HEADER_VIEW = 0;
        /**
         * 作业的内容
         */
        public static final int TYPE_HOMEWORK_VIEW = 1;

        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header layout and the assignment row layout are each paired with their own
            // holder type; other view types yield null.
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_assignment_list_head, parent, false));
                case TYPE_HOMEWORK_VIEW:
                    return new AssignmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camp_detail_assignment, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    headerHolder.bindView(position);
                    break;
                case TYPE_HOMEWORK_VIEW:
                    AssignmentViewHolder assignmentHolder = (AssignmentViewHolder) holder;
                    assignmentHolder.bindView(position);
                    break;
            }
        }

        /**
         * One header plus one row per assignment, so 20 assignments give 21 rows and an empty list
         * still shows the header.
         */
        @Override
        public int getItemCount() {
            return getHeaderViewCount() + (assignments != null ? assignments.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            }
            return TYPE_HOMEWORK_VIEW;
        }

        /**
         * 判断当前下标是否为头布局
         */
        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        /**
         * Fixed at 1; the index shift in AssignmentViewHolder.bindView relies on this count.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        /**
         * Renders one assignment: author, time, optional text, an image grid and the first
         * review's tutor, plus the review list.
         */
        public class AssignmentViewHolder extends BaseViewHolder {
            @BindView(R.id.user_assignment_face)
            UserFaceView faceView;
            @BindView(R.id.tv_assignment_username)
            TextView nameTv;
            @BindView(R.id.tv_assignment_time)
            TextView timeTv;
            @BindView(R.id.gv_assignment_images)
            GridView imagesGv;
            @BindView(R.id.tv_assignment_content)
            TextView contentTv;
            @BindView(R.id.rl_review_title)
            RelativeLayout reviewTitleRl;
            @BindView(R.id.list_review_view)
            ListView mListView;
            @BindView(R.id.rl_tutor)
            RelativeLayout tutorRl;
            @BindView(R.id.user_tutor_face)
            UserFaceView faceTutorView;
            @BindView(R.id.tv_tutor_username)
            TextView nameTutorTv;
            @BindView(R.id.tv_tutor_time)
            TextView timeTutorTv;
            @BindView(R.id.tv_tag)
            TextView tagTv;
            /**
             * Both adapters are recreated on every bind, so a recycled row never keeps another
             * assignment's images or reviews.
             */
            private AssignmentReviewAdapter mReviewAdapter;
            private CourseInfoGridAdapter imagesAdapter;

            public AssignmentViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(final int position) {
                super.bindView(position);
                // Subtracting the header count maps list position to data index, so position 5
                // reads assignments index 4.
                AssignmentInfo data = assignments.get(position - getHeaderViewCount());
                if (data != null) {
                    // With a null author the face and name keep whatever the recycled row showed
                    // before.
                    if (data.getAuthor() != null) {
                        faceView.setUser(data.getAuthor(), true);
                        nameTv.setText(data.getAuthor().getName());
                    }
                    // The tag is shown only for assignments marked good and hidden otherwise, so
                    // recycled rows reset it.
                    if (data.isIs_good()) {
                        tagTv.setVisibility(View.VISIBLE);
                    } else {
                        tagTv.setVisibility(View.GONE);
                    }
                    // ctime is in seconds; multiplying by 1000L in long arithmetic avoids int
                    // overflow, so 120 becomes 120000 ms before the relative-time text is built.
                    timeTv.setText(DateUtils.getRelativeTimeSpanString(data.getCtime() * 1000L));
                    if (!TextUtils.isEmpty(data.getContent())) {
                        contentTv.setVisibility(View.VISIBLE);
                        contentTv.setText(data.getContent());
                    } else {
                        contentTv.setVisibility(View.GONE);
                    }
                    imagesAdapter = new CourseInfoGridAdapter(CampAssignmentListActivity.this);
                    imagesGv.setAdapter(imagesAdapter);
                    imagesAdapter.clear();
                    List imageList = data.getImages();
                    // Column count follows image count: one image gives 1 column, two give 2,
                    // three or more give 3.
                    if (imageList != null && imageList.size() > 0) {
                        if (imageList.size() == 1) {
                            imagesGv.setNumColumns(1);
                        } else if (imageList.size() == 2) {
                            imagesGv.setNumColumns(2);
                        } else {
                            imagesGv.setNumColumns(3);
                        }
                        imagesAdapter.addAll(imageList);
                    }
                    // The click opens the full-screen image viewer at the tapped index with the
                    // whole image list of this assignment.
                    imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps reporting a negative id are ignored.
                            if (id < 0) {
                                return;
                            }
                            Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                            intent.putExtra("entrance", 3);
                            intent.putExtra("current_img_position", position);
                            intent.putParcelableArrayListExtra("array", (ArrayList) imageList);
                            mContext.startActivity(intent);
                            Stat.event(CampAssignmentListActivity.this, "作业列表", "点击作业列表图片",
                                    "id=" + lessonId + "&class_id=" + classId + "&assignment_id=" + data.getId());
                        }
                    });

                    // The assignment's tutor is set first and replaced by the first review's
                    // author when that review has one.
                    mReviewAdapter = new AssignmentReviewAdapter(mContext);
                    mReviewAdapter.setTutor(data.getTutor());
                    mListView.setAdapter(mReviewAdapter);
                    mReviewAdapter.clear();
                    // The tutor header is filled from the first review only; all reviews go into
                    // the list below it.
                    if (data.getReviews() != null && data.getReviews().size() > 0) {
                        ReviewInfo reviewInfo = data.getReviews().get(0);
                        if (reviewInfo != null && reviewInfo.getUser() != null) {
                            tutorRl.setVisibility(View.VISIBLE);
                            faceTutorView.setUser(reviewInfo.getUser(), false);
                            nameTutorTv.setText(reviewInfo.getUser().getName());
                            mReviewAdapter.setTutor(reviewInfo.getUser());
                        }
                        int create_at = data.getReviews().get(0).getCreate_at();
                        // create_at is in seconds and is shown as a date only, formatted in the
                        // device's locale.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        timeTutorTv.setText(format.format(create_at * 1000L));
                        mReviewAdapter.addAll(data.getReviews());
                    } else {
                        // Without reviews the tutor header is hidden, and the review list stays
                        // empty after clear().
                        tutorRl.setVisibility(View.GONE);
                    }
                    mReviewAdapter.notifyDataSetChanged();
                }

            }
        }

        /**
         * Renders the single header row: lesson banner and name, deadline, the user's own posts,
         * the requirements HTML, the tab bar and an empty-state block.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.fl_head)
            FrameLayout topFl;
            @BindView(R.id.iv_banner)
            ImageView imgIv;
            @BindView(R.id.iv_banner_mask)
            ImageView maskIv;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.rl_homework)
            RelativeLayout homeworkRl;
            @BindView(R.id.lv_my_post)
            MeasuredListView myPostLv;
            @BindView(R.id.tv_time)
            TextView timeTv;
            @BindView(R.id.rl_assignment_requirements)
            RelativeLayout assignmentRequirementsRl;
            @BindView(R.id.tv_assignment_requirements)
            HtmlTextView assignmentRequirementsTv;
            @BindView(R.id.tab_layout)
            CommonTabLayout tabLayout;
            @BindView(R.id.rl_empty)
            public RelativeLayout emptyView;
            private AssignmentPostAdapter mAdapter;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                /*头图按屏宽以375:230的比例缩放*/
                int width = ScreenUtil.getScreenWidth(mContext);
                ViewGroup.LayoutParams vp = imgIv.getLayoutParams();
                vp.width = width;
                // Banner height keeps a 375:230 ratio to screen width; for a width of 1080, 1080 /
                // 375.0 = 2.88, times 230 gives 662.4, truncated to 662 pixels.
                vp.height = (int) ((float) (width / 375.0) * 230.0f);
                imgIv.setLayoutParams(vp);
                // The mask shares the same layout params, so it always covers exactly the banner
                // area.
                maskIv.setLayoutParams(vp);

                // Marked as the user's own posts; the adapter is rebuilt on each bind and filled
                // later in setData().
                mAdapter = new AssignmentPostAdapter(mContext);
                mAdapter.setMy(true);
                myPostLv.setAdapter(mAdapter);
                mAdapter.setAdapterClickListener(new OpenCourseHomeworkPostAdapter.AdapterClickListener() {
                    @Override
                    public void refreshView() {
                    }

                    // Deleting only removes the post from the local lists and hides the section
                    // once it is empty. Nothing is fetched again.
                    @Override
                    public void delete(int position) {
                        // myPost and the adapter hold the same items in the same order, so one
                        // position removes the matching entry from both.
                        if (mAdapter.getCount() > 0) {
                            myPost.remove(position);
                            mAdapter.remove(mAdapter.getItem(position));
                            if (mAdapter.getCount() > 0) {
                                homeworkRl.setVisibility(View.VISIBLE);
                            } else {
                                homeworkRl.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                // The shared tab list is rebuilt from tabs on every header bind before being
                // handed to the tab bar.
                mTabEntities = new ArrayList<>();
                if (tabs != null) {
                    for (int i = 0; i < tabs.length; i++) {
                        String s = tabs[i];
                        if (s == null) continue;
                        mTabEntities.add(new TabEntity(s));
                    }
                }
                tabLayout.setTabData(mTabEntities);
                // Restores the selected tab after the header is rebound, since the tab bar is set
                // up again each time.
                tabLayout.setCurrentTab(currentTab);
                // Selecting or reselecting a tab both store the index and restart at the first
                // page of that type.
                tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        currentTab = position;
                        request(true);
                        Stat.event(CampAssignmentListActivity.this, "作业列表", "切换["
                                        + tabs[currentTab] + "]",
                                "id=" + lessonId + "&class_id=" + classId);
                    }

                    @Override
                    public void onTabReselect(int position) {
                        currentTab = position;
                        request(true);
                        Stat.event(CampAssignmentListActivity.this, "作业列表", "切换["
                                        + tabs[currentTab] + "]",
                                "id=" + lessonId + "&class_id=" + classId);
                    }
                });


                // The header's empty block shows when no assignments are loaded, so an empty tab
                // still displays the header above it.
                if (assignments != null && assignments.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Fills lesson details, the user's posts and the requirements after the listeners
                // above are in place.
                setData();
            }

            /**
             * Reads the activity's lesson, myPost and assignmentRequirements fields, so it
             * reflects whatever the last response stored.
             */
            public void setData() {
                if (lesson != null) {
                    nameTv.setText(lesson.getName());
                    LoadImageUtil.loadStringPath(mContext, lesson.getBanner(), imgIv);
                    // A deadline of 0 or less is shown as a fixed text instead of a date.
                    if (lesson.getAssignment_end_time() > 0) {
                        timeTv.setText(TimeFormatUtils.getFormatDate_YMD(lesson.getAssignment_end_time()));
                    } else {
                        timeTv.setText("无限制");
                    }
                }

                // Clearing first keeps a rebind from listing the user's posts twice.
                mAdapter.clear();
                if (myPost != null && myPost.size() > 0) {
                    homeworkRl.setVisibility(View.VISIBLE);
                    mAdapter.addAll(myPost);
                } else {
                    homeworkRl.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(assignmentRequirements)) {
                    assignmentRequirementsRl.setVisibility(View.VISIBLE);

                    // Each <img> tag is wrapped in a link whose href is img_<n>, where n is its
                    // order in the text. Its src is stored in list, so tapping the link opens the
                    // viewer at that image. The matcher keeps scanning the original string, so
                    // rewriting the local copy does not shift its position.
                    String html = assignmentRequirements;
                    // Matches each whole img tag up to the first closing bracket.
                    Pattern p = Pattern.compile("<img[^>]*>");
                    Matcher m = p.matcher(assignmentRequirements);
                    int i = 0;
                    final ArrayList<String> list = new ArrayList<>();
                    while (m.find()) {
                        // The first tag becomes <a href="img_0"><img ...></a>, the second gets
                        // img_1, and so on.
                        String s = "<a href=\"img_" + i + "\">" + m.group(0) + "</a>";
                        html = html.replace(m.group(0), s);
                        // Group 3 is the text between the quotes of a src attribute in upper or
                        // lower case; tags with no such attribute add nothing to list.
                        Pattern srcPattern = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
                        Matcher srcMatcher = srcPattern.matcher(m.group(0));
                        if (srcMatcher.find()) {
                            list.add(srcMatcher.group(3));
                        }
                        i++;
                    }
                    // Images in the HTML are loaded over HTTP into the text view by the library's
                    // image getter.
                    assignmentRequirementsTv.setHtml(html, new HtmlHttpImageGetter(assignmentRequirementsTv, null, true));
                    assignmentRequirementsTv.setOnClickATagListener(new OnClickATagListener() {
                        @Override
                        public boolean onClick(View widget, String spannedText, String href) {
                            try {
                                // An href of img_2 splits into img and 2, opening the viewer at
                                // position 2 of list.
                                String[] hrefs = href.split("_");
                                if (hrefs.length >= 2 && hrefs[0].equals("img")) {
                                    int position = Integer.parseInt(hrefs[1]);
                                    Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                                    // The viewer is given the src list collected above and the
                                    // index taken from the tapped link.
                                    intent.putExtra("entrance", 0);
                                    intent.putStringArrayListExtra("image_list", list);
                                    intent.putExtra("current_img_position", position);
                                    mContext.startActivity(intent);
                                }
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });
                } else {
                    // Without requirements the whole requirements block is hidden.
                    assignmentRequirementsRl.setVisibility(View.GONE);
                }


            }
        }
    }

}

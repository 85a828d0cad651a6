/*
 * Shows a training-camp lesson as a header row (video player, course title, share button) above a
 * horizontal strip of the course's lessons, with a bottom link to the lesson's assignments.
 * onCreate reads the lesson, class and video ids, then request(true) loads the first page;
 * pull-to-refresh repeats that and load-more fetches the next page, appending lessons. A
 * successful response replaces or extends the shared fields courseName, lesson, share and lessons,
 * then rebinds the outer adapter, whose two rows read those fields directly at bind time. Tapping
 * a lesson in the strip makes it the current lesson and rebinds, which sets up the player again.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.LessonInfo;
import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.Video;
import com.elrato.mochi.network.camp.CampVideoRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;
import com.elrato.mochi.utils.ScreenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 训练营视频详情页
 */
public class CampVideoActivity extends BaseFragmentActivity {

    /**
     * Ids come from the launching intent's extras and are 0 when an extra is absent; every request
     * sends all three, and the assignments link passes lessonId and classId.
     */
    private int classId;
    private int lessonId;
    private int videoId;

    private ItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;
    private MyProgressDialog mProgressDialog;
    /**
     * Kept across calls so its page counter carries over between refresh and load-more.
     */
    private CampVideoRequest mRequest;
    private ShareInfo share;

    public String courseName;
    /**
     * Lessons gathered over every loaded page: a refresh starts a new list and load-more appends
     * to it, and the strip adapter is handed this list by reference.
     */
    private List<LessonInfo> lessons;
    /**
     * The lesson shown in the header, set from a first-page response or from a tapped strip row,
     * and compared by lesson video id for row highlighting and the bottom link.
     */
    private LessonInfo lesson;

    private TextView bottomView;

    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_video);
        setTitle("课程详情");
        initView();

        // Extras are read before the first request because request copies these ids into the
        // request object on each call.
        if (getIntent() != null) {
            lessonId = getIntent().getIntExtra("id", 0);
            classId = getIntent().getIntExtra("class_id", 0);
            videoId = getIntent().getIntExtra("video_id", 0);
        }

        // Both request callbacks dismiss the dialog if it is showing, so it covers only this first
        // load.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Refresh reloads from the first page; load-more advances the request's page and appends
        // what comes back.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                request(false);
            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b);
        mEmptyView.setText("查无课程信息");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        bottomView = (TextView) findViewById(R.id.tv_bottom_look);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createCampAssignmentList(CampVideoActivity.this,
                        lessonId, classId));
                Stat.event(CampVideoActivity.this, "训练营视频详情", "查看作业");
            }
        });
    }

    /**
     * Reuses one request object: isRefresh resets its page, otherwise it moves one page on, and
     * the three ids are copied in before every execute. Both callbacks stop the refresh and the
     * load-more indicators, whichever one started the call.
     */
    private void request(boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new CampVideoRequest();
        }

        if (isRefresh) {
            mRequest.resetPage();
        } else {
            mRequest.nextPage();
        }

        mRequest.id = lessonId;
        mRequest.classId = classId;
        mRequest.videoId = videoId;
        getSpiceManager().execute(mRequest, new RequestListener<CampVideoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Only a failed first-page load swaps the list for the empty view with a network
                // message; a failed load-more keeps what is already shown.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(CampVideoRequest.Response result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                boolean hasSuccess =
                        result != null && result.isSuccess() && result.getData() != null;

                // The list is made visible on any success callback, even when the body reports
                // failure, so content from an earlier load stays on screen.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (hasSuccess) {
                    // A first page replaces the header data and starts an empty lesson list before
                    // this page's lessons are added, so refreshing does not duplicate rows.
                    if (isRefresh) {
                        courseName = result.getData().getCourse_name();
                        lesson = result.getData().getLesson();
                        share = result.getData().getShare();
                        lessons = new ArrayList<>();

                        getVideoProgress();
                    }

                    if (result.getData().getLessons() != null
                            && result.getData().getLessons().size() > 0) {
                        // Covers a load-more that arrives before any first page succeeded, while
                        // lessons is still null.
                        if (lessons == null) {
                            lessons = new ArrayList<>();
                        }
                        lessons.addAll(result.getData().getLessons());
                    }

                    // Rechecked after every page because the last loaded lesson changes as pages
                    // are appended.
                    refreshBottom();
                } else {
                    if (result != null && !TextUtils.isEmpty(result.message)) {
                        App.getInstance().showToast(result.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                // Runs on failure too, rebinding both rows from whatever the fields now hold.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getVideoProgress() {

    }

    /**
     * Shows the assignments link only when the current lesson is enrolled, has homework, and has
     * the same lesson video id as the last lesson loaded so far. Example: loaded ids 11, 12, 13
     * with current 13 shows it; current 12, an empty list or a null lesson hides it.
     */
    private void refreshBottom() {
        if (lesson != null && lesson.is_enrolled() && lesson.is_have_homework()) {
            if (lessons != null && lessons.size() > 0) {
                int lastLessonId = lesson.getLesson_video_id();
                LessonInfo last = lessons.get(lessons.size() - 1);
                if (lastLessonId == last.getLesson_video_id()) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                }
            } else {
                bottomView.setVisibility(View.GONE);
            }
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity handles it only when the player
        // reports it did not.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every player whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    /**
     * Outer list whose two rows read the activity's fields when bound, so the activity pushes new
     * data by calling notifyDataSetChanged.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.BaseViewHolder> {

        /**
         * View types from getItemViewType; onCreateViewHolder inflates a layout for each and
         * creates no holder for any other value.
         */
        public static final int TYPE_HEADER_VIEW = 0;
        public static final int TYPE_SCORLL_VIEW = 1;

        private Context mContext;

        public ItemAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_camp_video_head, parent, false));
                case TYPE_SCORLL_VIEW:
                    return new LessonViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_camp_video_lesson, parent, false));
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case TYPE_HEADER_VIEW:
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.bindView(position);
                    break;
                case TYPE_SCORLL_VIEW:
                    LessonViewHolder lessonViewHolder = (LessonViewHolder) holder;
                    lessonViewHolder.bindView(position);
                    break;
            }
        }

        /**
         * Position 0 is below the header count of 1 and gets the header type; position 1 gets the
         * lesson-strip type.
         */
        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            }
            return TYPE_SCORLL_VIEW;
        }

        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        protected int getHeaderViewCount() {
            return 1;
        }

        /**
         * One header plus one strip row; the strip itself scrolls through all loaded lessons.
         */
        @Override
        public int getItemCount() {
            return 2;
        }

        /**
         * Binds the annotated view fields in its constructor, so a subclass's fields are set
         * before any bindView call; the base bindView does nothing.
         */
        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bindView(int position) {
            }
        }

        /**
         * Header row holding the player, the course title and the share button.
         */
        public class HeaderViewHolder extends BaseViewHolder {

            @BindView(R.id.jz_video)
            JzvdStdSpeed jzVideo;
            @BindView(R.id.btn_share)
            Button shareBtn;
            @BindView(R.id.tv_title)
            TextView titleTv;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Sets up the player again on every bind from the current lesson, so refreshing or
             * switching lessons reloads the video.
             */
            @Override
            public void bindView(int position) {
                super.bindView(position);

                int width = ScreenUtil.getScreenWidth(mContext);
                float widthF = (float) (width / 375.0);
                int height = (int) (widthF * 230);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, height);
                // The poster is the lesson thumbnail with a blur, using a black drawable while
                // loading and on error; it is skipped when there is no thumbnail.
                if (lesson != null && !TextUtils.isEmpty(lesson.getVideo_thumb())) {
                    RequestBuilder requestBuilder = Glide.with(mContext)
                            .load(lesson.getVideo_thumb())
                            .error(R.drawable.black)
                            .placeholder(R.drawable.black)
                            .transform(new BlurTransformation(20));
                    requestBuilder.into(jzVideo.posterImageView);
                }

                // With a video list, each clarity code 0 to 3 becomes a labelled source, and null
                // entries or other codes are skipped. The LinkedHashMap keeps insertion order, so
                // index 0 plays the first mapped video, and a repeated clarity replaces its URL
                // but keeps its original slot.
                if (lesson != null
                        && lesson.getVideos() != null
                        && lesson.getVideos().size() > 0) {
                    LinkedHashMap<String, String> sources = new LinkedHashMap<>();
                    for (Video video : lesson.getVideos()) {
                        if (video == null) {
                            continue;
                        }
                        switch (video.getClarity()) {
                            case 0:
                                sources.put("标清", video.getUrl());
                                break;
                            case 1:
                                sources.put("高清", video.getUrl());
                                break;
                            case 2:
                                sources.put("超清", video.getUrl());
                                break;
                            case 3:
                                sources.put("普通", video.getUrl());
                                break;

                            default:
                                break;
                        }
                    }

                    JZDataSource jzDataSource = new JZDataSource(sources, "");
                    jzDataSource.looping = false;
                    jzDataSource.currentUrlIndex = 0;
                    jzDataSource.headerMap.put("key", "value");
                    // normal (non-fullscreen) screen mode
                    jzVideo.setUp(jzDataSource, 0);
                } else {
                    // Falls back to the single video with the lesson name as title; with neither,
                    // the player is not set up.
                    if (lesson != null && lesson.getVideo() != null) {
                        jzVideo.setUp(lesson.getVideo(), lesson.getName());
                    }
                }

                // Progress saving and the analytics listener are turned on only when a video
                // source exists. SAVE_PROGRESS is a static flag, so once set it stays on for every
                // player in the process.
                if (lesson != null && (
                        (lesson.getVideos() != null && lesson.getVideos().size() > 0) ||
                                lesson.getVideo() != null)) {
                    Jzvd.SAVE_PROGRESS = true;
                    jzVideo.setOnVideoChangeListener(new JzvdStdSpeed.OnVideoChangeListener() {
                        @Override
                        public void onProgress(int percent, long position, long duration) {


                        }

                        @Override
                        public void onStatePlaying() {
                            Stat.event(CampVideoActivity.this, "训练营视频播放", "视频播放开始");
                        }

                        @Override
                        public void onStatePause() {
                            Stat.event(CampVideoActivity.this, "训练营视频播放", "视频播放暂停");
                        }

                        @Override
                        public void onStateError() {
                            Stat.event(CampVideoActivity.this, "训练营视频播放", "视频播放失败");
                        }

                        @Override
                        public void onStateAutoComplete() {
                            Stat.event(CampVideoActivity.this, "训练营视频播放", "视频自动播放完成");
                        }
                    });
                }

                // An empty course name leaves the title view's current text in place.
                if (!TextUtils.isEmpty(courseName)) {
                    titleTv.setText(courseName);
                }

                // Sharing needs a login: a logged-in user gets a board with two share targets and
                // the share info from the last first-page load, otherwise a login prompt; each
                // outcome logs its own event.
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LocalSession.getInstance().hasLogin()) {
                            SHARE_MEDIA[] mediaList =
                                    new SHARE_MEDIA[] {
                                            SHARE_MEDIA.WEIXIN_CIRCLE,
                                            SHARE_MEDIA.WEIXIN
                                    };
                            CustomShareBoard board = new CustomShareBoard(CampVideoActivity.this,
                                    mediaList);
                            // share is null until a first page has loaded successfully.
                            board.setSharable(share);
                            board.show();
                            Stat.event(CampVideoActivity.this, "训练营视频详情", "分享");
                        } else {
                            App.showNeedLogin(mContext);
                            Stat.event(CampVideoActivity.this, "训练营视频详情", "分享未登录");
                        }
                    }
                });
            }
        }

        /**
         * Strip row: a horizontal list of every loaded lesson.
         */
        public class LessonViewHolder extends BaseViewHolder {

            @BindView(R.id.recycler_lesson_view)
            RecyclerView mLessonRecyclerView;

            public LessonViewHolder(View itemView) {
                super(itemView);
            }

            private LessonListAdapter lessonListAdapter;

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // A new layout manager and adapter on each bind pick up the current lessons list,
                // which a refresh replaces with a new object rather than changing it in place.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mLessonRecyclerView.setLayoutManager(layoutManager);

                lessonListAdapter = new LessonListAdapter(lessons);
                mLessonRecyclerView.setAdapter(lessonListAdapter);
            }
        }
    }

    /**
     * Rows are the lesson list passed in at construction; a null list gives no rows.
     */
    public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.ViewHolder> {

        private List<LessonInfo> mDataList;

        public LessonListAdapter(List<LessonInfo> dataList) {
            mDataList = dataList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_camp_video_child, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final LessonInfo listData = mDataList.get(position);
            holder.nameTv.setText(listData.getName());
            // A null current lesson highlights no row. It matches by lesson video id, not by list
            // position.
            if (lesson != null && lesson.getLesson_video_id() == listData.getLesson_video_id()) {
                holder.nameTv.setTextColor(0xFF766100);
                holder.bgView.setBackgroundResource(R.drawable.btn_camp_lesson_pressed);
            } else {
                holder.nameTv.setTextColor(0xFF000000);
                holder.bgView.setBackgroundResource(R.drawable.btn_camp_lesson_normal);
            }

            // Selecting a row makes it the current lesson without a new request, then rebinds the
            // outer rows so the header player and the highlight follow it, and rechecks the
            // assignments link.
            holder.bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lesson = listData;
                    mAdapter.notifyDataSetChanged();
                    refreshBottom();
                    getVideoProgress();

                    Stat.event(CampVideoActivity.this, "训练营视频详情",
                            "切换课节[" + lesson.getId() + "]");
                }
            });
        }

        @Override
        public int getItemCount() {
            if (mDataList == null) {
                return 0;
            }
            return mDataList.size();
        }

        /**
         * Caches the name text and the tappable background of one lesson row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView nameTv;
            View bgView;

            public ViewHolder(View itemView) {
                super(itemView);
                nameTv = itemView.findViewById(R.id.tv_lesson_name);
                bgView = itemView.findViewById(R.id.bg_lesson);
            }
        }
    }
}

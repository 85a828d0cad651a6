/*
 * Shows the replay of one course lesson, picked by the lessonId and classId intent extras, as a
 * scrolling list of messages with numbered video rows, an enroll button, a share menu and a
 * next-lesson button. Content comes from a Realm OpenCourseCache row when a valid one exists;
 * otherwise load() fetches the first page over the network and loadNextPage() appends further
 * pages on pull-up. The whole message list can also be fetched in one request to jump to the first
 * video, to return to the last-read message, or to write a download cache whose media startCache()
 * hands to the download manager. The shared fields lastVideoNumber, messageslength and
 * nextLessonId are reset or updated by each of these paths, so video numbering, the end-of-list
 * check and the next-lesson button follow whichever source filled the adapter. onPause stores the
 * first visible message as a visit record, and the next fresh onCreate offers a banner that
 * scrolls back to it.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.core.VisitRecordManager;
import com.elrato.mochi.event.AudioEvent;
import com.elrato.mochi.event.OpenCourseDownLoadEvent;
import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.openCourse.OpenCourseCacheRequest;
import com.elrato.mochi.network.openCourse.OpenCourseRecordRequest;
import com.elrato.mochi.realm.objects.OpenCourseCache;
import com.elrato.mochi.realm.objects.OpenCourseMessageCache;
import com.elrato.mochi.realm.objects.RecordRealmObject;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.CourseRecordAdapter;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.MediaPlayerAudioManager;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.OpenCourseDownloadManager;
import com.elrato.mochi.utils.TopSmoothScroller;
import com.elrato.mochi.utils.ViewAnim;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View fields are bound by ButterKnife in onCreate and are null before that call; download and
 * audio events arrive through the public onEvent methods at the end.
 */
public class CourseRecordActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.none_view)
    public NoneView mEmptyView;

    @BindView(R.id.open_course_record_tv_next)
    public TextView nextTv;
    /**
     * Whether the lesson may be watched, taken from the cache or the network response; it drives
     * the enroll button and is pushed back into the adapter after each download-status update.
     */
    private boolean isEnableWatch = false;
    /**
     * Total message count of the lesson; the next-lesson button can appear only once the adapter
     * holds at least this many messages, and never while it is still 0.
     */
    private int messageslength = 0;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_video)
    TextView videoTv;
    @BindView(R.id.btn_enroll)
    Button enrollBtn;
    @BindView(R.id.tv_actionbar_back)
    RelativeLayout backRl;
    @BindView(R.id.rl_more)
    RelativeLayout moreRl;
    private CourseRecordAdapter mAdapter;
    private OpenCourseRecordRequest mRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    private String lessonId;
    /**
     * Assigned only from a non-empty id other than "0", so a later response without a next lesson
     * leaves the earlier value in place.
     */
    private String nextLessonId;
    private int classId;
    /**
     * Number given to the last video message; each new video gets this plus one, so the first is 1
     * and numbering carries on across pages appended by loadNextPage.
     */
    private int lastVideoNumber = 0;

    private ShareInfo shareInfo;

    /**
     * One field serves every request: each request shows a new dialog here and its callbacks
     * dismiss whichever dialog the field then holds.
     */
    private MyProgressDialog mProgressDialog;

    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    private SensorManager sensorManager;

    /**
     * The activity's Realm, handed to the adapter and used for the cache query, the visit record
     * and cache writes; closed in onDestroy.
     */
    private Realm realm;
    /**
     * Async query result for this lesson's cache row; it is valid only when such a row exists, and
     * several actions choose between scrolling locally and fetching the full list on that test.
     */
    private OpenCourseCache result;

    /**
     * Id of the message to return to; written in onPause and read back from the visit record when
     * the banner is tapped.
     */
    private String mLastId;

    private TextView tvRecord;
    /**
     * Hides the last-visit banner after 10 seconds; cancelled when the banner is tapped and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Built during construction on the main thread, so messages from the timer thread and from
     * loadNextPage are handled where views may be touched. Message 1 hides the banner and deletes
     * the visit record, so once the banner times out or more pages are loaded it is not offered
     * again for this lesson.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                tvRecord.setVisibility(View.GONE);
                // Makes sure the held Realm is open before the record manager uses it.
                isCloseRealm();
                VisitRecordManager.getInstance().removeLastCourseRecordVisit(realm, lessonId, classId);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_record);
        setCustomActionBar();
        // Binding must follow setContentView, and initView below uses the bound views.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing lessonId stays null and is passed as is to every query; classId falls back
            // to 0.
            lessonId = intent.getStringExtra("lessonId");
            classId = intent.getIntExtra("classId", 0);
        }

        // The Realm is opened before initView because the adapter receives this instance there.
        realm = Realm.getDefaultInstance();

        initView();
        // Starts the async cache query; its listener later decides whether to render the cache or
        // call load().
        initData();

        // Only a fresh start offers the last-visit banner, so recreation with saved state does not
        // show it again.
        if(savedInstanceState == null) {
            isCloseRealm();
            RecordRealmObject lastVisit = VisitRecordManager.getInstance().getLastCourseRecordVisit(realm, lessonId, classId);
            if (lastVisit == null)
                return;
            tvRecord.setVisibility(View.VISIBLE);
            timer = new Timer();
            // The task runs on the timer's own thread, so it only posts message 1 to the handler
            // instead of touching the banner itself.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 10秒后收回浮层
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 10000);
        }

    }

    private void initData() {
        // findFirstAsync returns at once with an unloaded object; the listener added next receives
        // it when the query finishes.
        result = realm.where(OpenCourseCache.class).equalTo("lessonId", lessonId).findFirstAsync();
        result.addChangeListener(callback);
    }

    private RealmChangeListener callback = new RealmChangeListener<OpenCourseCache>() {
        @Override
        public void onChange(OpenCourseCache openCourseCache) {
            // Results that arrive after finish() are dropped so no views or dialogs are touched on
            // a closing activity.
            if (isFinishing())
                return;

            // With no matching row the async result is loaded but not valid, which falls to the
            // else branch and loads page one from the network behind a progress dialog.
            if (openCourseCache != null && openCourseCache.isLoaded() && openCourseCache.isValid()) {
                setOpenCourseCache(openCourseCache);
            } else {
                if (CourseRecordActivity.this != null && !CourseRecordActivity.this.isFinishing()) {
                    mProgressDialog = new MyProgressDialog(CourseRecordActivity.this);
                    mProgressDialog.show();
                    load();
                }
            }

        }
    };

    /**
     * Fills the adapter from the cached lesson in one pass; the cache holds the whole message
     * list, so load-more is switched off and video numbering restarts at 1.
     */
    private void setOpenCourseCache(OpenCourseCache openCourseCache) {
        mRefreshLayout.setNoMoreData(true);
        mAdapter.clear();
        mAdapter.setCache(true);
        mAdapter.setCacheStatus(openCourseCache.getStatus());
        lastVideoNumber = 0;
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (openCourseCache.getLessonInfo() != null) {
            openCourseCache.getLessonInfo().toOpenCourseLessonInfo();
            String enroll_price = "";
            try {
                if (!TextUtils.isEmpty(openCourseCache.getLessonInfo().getEnroll_price())) {
                    // The price string is divided by 100 before formatting; for example "1990"
                    // becomes 19.9f. An empty or unparseable value leaves an empty price.
                    enroll_price = NumberUtils.doubleString(Float.parseFloat(openCourseCache.getLessonInfo().getEnroll_price()) / 100f);
                }
            } catch (NumberFormatException ex) {
                enroll_price = "";
            }
            mAdapter.setEnroll_price(enroll_price);
            titleTv.setText(openCourseCache.getLessonInfo().getName());
        }
        isEnableWatch = openCourseCache.is_enable_watch();
        mAdapter.setEnableWatch(isEnableWatch);
        if (isEnableWatch) {
            enrollBtn.setVisibility(View.GONE);
        } else {
            enrollBtn.setVisibility(View.VISIBLE);
        }
        mAdapter.setEnableWatch(isEnableWatch);
        if (openCourseCache.getMessages() != null) {
            // messageslength equals the cached count, so the next-lesson check passes as soon as
            // the end of this list is visible.
            messageslength = openCourseCache.getMessages().size();
            for (OpenCourseMessageCache message : openCourseCache.getMessages()) {
                OpenCourseMessage browMessage = message.toOpenCourseMessage();
                // Only video messages take a number; other types leave the counter unchanged.
                if (browMessage.getType().equals("video")) {
                    browMessage.setNumber(lastVideoNumber + 1);
                    lastVideoNumber = browMessage.getNumber();
                }
                mAdapter.add(browMessage);
            }
        }

        if (!TextUtils.isEmpty(openCourseCache.getNext_lesson_id()) && !openCourseCache.getNext_lesson_id().equals("0")) {
            nextLessonId = openCourseCache.getNext_lesson_id();
        }

        // Share data is rebuilt from the cache row's own title, image, url and description,
        // replacing any earlier share info.
        ShareInfo mShareInfo = new ShareInfo();
        mShareInfo.setTitle(openCourseCache.getTitle());
        mShareInfo.setImage(openCourseCache.getImage());
        mShareInfo.setUrl(openCourseCache.getUrl());
        mShareInfo.setDescription(openCourseCache.getDescription());

        shareInfo = mShareInfo;

        // A single full refresh after all rows are added.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the action bar content with a custom full-size layout while keeping the up button.
     */
    private void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.actionbar_open_course_record, null);
            actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Wires the adapter, pull-to-refresh, banner and skip-to-video clicks, sensor objects and list
     * listeners. It must run after ButterKnife.bind and after realm is opened, and before
     * initData, whose listener uses mAdapter.
     */
    private void initView() {
        mAdapter = new CourseRecordAdapter(this);
        mAdapter.setLessonId(lessonId);
        mAdapter.setRecyclerView(mRecyclerView);
        mAdapter.setRealm(realm);
        mAdapter.setUtmSource(getUtmSource());
        // The adapter sends message 1 to ask for a full reload of page one behind a progress
        // dialog.
        mAdapter.setCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    mProgressDialog = new MyProgressDialog(CourseRecordActivity.this);
                    mProgressDialog.show();
                    load();
                }
                return false;
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down reloads from page one, replacing whatever the adapter showed, cached
                // content included.
                load();
                Stat.event(CourseRecordActivity.this, "回放", "下拉刷新", "id=" + lessonId + "&class_id=" + classId);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
                Stat.event(CourseRecordActivity.this, "回放", "上拉加载更多", "id=" + lessonId + "&class_id=" + classId);
            }
        });

        tvRecord = (TextView) findViewById(R.id.tvRecord);
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer keeps it from deleting the visit record that is read just
                // below.
                if (timer != null) {
                    timer.cancel();
                }
                tvRecord.setVisibility(View.GONE);
                isCloseRealm();
                RecordRealmObject lastVisit = VisitRecordManager.getInstance().getLastCourseRecordVisit(realm, lessonId, classId);
                if (lastVisit != null) {
                    mLastId = lastVisit.getLastId();
                }
                // Scrolls to mLastId, fetching the full list first when the cache is not usable.
                requestNextPage();
            }
        });

        videoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps past the opening messages to the first video row.
                requestFirstVideo();
            }
        });
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registered for accelerometer readings in onResume and removed in onPause, feeding the
        // video player's auto-fullscreen listener.
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // All item animations are turned off so rows update in place when download status or
        // numbering changes.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the row holding the current video leaves the window, playback is released,
                // except while that player is in full screen.
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.smoothScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button shows only when the adapter reports the row at getCount() visible and
                // it already holds all messageslength messages; with 40 messages known and 20
                // loaded it stays hidden, and at 40 of 40 it may show.
                if (mAdapter.isVisibleFromPosition(mAdapter.getCount()) && messageslength > 0 && messageslength <= mAdapter.getCount()) {
                    setNextState(true);
                } else {
                    setNextState(false);
                }
            }
        });
    }

    /**
     * 根据列表是否滚动到末尾切换下一节按钮
     */
    private void setOnScrollChangeListener() {
        mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mAdapter.isVisibleFromPosition(mAdapter.getCount()) && messageslength > 0 && messageslength <= mAdapter.getCount()) {
                    setNextState(true);
                } else {
                    setNextState(false);
                }
            }
        });
    }

    /**
     * Rows sit one past their message index, so message p is scrolled to row p + 1; indexes at or
     * past the message count are ignored.
     */
    private void scrollToPosition(int position) {
        if (position < mAdapter.getCount()) {
            TopSmoothScroller mSmoothScroller = new TopSmoothScroller(this);
            mSmoothScroller.smoothScrollToPosition(mRecyclerView, position + 1);
        }

    }

    /**
     * With a valid cache the loaded list is searched for the first video, falling back to message
     * 0 when none is found. Without one, the whole list is fetched, replaces the adapter and the
     * first video is targeted.
     */
    private void requestFirstVideo() {
        Stat.event(this, "回放", "点击跳过回答", "id=" + lessonId + "&class_id=" + classId);
        if (result != null && result.isValid()) {
            int position = 0;
            int i = 0;
            for (OpenCourseMessage mOpenCourseMessage : mAdapter.getMessages()) {
                if (mOpenCourseMessage != null && mOpenCourseMessage.getType().equals("video")) {
                    position = i;
                    break;
                }
                i++;
            }
            scrollToPosition(position);
        } else {
            mProgressDialog = new MyProgressDialog(CourseRecordActivity.this);
            mProgressDialog.show();
            OpenCourseCacheRequest mRequest = new OpenCourseCacheRequest(lessonId);
            getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCacheRequest.Response>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    App.getInstance().showToast("网络不给力");
                }

                @Override
                public void onRequestSuccess(OpenCourseCacheRequest.Response response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (response.getData().getMessages() != null) {
                            messageslength = response.getData().getMessages().size();
                        }
                        // The full list replaces any pages shown so far, so numbering restarts and
                        // load-more is switched off afterwards.
                        if (response.getData().getMessages() != null) {
                            mAdapter.clear();
                            int target = -1;
                            int i = 0;
                            lastVideoNumber = 0;
                            for (OpenCourseMessage message : response.getData().getMessages()) {
                                if (message.getType().equals("video")) {
                                    message.setNumber(lastVideoNumber + 1);
                                    lastVideoNumber = message.getNumber();
                                }
                                mAdapter.add(message);
                                if (message != null && message.getType().equals("video") && target < 0) {
                                    target = i;
                                }
                                i++;
                            }
                            mAdapter.notifyDataSetChanged();
                            // target stays -1 when no video exists; max turns that into message 0.
                            scrollToPosition(Math.max(target, 0));
                            mRefreshLayout.setNoMoreData(true);
                        }
                    } else {
                        App.getInstance().showToast("滚动失败");
                    }

                }
            });
        }


    }

    /**
     * 点击上次听课位置
     */
    private void requestNextPage() {
        Stat.event(this, "回放", "点击上次听课位置", "id=" + lessonId + "&class_id=" + classId);
        // Gives 0 when mLastId is not among the loaded messages, so an unknown id scrolls to the
        // top.
        int targetPositon = getPositionFromLastId();
        // Scrolls locally only with a valid cache and a target inside the list; otherwise the full
        // list is fetched first so the saved message is present.
        if (result != null && result.isValid() && targetPositon < mAdapter.getCount()) {
            scrollToPosition(targetPositon);
        } else {
            mProgressDialog = new MyProgressDialog(CourseRecordActivity.this);
            mProgressDialog.show();
            OpenCourseCacheRequest mRequest = new OpenCourseCacheRequest(lessonId);
            getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCacheRequest.Response>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    App.getInstance().showToast("网络不给力");
                    Stat.event(CourseRecordActivity.this, "回放", "点击上次听课位置，网络不给力", "id=" + lessonId + "&class_id=" + classId);
                }

                @Override
                public void onRequestSuccess(OpenCourseCacheRequest.Response response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (response.getData().getMessages() != null) {
                            messageslength = response.getData().getMessages().size();
                        }
                        if (response.getData().getMessages() != null) {
                            mAdapter.clear();
                            int target = 0;
                            int i = 0;
                            lastVideoNumber = 0;
                            for (OpenCourseMessage message : response.getData().getMessages()) {
                                if (message.getType().equals("video")) {
                                    message.setNumber(lastVideoNumber + 1);
                                    lastVideoNumber = message.getNumber();
                                }
                                mAdapter.add(message);
                                if (message != null && message.getType().equals("video") && target <= 0) {
                                    target = i;
                                }
                                i++;
                            }
                            mAdapter.notifyDataSetChanged();
                            // The position is looked up again now that the adapter holds the full
                            // list.
                            scrollToPosition(getPositionFromLastId());
                            mRefreshLayout.setNoMoreData(true);
                        }
                    } else {
                        App.getInstance().showToast("滚动失败");
                        Stat.event(CourseRecordActivity.this, "回放", "点击上次听课位置获取失败", "id=" + lessonId + "&class_id=" + classId);
                    }
                }
            });
        }
    }

    /**
     * Linear scan of the adapter's messages for the first id equal to mLastId; returns 0 when none
     * matches, including when mLastId is null.
     */
    private int getPositionFromLastId() {
        int targetPositon = 0;
        int i = 0;
        for (OpenCourseMessage message : mAdapter.getMessages()) {
            if (message != null && message.getId().equals(mLastId)) {
                targetPositon = i;
                break;
            }
            i++;
        }
        return targetPositon;
    }

    /**
     * The request object is reused with its page reset and the retry flag cleared; on success the
     * adapter is cleared before the page is added, so it always ends with just page one.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseRecordRequest(lessonId, classId);
        }
        mRequest.resetPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseRecordRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed first page hides the list and shows the error text in the empty view,
                // even if content was shown before.
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A response with null data counts as empty and shows the no-messages view.
                boolean hasData = response != null && response.getData() != null;

                mAdapter.clear();
                lastVideoNumber = 0;
                if (hasData) {
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (response.getData().getLesson() != null) {
                        mAdapter.setClassId(classId);
                        mAdapter.setOpenCourse(response.getData().getLesson());
                        mAdapter.setEnableWatch(response.getData().is_enable_watch());
                        String enroll_price = "";
                        try {
                            if (!TextUtils.isEmpty(response.getData().getLesson().getEnroll_price())) {
                                enroll_price = NumberUtils.doubleString(Float.parseFloat(response.getData().getLesson().getEnroll_price()) / 100f);
                            }
                        } catch (NumberFormatException ex) {
                            enroll_price = "";
                        }
                        mAdapter.setEnroll_price(enroll_price);
                        mAdapter.setCourseId(response.getData().getLesson().getCourse_id());
                        titleTv.setText(response.getData().getLesson().getName());
                        // The skip-to-video button appears only when the lesson reports
                        // is_have_ask.
                        if (mAdapter.getOpenCourse().is_have_ask()) {
                            videoTv.setVisibility(View.VISIBLE);
                        } else {
                            videoTv.setVisibility(View.GONE);
                        }
                    }
                    isEnableWatch = response.getData().is_enable_watch();
                    mAdapter.setEnableWatch(isEnableWatch);
                    if (isEnableWatch) {
                        enrollBtn.setVisibility(View.GONE);
                    } else {
                        enrollBtn.setVisibility(View.VISIBLE);
                    }

                    if (response.getData().getMessages() != null) {
                        for (OpenCourseMessage message : response.getData().getMessages()) {
                            if (message.getType().equals("video")) {
                                message.setNumber(lastVideoNumber + 1);
                                lastVideoNumber = message.getNumber();
                            }
                            mAdapter.add(message);
                        }
                    }
                    if (!TextUtils.isEmpty(response.getData().getNext_lesson_id()) && !response.getData().getNext_lesson_id().equals("0")) {
                        nextLessonId = response.getData().getNext_lesson_id();
                    }
                    // Taken straight from the response and may be null, in which case the share
                    // menu shows the invalid-share toast.
                    shareInfo = response.getData().getShare();
                } else {
                    mEmptyView.setText("无消息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Runs alongside the page request to learn the total message count, which paged responses
        // do not give; a failure leaves messageslength unchanged.
        getMessagesLength();
    }

    /**
     * Appends the next page. Message 1 to the handler first hides the last-visit banner and
     * deletes its record.
     */
    private void loadNextPage() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

        // After a failed attempt the page is not advanced, so the following pull asks for the same
        // page again.
        if (!mRetryPage) mRequest.nextPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseRecordRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mRetryPage = true;
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordRequest.Response response) {

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                boolean hasData = response != null && response.getData() != null;

                if (hasData) {
                    if (response.getData().getMessages() != null) {
                        for (OpenCourseMessage message : response.getData().getMessages()) {
                            if (message.getType().equals("video")) {
                                // Numbering continues from lastVideoNumber; after five earlier
                                // videos the first video on this page becomes 6.
                                message.setNumber(lastVideoNumber + 1);
                                lastVideoNumber = message.getNumber();
                            }
                            mAdapter.add(message);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sensor listener is removed and playback released whenever the activity leaves the
        // foreground.
        sensorManager.unregisterListener(sensorEventListener);
        Jzvd.releaseAllVideos();
        isCloseRealm();
        // The first visible message is saved as the return point only past index 4, so near the
        // top no record is written and an earlier one stays in place.
        int firstIndex = mAdapter.getFirstVisiblePosition();
        if (firstIndex < mAdapter.getCount() && mAdapter.getItem(firstIndex) != null && firstIndex > 4) {
            mLastId = mAdapter.getItem(firstIndex).getId();
            VisitRecordManager.getInstance().setLastCourseRecordVisit(realm, mLastId, lessonId, classId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Paired with the unregister in onPause.
        sensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops shared audio playback, then closes this activity's Realm and cancels the banner
        // timer so it cannot post after destroy.
        MediaPlayerAudioManager.getInstance().destroy();
        if (realm != null) {
            realm.removeChangeListener(callback);
            realm.close();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick(R.id.open_course_record_tv_next)
    public void onNextClick() {
        // With no next lesson id the click only logs the event.
        if (!TextUtils.isEmpty(nextLessonId)) {
            Stat.onClickWeixinCourseRecord(this, nextLessonId);
            this.startActivity(IntentFactory.createOpenCourseRecord(this, nextLessonId, classId, getUtmSource()));
        }
        Stat.event(this, "回放", "下一节", "id=" + lessonId + "&class_id=" + classId);
    }

    @OnClick(R.id.rl_more)
    public void onMoreClick(View view) {
        switch (view.getId()) {
            case R.id.rl_more:
                if (shareInfo != null) {
                    // Sharing is offered to the two WeChat targets.
                    SHARE_MEDIA[] mShareMedias = {
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.WEIXIN,
                    };
                    CustomShareBoard mCustomShareBoard = new CustomShareBoard(this, mShareMedias);
                    mCustomShareBoard.setSharable(shareInfo);
                    mCustomShareBoard.show();
                } else {
                    Toast.makeText(this, "无效分享", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @OnClick(R.id.btn_enroll)
    public void onEnrollClick() {
        if (mAdapter.getOpenCourse() != null) {
            Stat.onClickWeixinCourseEnroll(this, mAdapter.getOpenCourse().getCourse_id());
            Stat.event(this, "回放", "报名", "id=" + lessonId + "&class_id=" + classId);
            try {
                this.startActivity(IntentFactory.createOpenCourseChoose(this, mAdapter.getOpenCourse().getCourse_id(), classId, "", getUtmSource()));

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Fetches the full message list only to update messageslength.
     */
    private void getMessagesLength() {
        OpenCourseCacheRequest mRequest = new OpenCourseCacheRequest(lessonId);
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCacheRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(OpenCourseCacheRequest.Response response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    if (response.getData().getMessages() != null) {
                        messageslength = response.getData().getMessages().size();
                    }
                }
            }
        });
    }

    /**
     * With a valid cache row the status flips between 2 and 1 in a Realm transaction and
     * downloading is paused or resumed. Otherwise the full lesson is fetched, written as a new
     * cache row with status 2, and its media is queued.
     */
    public void onCacheClick() {
        // 状态 2 为下载中，1 为暂停
        if (result != null && result.isValid() && result.getStatus() == 2) {
            realm.beginTransaction();
            result.setStatus(1);
            realm.commitTransaction();
            mAdapter.setCacheStatus(result.getStatus());
            OpenCourseDownloadManager.instance().pause(result.getLessonId());
        } else if (result != null && result.isValid() && result.getStatus() == 1) {
            realm.beginTransaction();
            result.setStatus(2);
            realm.commitTransaction();
            // Resuming queues only messages whose local file is missing, as startCache filters
            // them.
            startCache(result);
        } else {
            mProgressDialog = new MyProgressDialog(CourseRecordActivity.this);
            mProgressDialog.show();
            OpenCourseCacheRequest mRequest = new OpenCourseCacheRequest(lessonId);
            getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCacheRequest.Response>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    App.getInstance().showToast("网络异常，请稍后重试");
                }

                @Override
                public void onRequestSuccess(OpenCourseCacheRequest.Response response) {

                    if (response != null && response.isSuccess() && response.getData() != null) {
                        if (response.getData().getMessages() != null) {
                            messageslength = response.getData().getMessages().size();
                        }
                        // Built unmanaged and filled inside the async transaction;
                        // copyToRealmOrUpdate stores it, replacing an existing row with the same
                        // primary key.
                        OpenCourseCache cache = new OpenCourseCache();

                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                cache.setLessonId(lessonId);
                                cache.setIs_enable_watch(response.getData().is_enable_watch());
                                cache.setNext_lesson_id(response.getData().getNext_lesson_id());
                                cache.setLessonInfo(response.getData().getLesson());
                                cache.setMessages(response.getData().getMessages(), realm);
                                if (response.getData().getShare() != null) {
                                    cache.setTitle(response.getData().getShare().getTitle());
                                    cache.setUrl(response.getData().getShare().getUrl());
                                    cache.setImage(response.getData().getShare().getImage());
                                    cache.setDescription(response.getData().getShare().getDescription());
                                }
                                realm.copyToRealmOrUpdate(cache.getLessonInfo());
                                cache.setStatus(2);
                                realm.copyToRealmOrUpdate(cache);
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                // startCache gets the unmanaged object with the messages set
                                // above, and initData runs a new async query so the listener
                                // renders from the stored row.
                                startCache(cache);
                                initData();
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                App.getInstance().showToast("缓存失败");
                            }
                        });
                    } else {
                        App.getInstance().showToast("缓存失败");
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Queues downloads for each image, voice and video message whose local file is absent; other
     * types are skipped. The url, id and type lists stay index-aligned, so entry i of each
     * describes one message, and nothing is sent when every file exists.
     */
    public void startCache(OpenCourseCache cache) {
        if (cache == null) {
            return;
        }
        if (cache.getMessages() != null && cache.getMessages().size() > 0) {
            List<String> urls = new ArrayList<>();
            List<String> msgids = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (OpenCourseMessageCache message : cache.getMessages()) {
                //过滤本地存在的
                if (TextUtils.isEmpty(message.getLocalPath()) || !new File(message.getLocalPath()).exists()) {
                    if (message.getType().equals("image")) {
                        urls.add(message.getImage());
                        msgids.add(message.getId());
                        types.add("image");
                    } else if (message.getType().equals("voice")) {
                        urls.add(message.getVoice_url());
                        msgids.add(message.getId());
                        types.add("voice");
                    } else if (message.getType().equals("video")) {
                        urls.add(message.getVideo());
                        msgids.add(message.getId());
                        types.add("video");
                    }
                }
            }
            if (urls.size() > 0) {
                OpenCourseDownloadManager.instance().download(urls, cache.getLessonId(), msgids, types);
            }
        }
    }

    /**
     * Slides the next-lesson button in when isNext is true and a real next id exists, otherwise
     * slides it out. The visibility checks make the many calls from scroll events start each
     * animation only once.
     */
    public void setNextState(boolean isNext) {
        if (isNext && !TextUtils.isEmpty(nextLessonId) && !nextLessonId.equals("0")) {
            if (nextTv.getVisibility() == View.GONE) {
                nextTv.setVisibility(View.VISIBLE);
                nextTv.startAnimation(ViewAnim.rightInAnim(this));
            }
        } else {
            if (nextTv.getVisibility() == View.VISIBLE) {
                nextTv.startAnimation(ViewAnim.rightOutAnim(CourseRecordActivity.this));
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextTv.setVisibility(View.GONE);
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries a payment result; the extras' pay_result string picks the toast,
        // and the value is logged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String payResult = data.getExtras().getString("pay_result");
                if (payResult == null) {
                    App.getInstance().showToast("未知消息");
                    Stat.event(this, "回放支付", "未知消息", "id=" + lessonId + "&class_id=" + classId);
                    return;
                }
                switch (payResult) {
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
                Stat.event(this, "回放支付", payResult, "id=" + lessonId + "&class_id=" + classId);

                // For any known or unknown result a dialog follows; confirming calls load() so the
                // new watch permission and enroll button are shown.
                PayResultDialog mPayResultDialog = new PayResultDialog(this, "wx");
                mPayResultDialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                    @Override
                    public void onOkClick() {
                        load();
                        Stat.event(CourseRecordActivity.this, "回放支付", "点击支付完成", "id=" + lessonId + "&class_id=" + classId);
                    }

                    @Override
                    public void onCancelClick() {
                        Stat.event(CourseRecordActivity.this, "回放支付", "点击支付遇到问题", "id=" + lessonId + "&class_id=" + classId);
                    }
                });
                mPayResultDialog.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies a download-status update to the matching row of this lesson, ignoring events for
     * other lessons, events without a message id, and every event when the lesson has no valid
     * cache row.
     */
    public void onEvent(OpenCourseDownLoadEvent event) {
        if (event == null) {
            return;
        }
        if (event.getTag().equals(lessonId)) {
            if (result == null || !result.isValid() || event.getMsgId() == null) {
                return;
            }
            if (mAdapter.getCount() > 0) {
                OpenCourseMessage message;
                for (int index = 0; index < mAdapter.getCount(); index++) {
                    message = mAdapter.getItem(index);
                    if (message != null && message.getId().equals(event.getMsgId())) {
                        // Status 1 also records the event url as the message's local path; other
                        // status values still refresh the row without changing it.
                        if (event.getStatus() == 1) {
                            message.setStatus(1);
                            message.setLocalPath(event.getUrl());
                        } else if (event.getStatus() == 2) {
                            message.setStatus(2);
                        } else if (event.getStatus() == 3) {
                            message.setStatus(3);
                        }
                        // Row index + 1, matching the one-row offset between messages and list
                        // rows.
                        mAdapter.notifyItemChanged(index + 1);
                        mAdapter.setEnableWatch(isEnableWatch);
                        break;
                    }
                }
            }
            // When the done count reaches the total, the whole list is refreshed with the cache
            // row's status; for example 12 of 12 done triggers it on the final status-1 event.
            if (event.getStatus() == 1 && result.getDownloadCount() <= result.getDownloadDoneCount()) {
                mAdapter.setCacheStatus(result.getStatus());
                mAdapter.notifyDataSetChanged();
                mAdapter.setEnableWatch(isEnableWatch);
            }
        }
    }

    public void onEvent(AudioEvent event) {
        if (event == null) {
            return;
        }

        // Audio events are passed to the adapter unchanged.
        mAdapter.onEvent(event);
    }

    /**
     * Replaces the held Realm with a new default instance when it has been closed; callers run it
     * before each visit-record access.
     */
    private void isCloseRealm() {
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }
}

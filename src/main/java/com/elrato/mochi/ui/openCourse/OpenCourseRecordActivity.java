/*
 * Shows the replay of one open-course lesson as a list of messages (video, image, voice and
 * others) beside a comment panel, using a stored Realm copy of the lesson when one exists and
 * otherwise pages fetched through the spice manager. onCreate binds views, opens a Realm, builds
 * the header and adapter, then starts an async Realm query; its change listener either renders the
 * stored copy or falls back to load(). The header's cache button goes through onCacheClick, which
 * pauses or resumes downloads, or fetches the whole message list, stores it, and hands media URLs
 * to the download manager, whose progress comes back through onEvent. onPause saves the first
 * visible message id, and the next fresh launch offers a banner that jumps back to it. Scroll
 * position decides whether the comment panel and the next-lesson button show, and whether a
 * playing Jzvd video is released.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.google.gson.reflect.TypeToken;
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
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.openCourse.OpenCourseCacheRequest;
import com.elrato.mochi.network.openCourse.OpenCourseRecordCommentRequest;
import com.elrato.mochi.network.openCourse.OpenCourseRecordRequest;
import com.elrato.mochi.realm.objects.OpenCourseCache;
import com.elrato.mochi.realm.objects.OpenCourseMessageCache;
import com.elrato.mochi.realm.objects.RecordRealmObject;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseCommentAdapter;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseRecordAdapter;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.JsonUtils;
import com.elrato.mochi.utils.MediaPlayerAudioManager;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.OpenCourseDownloadManager;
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
 * getSpiceManager() and getUtmSource() are called unqualified and are not defined here, so they
 * come from BaseActivity; every request and outgoing intent in this class goes through them.
 */
public class OpenCourseRecordActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.btn_enroll)
    Button enrollBtn;
    @BindView(R.id.tv_actionbar_back)
    RelativeLayout backRl;
    @BindView(R.id.rl_more)
    RelativeLayout moreRl;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.open_course_record_lv)
    public ListView mListView;
    @BindView(R.id.none_view)
    public NoneView mEmptyView;
    @BindView(R.id.open_course_record_tv_next)
    public TextView nextTv;
    @BindView(R.id.open_course_record_lv_comment)
    ListView commentLv;
    @BindView(R.id.open_course_record_tv_comment)
    TextView commentTv;
    @BindView(R.id.tv_video)
    TextView videoTv;

    private OpenCourseRecordAdapter mAdapter;
    private OpenCourseCommentAdapter commentAdapter;
    private OpenCourseRecordHeaderView headerView;
    /**
     * Made once in load() and reused for paging: load() resets its page and loadNextPage()
     * advances it. loadNextPage() dereferences it without a null check, so load() must have run
     * before the first load-more.
     */
    private OpenCourseRecordRequest mRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页
    private String lessonId;
    private ShareInfo shareInfo;

    /**
     * Set only when the server or stored copy gives a non-empty id other than "0", and never
     * cleared, so an earlier value survives a later response that has none.
     */
    private String nextLessonId;
    private int classId;
    private MyProgressDialog mProgressDialog;
    /**
     * Whether the comment panel should be showing. It is flipped by the comment toggle, by the
     * scroll listener crossing the 100 dp threshold, and by loadComment depending on whether any
     * comments came back.
     */
    private boolean isShowComment = true;
    private boolean isEnableWatch = false;
    /**
     * Last comment list from loadComment. onCacheClick embeds it in the stored copy, so the extra
     * comment request is needed only when this is empty.
     */
    private List<OpenCourseRecordCommentRequest.Comment> comments = new ArrayList<>();
    /**
     * Total message count of the lesson, taken from the full-list cache request or the stored
     * copy. While it is 0 the next-lesson button stays hidden, because the onScroll check requires
     * it to be positive.
     */
    private int messageslength = 0;
    /**
     * Running counter that gives each video message a 1-based ordinal. Example: messages text,
     * video, image, video get numbers 1 and 2. It is reset to 0 wherever the adapter is cleared
     * and keeps counting across pages in loadNextPage.
     */
    private int lastVideoNumber = 0;
    /**
     * Id of the message to resume at. It is filled from the stored visit record when the banner is
     * tapped and from the first visible row in onPause.
     */
    private String mLastId;
    /**
     * Default Realm opened in onCreate and closed in onDestroy. isCloseRealm() reopens it if it
     * was closed before a visit-record call.
     */
    private Realm realm;

    /**
     * Resume banner. It is shown only on a fresh launch that finds a stored visit record.
     */
    private TextView tvRecord;
    /**
     * Timer that hides the resume banner after 10 s. Both the banner click and onDestroy cancel
     * it, so the hide message does not arrive later.
     */
    private Timer timer;
    /**
     * Created during construction on the main thread, so its callback can touch views. Message 1
     * hides the resume banner and deletes the stored visit record. The timer sends it after 10 s,
     * and loadNextPage sends it on every load-more, so paging also drops the resume point.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                tvRecord.setVisibility(View.GONE);
                // The Realm may already be closed here, so it is reopened before
                // VisitRecordManager uses it.
                isCloseRealm();
                VisitRecordManager.getInstance().removeLastCourseRecordVisit(realm,lessonId, classId);
            }
            return false;
        }
    });

    /**
     * Order matters: the Realm must be open before initView hands it to the adapter and before
     * initData queries it. The header must be added before initView sets the adapter, because
     * older platform ListViews reject addHeaderView after setAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_record);
        setCustomActionBar();
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            lessonId = intent.getStringExtra("lessonId");
            classId = intent.getIntExtra("classId",0);
        }
        realm = Realm.getDefaultInstance();
        initHeaderView();
        initView();
        initData();
        // savedInstanceState is null only on a fresh launch, so the resume banner is not offered
        // again after a configuration change recreates the activity.
        if (savedInstanceState == null){
            isCloseRealm();
            RecordRealmObject visitRecord = VisitRecordManager.getInstance().getLastCourseRecordVisit(realm,lessonId,classId);
            // With no stored visit record the method returns here and no timer is created, so the
            // timer and banner only exist together.
            if (visitRecord == null) return;
            tvRecord.setVisibility(View.VISIBLE);
            //定时10秒消失
            timer = new Timer();
            // The TimerTask runs on the timer's own thread, so it only posts message 1 to the
            // main-thread handler instead of touching the banner directly.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            },10000);
        }

    }

    /**
     * Managed result of the async query in initData. Many methods test result != null &&
     * result.isValid() to decide whether a stored offline copy exists and can be used instead of a
     * request.
     */
    private OpenCourseCache result;
    /**
     * findFirstAsync returns at once with an unloaded object. The listener fires when the query
     * completes and again on each later change to that row. onCacheClick calls this again after
     * writing a new copy, so the activity binds to the freshly stored row.
     */
    private void initData(){
        result =
                realm.where(OpenCourseCache.class).equalTo("lessonId", lessonId)
                        .findFirstAsync();
        result.addChangeListener(callback);

    }

    /**
     * When no row matches the lesson id, the loaded object is not valid, so the else branch shows
     * a progress dialog and fetches the first page from the server. A valid row is rendered from
     * storage instead.
     */
    private RealmChangeListener callback = new RealmChangeListener<OpenCourseCache>() {
        @Override
        public void onChange(final OpenCourseCache cache) {
            if(isFinishing())return;
            if (cache != null && cache.isLoaded() && cache.isValid()){
                setOpenCourseCache(cache);
            }else {
                if (OpenCourseRecordActivity.this != null && !OpenCourseRecordActivity.this.isFinishing()){
                    mProgressDialog = new MyProgressDialog(OpenCourseRecordActivity.this);
                    mProgressDialog.show();
                    load();
                }
            }
        }
    };

    /**
     * Renders the stored copy. It turns load-more off because the stored copy already holds the
     * whole message list, and it puts the adapter into cache mode with the row's download status.
     */
    private void setOpenCourseCache(OpenCourseCache cache) {
        mRefreshLayout.setNoMoreData(true);
        mAdapter.clear();
        mAdapter.setCache(true);
        mAdapter.setCacheStatus(cache.getStatus());
        lastVideoNumber = 0;
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if (cache.getLessonInfo()!=null){
            OpenCourseLessonInfo openCourseLessonInfo = cache.getLessonInfo().toOpenCourseLessonInfo();
            headerView.setData(cache.is_enable_watch(), openCourseLessonInfo);
            String enrollPrice = "";
            // Divides the parsed string by 100 before formatting, e.g. "2990" becomes 29.9 before
            // NumberUtils.doubleString. A string that does not parse is swallowed and leaves the
            // price empty.
            try {
                if (!TextUtils.isEmpty(cache.getLessonInfo().getEnroll_price())){
                    float price = Float.parseFloat(cache.getLessonInfo().getEnroll_price());
                    enrollPrice = NumberUtils.doubleString(price / 100);
                }
            } catch (NumberFormatException e) {
            }
            mAdapter.setEnroll_price(enrollPrice);
            titleTv.setText(cache.getLessonInfo().getName());
        }
        isEnableWatch = cache.is_enable_watch();
        mAdapter.setEnableWatch(isEnableWatch);
        if (isEnableWatch){
            enrollBtn.setVisibility(View.GONE);
        }else{
            enrollBtn.setVisibility(View.VISIBLE);
        }
        headerView.setCache(cache,isEnableWatch);
        // messageslength comes from the stored list here, so the next-lesson button can appear
        // once the list is scrolled to the end.
        if (cache.getMessages()!=null){
            messageslength = cache.getMessages().size();
            for (OpenCourseMessageCache messageCache : cache.getMessages()) {
                OpenCourseMessage message = messageCache.toOpenCourseMessage();
                // Ordinals are assigned while converting, so the adapter sees videos numbered 1,
                // 2, 3 in list order.
                if (message.getType().equals("video")){
                    message.setNumber(lastVideoNumber + 1);
                    lastVideoNumber = message.getNumber();
                }
                mAdapter.add(message);
            }
        }
        if (!TextUtils.isEmpty(cache.getNext_lesson_id()) && !cache.getNext_lesson_id().equals("0")){
            nextLessonId = cache.getNext_lesson_id();
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(cache.getTitle());
        shareInfo.setImage(cache.getImage());
        shareInfo.setUrl(cache.getUrl());
        shareInfo.setDescription(cache.getDescription());
        this.shareInfo = shareInfo;
        mAdapter.notifyDataSetChanged();
        // Cleared first so that each re-render from the listener does not duplicate comments.
        commentAdapter.clear();
        // Comments are stored as a JSON string and deserialised with a TypeToken for the generic
        // list type. Null entries are skipped.
        if (!TextUtils.isEmpty(cache.getComments())){
            List<OpenCourseRecordCommentRequest.Comment> comments =
                    (List<OpenCourseRecordCommentRequest.Comment>)
                            JsonUtils.fromJson(cache.getComments(),new TypeToken<List<OpenCourseRecordCommentRequest.Comment>>() {}.getType());
            if (comments!=null && comments.size()>0){
                for (OpenCourseRecordCommentRequest.Comment comment : comments) {
                    if (comment!=null){
                        commentAdapter.add(comment);
                    }
                }
            }
        }
    }

    /**
     * The custom view is inflated with a null parent, so its layout params are passed explicitly
     * to make it fill the action bar.
     */
    private void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actionbar_open_course_record, null),
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The accelerometer listener that lets Jzvd switch to fullscreen by device orientation. It is
     * registered in onResume and unregistered in onPause.
     */
    private SensorManager sensorManager;
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    private void initView() {
        mAdapter = new OpenCourseRecordAdapter(this);
        mAdapter.setLessonId(lessonId);
        mAdapter.setListView(mListView);
        mAdapter.setRealm(realm);
        mAdapter.setUtmSource(getUtmSource());
        mListView.setAdapter(mAdapter);
        // The adapter sends message 1 when it needs the lesson fetched again from the server; the
        // reply is a full first-page reload behind a progress dialog.
        mAdapter.setCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1){
                    mProgressDialog = new MyProgressDialog(OpenCourseRecordActivity.this);
                    mProgressDialog.show();
                    load();
                }
                return false;
            }
        });
        commentAdapter = new OpenCourseCommentAdapter(this);
        commentLv.setAdapter(commentAdapter);
        // Pull-to-refresh restarts from the first page through load(), while pull-up appends the
        // next page through loadNextPage().
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                load();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On idle, the estimated offset from getScrollY is compared with 100 dp: past it
                // the comment panel hides, within it the panel shows. The state is only changed on
                // a crossing, so the slide animation does not replay on every stop.
                if (scrollState == SCROLL_STATE_IDLE){
                    if (getScrollY() > Dip2Px.dip2px(OpenCourseRecordActivity.this,100)){
                        if (isShowComment){
                            isShowComment = false;
                            setCommentState(isShowComment);
                        }
                    }else{
                        if (!isShowComment){
                            isShowComment = true;
                            setCommentState(isShowComment);
                        }
                    }
                    mAdapter.smoothScroll();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部且消息已全部加载时显示“下一节”
                int lastItem = firstVisibleItem + visibleItemCount;
                // messageslength is the total message count from the cache request, and the
                // adapter count excludes the header row. "Next" shows only at the bottom of the list
                // once all messages are present.
                if (lastItem == totalItemCount && messageslength > 0 && messageslength <= mAdapter.getCount()) {
                    setNextState(true);
                }else {
                    setNextState(false);
                }
                if (Jzvd.CURRENT_JZVD == null) {
                    return;
                }
                int lastPos = Jzvd.CURRENT_JZVD.positionInList;
                // A negative positionInList means the current player is not tied to a list row, so
                // no visibility check applies. Example: firstVisibleItem 3 and visibleItemCount 5
                // give rows 3 to 7 on screen, so a player at row 9 is released.
                if (lastPos >= 0) {
                    //当前播放的位置
                    int currentPos = lastPos;
                    if ((currentPos < firstVisibleItem
                            || currentPos > (lastItem - 1))) {
                        //当前播放的视频不在显示范围内退出
                        if (Jzvd.CURRENT_JZVD.screen != 1) {
                            //如果不是全屏的话,直接释放
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
        // Tapping the banner cancels the hide timer, reads the stored visit record without
        // deleting it, and jumps to its message through requestNextPage.
        tvRecord = ((TextView)findViewById(R.id.tvRecord));
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null){
                    timer.cancel();
                }
                tvRecord.setVisibility(View.GONE);
                isCloseRealm();
                RecordRealmObject visitRecord = VisitRecordManager.getInstance().getLastCourseRecordVisit(realm,lessonId,classId);
                if(visitRecord != null){
                    mLastId = visitRecord.getLastId();
                }
                requestNextPage();
            }
        });
        videoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFirstVideo();
            }
        });
        sensorManager =
                (SensorManager) getSystemService(SENSOR_SERVICE);
        //根据屏幕方向自动全屏
        sensorEventListener =
                new Jzvd.JZAutoFullscreenListener();
    }

    /**
     * Adapter indexes are shifted by one for the header row, so index 0 scrolls to list row 1,
     * just under the header. Indexes at or past the adapter count are ignored.
     */
    private void scrollToPosition(int position){
        if (position < mAdapter.getCount()) {
            mListView.smoothScrollToPositionFromTop(position + 1,0);
        }
    }

    /**
     * With a stored copy, it scrolls to the first video already in the adapter, or to index 0 when
     * there is none. Otherwise it fetches the full message list, replaces the adapter contents,
     * renumbers the videos and scrolls there. Load-more is then disabled because the list is
     * complete.
     */
    private void requestFirstVideo() {
        Stat.event(this, "回放", "点击跳过回答");
        if (result != null && result.isValid()) {
            int position = 0;
            int temp = 0;
            for (OpenCourseMessage message : mAdapter.getMessages()) {
                if (message !=null && message.getType().equals("video")){
                    position = temp;
                    break;
                }
                temp++;
            }
            this.scrollToPosition(position);
            return;
        }
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        OpenCourseCacheRequest mRequest = new OpenCourseCacheRequest(lessonId);
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCacheRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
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
                if ((response!=null && response.isSuccess() && response.getData()!=null)){
                    if (response.getData().getMessages()!=null){
                        messageslength = response.getData().getMessages().size();
                    }
                    if (response.getData().getMessages()!=null) {
                        mAdapter.clear();
                        lastVideoNumber = 0;
                        int index = 0;
                        int videoPosition = -1;
                        for (OpenCourseMessage message : response.getData().getMessages()) {
                            if (message.getType().equals("video")){
                                message.setNumber(lastVideoNumber + 1);
                                lastVideoNumber = message.getNumber();
                            }
                            mAdapter.add(message);
                            // Keeps the index of the first video seen, and falls back to 0 when
                            // the response has no video.
                            if (message !=null && message.getType().equals("video") && videoPosition < 0){
                                videoPosition = index;
                            }
                            index ++;
                        }
                        mAdapter.notifyDataSetChanged();
                        // videoPosition stays -1 when no message is a video, and Math.max turns
                        // that into the first message.
                        scrollToPosition(Math.max(videoPosition, 0));
                        mRefreshLayout.setNoMoreData(true);
                    }
                }else {
                    App.getInstance().showToast("滚动失败");
                }
            }
        });
    }

    /**
     * Jumps to the saved resume message. The shortcut is taken only with a stored copy and an
     * index inside the current adapter. Otherwise the full list is fetched and the position is
     * looked up again against the new contents, since the earlier index referred to the old list.
     */
    private void requestNextPage(){
        int position = getPositionFromLastId();

        if (result != null && result.isValid() && position < mAdapter.getCount()) {
            scrollToPosition(position);
            return;
        }
        mProgressDialog = new MyProgressDialog(OpenCourseRecordActivity.this);
        mProgressDialog.show();
        OpenCourseCacheRequest mRequest = new OpenCourseCacheRequest(lessonId);
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseCacheRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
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
                if ((response!=null && response.isSuccess() && response.getData()!=null)){
                    if (response.getData().getMessages()!=null){
                        messageslength = response.getData().getMessages().size();
                    }
                    if (response.getData().getMessages()!=null) {
                        mAdapter.clear();
                        lastVideoNumber = 0;
                        int index = 0;
                        int videoPosition = 0;
                        for (OpenCourseMessage message : response.getData().getMessages()) {
                            if (message.getType().equals("video")){
                                message.setNumber(lastVideoNumber + 1);
                                lastVideoNumber = message.getNumber();
                            }
                            mAdapter.add(message);
                            if (message !=null && message.getType().equals("video") && videoPosition <= 0){
                                videoPosition = index;
                            }
                            index ++;
                        }
                        mAdapter.notifyDataSetChanged();
                        scrollToPosition(getPositionFromLastId());
                        mRefreshLayout.setNoMoreData(true);
                    }
                }else {
                    App.getInstance().showToast("滚动失败");
                }
            }
        });
    }

    /**
     * Linear search of the adapter's messages by id. It returns 0, the first message, when mLastId
     * is null or not found, so callers cannot tell "not found" from "first".
     */
    private int getPositionFromLastId(){
        int index = 0;
        for (OpenCourseMessage message : mAdapter.getMessages()) {
            if (message !=null && message.getId().equals(mLastId)){
                return index;
            }
            index ++;
        }
        return 0;
    }

    /**
     * Estimates the pixel offset by assuming every row is as tall as the first visible child; the
     * header counts as row 0. Example: first visible position 2, child top -30, height 200 gives
     * 30 + 400 = 430.
     */
    public int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight() ;
    }

    private void initHeaderView() {
        headerView = new OpenCourseRecordHeaderView(this);
        mListView.addHeaderView(headerView);
        headerView.setOnCacheClickListener(new OpenCourseRecordHeaderView.OnCacheClickListener() {
            @Override
            public void onCacheClickListener() {
                onCacheClick();
            }
        });
    }

    /**
     * Always fetches page one: the page is reset and any pending retry is dropped. On success the
     * adapter is cleared and refilled, so it also works as a refresh. The comment list and message
     * count are requested alongside, independently of this result.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseRecordRequest(lessonId,classId);
        }
        mRequest.resetPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseRecordRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                boolean hasData = (response!=null && response.getData()!=null);
                mAdapter.clear();
                lastVideoNumber = 0;
                // hasData is false for a null response or null data, which shows the "no messages"
                // empty view instead of the list.
                if (hasData ){
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (response.getData().getLesson()!=null){
                        headerView.setClassId(classId);
                        headerView.setData(response.getData().is_enable_watch(),response.getData().getLesson());
                        String enrollPrice = "";
                        try {
                            if (!TextUtils.isEmpty(response.getData().getLesson().getEnroll_price())){
                                float price = Float.parseFloat(response.getData().getLesson().getEnroll_price());
                                enrollPrice = NumberUtils.doubleString(price / 100);
                            }
                        } catch (NumberFormatException e) {}

                        mAdapter.setEnroll_price(enrollPrice);
                        mAdapter.setCourseId(response.getData().getLesson().getCourse_id());
                        titleTv.setText(response.getData().getLesson().getName());
                        // The skip-to-video button shows only when the header's lesson reports
                        // is_have_ask.
                        if (headerView.getOpenCourse().is_have_ask()){
                            videoTv.setVisibility(View.VISIBLE);
                        }else {
                            videoTv.setVisibility(View.GONE);
                        }
                    }
                    isEnableWatch = response.getData().is_enable_watch();
                    mAdapter.setEnableWatch(isEnableWatch);
                    if (isEnableWatch){
                        enrollBtn.setVisibility(View.GONE);
                    }else{
                        enrollBtn.setVisibility(View.VISIBLE);
                    }
                    if (response.getData().getMessages()!=null) {
                        for (OpenCourseMessage message : response.getData().getMessages()) {
                            if (message.getType().equals("video")){
                                message.setNumber(lastVideoNumber + 1);
                                lastVideoNumber = message.getNumber();
                            }
                            mAdapter.add(message);
                        }
                    }
                    if (!TextUtils.isEmpty(response.getData().getNext_lesson_id()) && !response.getData().getNext_lesson_id().equals("0")){
                        nextLessonId = response.getData().getNext_lesson_id();
                    }
                    // May set shareInfo to null when the response has no share block, in which
                    // case the share button shows a toast instead of the share board.
                    shareInfo = response.getData().getShare();
                } else {
                    mEmptyView.setText("无消息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        loadComment();
        getMessagesLength();
    }

    /**
     * Appends the next page without clearing the adapter, so video numbering continues from
     * lastVideoNumber. If the previous load-more failed, mRetryPage keeps the page counter where
     * it was. Example: page 2 fails, and the next pull requests page 2 again instead of page 3.
     */
    private void loadNextPage() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        if (!mRetryPage) mRequest.nextPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseRecordRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                mRetryPage = true;
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordRequest.Response response) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                boolean hasData = (response!=null && response.getData()!=null);
                if (hasData) {
                    if (response.getData().getMessages()!=null) {
                        for (OpenCourseMessage message : response.getData().getMessages()) {
                            if (message.getType().equals("video")){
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

    /**
     * Replaces both the comment adapter and the comments list on success. With no comments the
     * panel is hidden and isShowComment is set false. A failed request only hides the panel.
     */
    private void loadComment(){
        OpenCourseRecordCommentRequest request = new OpenCourseRecordCommentRequest(lessonId);
        getSpiceManager().execute(request, new RequestListener<OpenCourseRecordCommentRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                commentLv.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordCommentRequest.Response response) {
                boolean hasData = (response!=null && response.getData()!=null && response.getData().getComments()!=null && response.getData().getComments().size()>0);
                commentAdapter.clear();
                comments.clear();
                if (hasData){
                    isShowComment = true;
                    commentTv.setText("收起 >");
                    commentLv.setVisibility(View.VISIBLE);
                    for (OpenCourseRecordCommentRequest.Comment comment : response.getData().getComments()) {
                        if (comment != null){
                            commentAdapter.add(comment);
                            comments.add(comment);
                        }
                    }
                }else {
                    isShowComment = false;
                    commentLv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches comments only to store them in the stored row, as JSON inside a synchronous
     * transaction on this thread's Realm. It writes only when comments exist and the stored row is
     * still valid, and failures are ignored.
     */
    private void cacheComment(){
        OpenCourseRecordCommentRequest request = new OpenCourseRecordCommentRequest(lessonId);
        getSpiceManager().execute(request, new RequestListener<OpenCourseRecordCommentRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordCommentRequest.Response response) {
                boolean hasData = (response!=null && response.getData()!=null && response.getData().getComments()!=null && response.getData().getComments().size()>0);
                if (hasData && result != null && result.isValid()){
                    realm.beginTransaction();
                    result.setComments(JsonUtils.toJson(response.getData().getComments()));
                    realm.commitTransaction();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //如果视频正在全屏，则需要先退出全屏，这里是jiaozi
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Saves the resume point only when the first visible list position is past 4, so a reader near
     * the top leaves no record. The header count is subtracted to get an adapter index. Example:
     * position 7 with one header gives index 6.
     */
    @Override
    public void onPause() {
        super.onPause();
        //传感器取消注册
        sensorManager.unregisterListener(sensorEventListener);
        Jzvd.releaseAllVideos();
        isCloseRealm();
        int position = mListView.getFirstVisiblePosition();
        int index = position - mListView.getHeaderViewsCount();
        if (position > 4 && index < mAdapter.getCount() && mAdapter.getItem(index) !=null){
            mLastId = mAdapter.getItem(index).getId();
            VisitRecordManager.getInstance().setLastCourseRecordVisit(realm,mLastId,lessonId,classId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取传感器管理服务
        Sensor accelerometer =
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //注册方向变化的监听，如果想要监听角速度变化，将ACCELEROMETER换成GYROSCOPE
        sensorManager.registerListener(sensorEventListener, accelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancelling the timer keeps its hide message from reaching the handler after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerAudioManager.getInstance().destroy();
        if (realm != null){
            realm.removeChangeListener(callback);
            realm.close();
        }
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * The statistic event is logged even when there is no next lesson and nothing starts.
     */
    @OnClick(R.id.open_course_record_tv_next)
    public void onNextClick() {
        if (!TextUtils.isEmpty(nextLessonId)){
            Stat.onClickWeixinCourseRecord(this, nextLessonId);
            startActivity(IntentFactory.createOpenCourseRecord(this, nextLessonId, classId, getUtmSource()));
        }
        Stat.event(this, "回放", "下一节");
    }

    @OnClick(R.id.open_course_record_tv_comment)
    public void onCommentClick(){
        isShowComment = !isShowComment;
        setCommentState(isShowComment);
    }

    /**
     * Opens the share board with the two SHARE_MEDIA targets listed. Without share data, from
     * load() or the stored copy, it only shows a toast.
     */
    @OnClick(R.id.rl_more)
    public void onMoreClick(View view) {
        if(view.getId() == R.id.rl_more){
            if (shareInfo !=null){
                SHARE_MEDIA[] displaylist =
                        new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN};
                CustomShareBoard shareBoard =
                        new CustomShareBoard(this, displaylist);
                shareBoard.setSharable(shareInfo);
                shareBoard.show();
            }else{
                Toast.makeText(this, "无效分享", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs the header's lesson to know the course id. Any exception from starting the
     * course-choice screen is swallowed.
     */
    @OnClick(R.id.btn_enroll)
    public void onEnrollClick() {
        if (headerView.getOpenCourse() != null){
            Stat.onClickWeixinCourseEnroll(this,headerView.getOpenCourse().getCourse_id());
            Stat.event(this, "回放", "报名");
            try {
                startActivity(IntentFactory.createOpenCourseChoose(this,headerView.getOpenCourse().getCourse_id(),classId, "",getUtmSource()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the full message list only to count it. The count gates the next-lesson button, and
     * a failure keeps the previous value.
     */
    private void getMessagesLength() {
        OpenCourseCacheRequest request = new OpenCourseCacheRequest(lessonId);
        getSpiceManager().execute(request, new RequestListener<OpenCourseCacheRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {

            }

            @Override
            public void onRequestSuccess(OpenCourseCacheRequest.Response response) {
                if (response!=null && response.isSuccess() && response.getData()!=null && response.getData().getMessages()!=null){
                    messageslength = response.getData().getMessages().size();
                }
            }
        });
    }

    /**
     * Cycles the stored copy's status: with status 2 a tap sets 1 and pauses the downloads; with
     * status 1 a tap sets 2 and resumes them through startCache. With no stored copy, or any other
     * status, it fetches the full list and writes a new row.
     */
    public void onCacheClick() {
        if (result != null && result.isValid() && result.getStatus() == 2){
            realm.beginTransaction();
            result.setStatus(1);
            realm.commitTransaction();
            mAdapter.setCacheStatus(result.getStatus());
            OpenCourseDownloadManager.instance().pause(result.getLessonId());
            return;
        }

        if (result != null && result.isValid() && result.getStatus() == 1){
            realm.beginTransaction();
            result.setStatus(2);
            realm.commitTransaction();
            startCache(result);
            return;
        }

        mProgressDialog = new MyProgressDialog(OpenCourseRecordActivity.this);
        mProgressDialog.show();
        OpenCourseCacheRequest request = new OpenCourseCacheRequest(lessonId);
        getSpiceManager().execute(request, new RequestListener<OpenCourseCacheRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

                App.getInstance().showToast("网络异常，请稍后重试");
            }

            @Override
            public void onRequestSuccess(final OpenCourseCacheRequest.Response response) {
                if (response==null || !response.isSuccess() || response.getData()==null){
                    App.getInstance().showToast("缓存失败");
                    if (mProgressDialog != null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    return;
                }
                if (response.getData().getMessages()!=null){
                    messageslength = response.getData().getMessages().size();
                }
                // Built as an unmanaged object and filled inside the async transaction, which runs
                // on a background Realm thread. copyToRealmOrUpdate then persists it.
                final OpenCourseCache cache = new OpenCourseCache();
                realm.executeTransactionAsync(new Realm.Transaction(){
                    @Override
                    public void execute(Realm realm) {
                        cache.setLessonId(lessonId);
                        cache.setIs_enable_watch(response.getData().is_enable_watch());
                        cache.setNext_lesson_id(response.getData().getNext_lesson_id());
                        cache.setLessonInfo(response.getData().getLesson());
                        cache.setMessages(response.getData().getMessages(), realm);
                        if (response.getData().getShare()!=null){
                            cache.setTitle(response.getData().getShare().getTitle());
                            cache.setUrl(response.getData().getShare().getUrl());
                            cache.setImage(response.getData().getShare().getImage());
                            cache.setDescription(response.getData().getShare().getDescription());
                        }
                        // Reuses comments already loaded. If none have arrived yet, cacheComment
                        // fetches them and writes them into the stored row later.
                        if (comments != null && comments.size()>0){
                            cache.setComments(JsonUtils.toJson(comments));
                        }else {
                            cacheComment();
                        }
                        // The lesson info is copied before the cache row that refers to it. Status
                        // 2 marks the new copy as downloading, so the next tap on the header
                        // pauses it.
                        realm.copyToRealmOrUpdate(cache.getLessonInfo());
                        cache.setStatus(2);
                        realm.copyToRealmOrUpdate(cache);
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        // Starts the downloads from the unmanaged copy and re-runs initData, so
                        // the listener re-renders from the newly stored row.
                        startCache(cache);
                        initData();
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        App.getInstance().showToast("缓存失败");
                    }
                });
            }
        });
    }

    /**
     * Collects URL, id and type in parallel lists for every image, voice and video message whose
     * local file is missing, then passes them to the download manager. Example: text, image with
     * an existing file, undownloaded video gives one video entry. Other types are skipped, and
     * nothing is sent when every file exists.
     */
    public void startCache(OpenCourseCache result){
        if (result == null) return;
        if (result.getMessages()!=null && result.getMessages().size()>0){
            List<String> urls = new ArrayList<>();
            List<String> msgIds = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (OpenCourseMessageCache messageCache : result.getMessages()) {
                if (!TextUtils.isEmpty(messageCache.getLocalPath()) && new File(messageCache.getLocalPath()).exists()){
                    continue;
                }
                if (messageCache.getType().equals("image")){
                    urls.add(messageCache.getImage());
                    msgIds.add(messageCache.getId());
                    types.add("image");
                }else if (messageCache.getType().equals("voice")){
                    urls.add(messageCache.getVoice_url());
                    msgIds.add(messageCache.getId());
                    types.add("voice");
                }else if (messageCache.getType().equals("video")){
                    urls.add(messageCache.getVideo());
                    msgIds.add(messageCache.getId());
                    types.add("video");
                }
            }

            if (urls.size()>0) {
                OpenCourseDownloadManager.instance().download(urls, result.getLessonId(), msgIds, types);
            }
        }
    }

    /**
     * Showing makes the panel visible before the slide-in plays. Hiding plays the slide-out first
     * and sets GONE after 300 ms, so the panel stays visible while it animates.
     */
    public void setCommentState(boolean isShow){
        if (isShow){
            commentTv.setText("收起 >");
            commentLv.setVisibility(View.VISIBLE);
            commentLv.startAnimation(ViewAnim.rightInAnim(OpenCourseRecordActivity.this));
        }else{
            commentTv.setText("展开 <");
            commentLv.startAnimation(ViewAnim.rightOutAnim(OpenCourseRecordActivity.this));
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentLv.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    /**
     * Shows the button only when there is a next lesson id other than "0". It animates only on an
     * actual visibility change, so the many onScroll calls do not restart the animation.
     */
    public void setNextState(boolean isShow){
        if (isShow && !TextUtils.isEmpty(nextLessonId) && !nextLessonId.equals("0")){
            if (nextTv.getVisibility() == View.GONE){
                nextTv.setVisibility(View.VISIBLE);
                nextTv.startAnimation(ViewAnim.rightInAnim(OpenCourseRecordActivity.this));
            }
        }else{
            if (nextTv.getVisibility() == View.VISIBLE){
                nextTv.startAnimation(ViewAnim.rightOutAnim(OpenCourseRecordActivity.this));
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextTv.setVisibility(View.GONE);
                    }
                }, 300);
            }
        }
    }

    /**
     * Keeps two lists at the same first position and top offset. Scrolling viewTwo copies its
     * offset to the other list only when the tops differ by the threshold, e.g. tops -20 and -25
     * are left alone while -20 and -30 are synced. Scrolling viewOne always mirrors. Both lists
     * need a laid-out first child, since the other list's child is read without a null check.
     */
    public void setListViewOnTouchAndScrollListener(final ListView viewOne, final ListView viewTwo) {

        viewTwo.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    View c = view.getChildAt(0);
                    if(c != null) {
                        int scrollY = c.getTop();
                        int c2Y = viewOne.getChildAt(0).getTop();
                        int firstVisiblePosition = view.getFirstVisiblePosition();

                        if (scrollY != c2Y) {
                            viewOne.setSelectionFromTop(firstVisiblePosition , scrollY);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(view.getChildAt(0)!=null) {
                    int scrollY = view.getChildAt(0).getTop();
                    int c2Y = viewOne.getChildAt(0).getTop();
                    // 仅在两个列表的偏移相差至少 7 像素时同步
                    if(c2Y - 7 >= scrollY || scrollY >= c2Y + 7 ){

                        viewOne.setSelectionFromTop(firstVisibleItem, scrollY);
                        viewTwo.setSelectionFromTop(firstVisibleItem, scrollY);

                    }
                }
            }
        });

        viewOne.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    View c = view.getChildAt(0);
                    if(c != null) {
                        int scrollY = c.getTop();
                        int c2Y = viewTwo.getChildAt(0).getTop();
                        int firstVisiblePosition = view.getFirstVisiblePosition();

                        if (scrollY != c2Y) {
                            viewOne.setSelectionFromTop(firstVisiblePosition , scrollY);
                            viewTwo.setSelectionFromTop(firstVisiblePosition , scrollY);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(view.getChildAt(0)!=null) {
                    int scrollY = view.getChildAt(0).getTop();
                    viewOne.setSelectionFromTop(firstVisibleItem, scrollY);
                    viewTwo.setSelectionFromTop(firstVisibleItem, scrollY);
                }
            }
        });

    }

    /**
     * Handles only request code 1 with RESULT_OK and expects data with extras. A null pay_result
     * returns before any dialog. Each known value gets its own toast and anything else the generic
     * one, then the dialog's OK button reloads the lesson from page one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 支付结果返回
         */
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            if(result == null){
                App.getInstance().showToast("未知消息");
                Stat.event(this, "回放支付", "未知消息");
                return;
            }
            switch (result) {
                case "success":
                    App.getInstance().showToast("支付成功");
                    break;
                case "cancel":
                    App.getInstance().showToast("支付已取消");
                    break;
                case "fail":
                    App.getInstance().showToast("支付失败");
                    break;
                case "invalid":
                    App.getInstance().showToast("未安装支付插件");
                    break;
                default:
                    App.getInstance().showToast("未知消息");
                    break;
            }
            Stat.event(this, "回放支付", "未知消息");

            final PayResultDialog payResultDialog = new PayResultDialog(this, "wx");
            payResultDialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                @Override
                public void onOkClick() {
                    //开始加载数据
                    load();
                    Stat.event(OpenCourseRecordActivity.this, "回放支付", "点击支付完成");
                }

                @Override
                public void onCancelClick() {
                    Stat.event(OpenCourseRecordActivity.this, "回放支付", "点击支付遇到问题");
                }
            });
            payResultDialog.show();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ignores events for other lessons, events without a message id, and any event while there is
     * no valid stored copy. The matching message gets the event's status, and status 1 also
     * records the local path. Only that row is refreshed, at index + 1 to skip the header.
     */
    public void onEvent(OpenCourseDownLoadEvent event){
        if (event == null) {
            return;
        }
        if (event.getTag().equals(lessonId)){
            if (result == null || !result.isValid() || event.getMsgId() == null){
                return;
            }

            if (mAdapter.getCount() > 0) {
                for (int index=0 ; index<mAdapter.getCount() ; index++) {
                    OpenCourseMessage message = mAdapter.getItem(index);
                    if (message != null && message.getId().equals(event.getMsgId())) {
                        if (event.getStatus() == 1) {
                            message.setStatus(1);
                            message.setLocalPath(event.getUrl());
                        } else if (event.getStatus() == 2) {
                            message.setStatus(2);
                        } else if (event.getStatus() == 3) {
                            message.setStatus(3);
                        }
                        notifyDataSetChanged(mListView, index + 1);
                        headerView.setCache(result,isEnableWatch);
                        break;
                    }
                }
            }

            // Once a completion event arrives and the done count reaches the download count, the
            // whole list and the header are refreshed with the stored row's status.
            if (event.getStatus() == 1 && result.getDownloadCount() <= result.getDownloadDoneCount()){
                mAdapter.setCacheStatus(result.getStatus());
                mAdapter.notifyDataSetChanged();
                headerView.setCache(result, isEnableWatch);
            }

        }
    }

    /**
     * Audio playback events are passed straight to the adapter.
     */
    public void onEvent(AudioEvent event) {
        if (event == null) {
            return;
        }
        mAdapter.onEvent(event);
    }

    /**
     * Rebinds a single row by calling the adapter's getView with the row's current child as
     * convertView, instead of refreshing the whole list. Example: first visible 4 and position 6
     * rebind child 2. A row that is off screen is left alone.
     */
    private void notifyDataSetChanged(ListView listView, int position) {
        if (listView != null) {
            int firstPosition = listView.getFirstVisiblePosition();
            int lastPosition = listView.getLastVisiblePosition();
            for (int index = firstPosition; index <= lastPosition; index++) {
                if (position == index) {
                    View view = listView.getChildAt(index - firstPosition);
                    listView.getAdapter().getView(index, view, listView);
                    return;
                }
            }
        }
    }

    /**
     * Reopens the default Realm when the instance held by this activity has been closed. It is
     * called before each VisitRecordManager use.
     */
    private void isCloseRealm(){
        if (realm.isClosed()){
            realm = Realm.getDefaultInstance();
        }
    }
}

/*
 * Shows one recorded video lesson as a fixed three-row list: a player header with rating and
 * previous/next navigation, the user's own homework post, and a paged list of other posts.
 * request() loads the lesson into activity fields and also reloads the first page of posts, and
 * each callback notifies the adapter, whose holders read those fields while binding. A bottom bar
 * offers either a buy button, which pays through an external client or a coin balance, or a
 * homework button that opens the publish screen. A timer tracks a free-viewing window; once it
 * ends, playback stops and a purchase prompt appears.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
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
import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.Video;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.network.openCourse.OpenVideoCourseDetailAssignmentRequest;
import com.elrato.mochi.network.openCourse.OpenVideoCourseDetailRequest;
import com.elrato.mochi.network.openCourse.OpenVideoCourseProgressRequest;
import com.elrato.mochi.ui.adapter.AssignmentPostAdapter;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.BuyDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Every network load here goes through the base activity's spice manager, except the purchase
 * request, which uses the app-wide one.
 */
public class OpenVideoCourseDetailActivity extends BaseFragmentActivity {
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private OpenVideoCourseDetailRequest mRequest;
    private OpenVideoCourseDetailAssignmentRequest assignmentRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页
    private MyProgressDialog mProgressDialog;
    private NoneView mEmptyView;
    /**
     * Taken from the intent extra "id" and replaced by the previous/next buttons, so each request
     * reads it afresh rather than caching it.
     */
    private int lessonId;
    /**
     * Neighbouring lesson ids from the last successful detail load; a value of 0 or less disables
     * the matching navigation button.
     */
    private int beforePeriodId = 0;
    private int nextPeriodId = 0;
    private int goldAmount = 0;
    /**
     * Decides the bottom bar: owners see the homework button, others the buy button.
     */
    private boolean isBuy = false;
    /**
     * Raw price from the server; the dialogs show it divided by 100.
     */
    private int price;

    private View bottomView;
    private Button homeworkBtn, enrollBtn;

    /**
     * Lesson data from the last successful detail load, null until then; the header, bottom bar,
     * purchase and progress saving all read it.
     */
    private OpenVideoCourseDetailRequest.VideoInfo videoInfo;
    /**
     * Posts accumulated across pages; only a refresh load clears it.
     */
    private List<AssignmentInfo> assignments = new ArrayList<>();
    /**
     * The user's own post, from the detail load or from the publish screen's result; null hides
     * that row's content.
     */
    private AssignmentInfo myPost;

    private OpenVideoCourseProgressRequest saveVideoProgressRequest;
    /**
     * videoProgress is the latest player position in whole seconds; freeVideoProgress is the
     * position captured when the free window ran out, and playback at or past it is stopped.
     */
    private int videoProgress, freeVideoProgress;
    /**
     * End of the free-viewing window in epoch seconds; 0 or less means the lesson has no window.
     */
    private int freeEndTime;
    /**
     * Milliseconds left in the free window, kept current by the timer and set to 0 when it
     * finishes.
     */
    private long countdown;
    private boolean isVideoPromptFree;
    private CountDownTimer timer;

    /**
     * Payment client handle, registered in initView and queried in buy().
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course_detail);
        setTitle("课程详情");
        // Views and listeners are set up before lessonId is read; that order works because the
        // listeners read lessonId only when they fire.
        initView();
        if (getIntent() != null) {
            // Without the extra, lessonId stays 0 and is still sent with the requests.
            lessonId = getIntent().getIntExtra("id", 0);
        }
        mProgressDialog = new MyProgressDialog(this);
        // Both callbacks started by request() dismiss this dialog, so it closes when the first of
        // the two loads returns.
        mProgressDialog.show();
        request();
    }

    private void initView() {
        //微信支付接口
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads both the lesson and the first page of posts.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request();
            }
        });
        // Load-more pages posts only; the lesson detail is not fetched again.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestAssignment(false);
            }
        });
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xff9B9B9B);
        mEmptyView.setText("查无课程信息");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        bottomView = findViewById(R.id.view_botttom);
        homeworkBtn = (Button) findViewById(R.id.btn_homework);
        enrollBtn = (Button) findViewById(R.id.btn_enroll);
        homeworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 sends the publish screen's result to onActivityResult, where the
                // returned post becomes myPost.
                startActivityForResult(IntentFactory.createOpenCourseAssignmentPublish(OpenVideoCourseDetailActivity.this, null, ""+lessonId, 0L), 2);
                Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "点击学习", "id="+lessonId);
            }
        });
        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBuy();
            }
        });
    }

    private void request() {
        // One request object is reused; updating its id is what makes a navigation click load the
        // new lesson.
        if (mRequest == null) {
            mRequest = new OpenVideoCourseDetailRequest();
        }
        mRequest.id = lessonId;
        getSpiceManager().execute(mRequest, new RequestListener<OpenVideoCourseDetailRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both are finished because this load can be answering either a pull-to-refresh or
                // a load-more gesture.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // The posts callback also toggles these two views, so whichever of the two loads
                // returns last decides what is shown.
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setText("网络不给力");
            }

            @Override
            public void onRequestSuccess(OpenVideoCourseDetailRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A response counts only if it is non-null, flagged successful and carries data;
                // otherwise every field keeps the values of the previously loaded lesson.
                boolean successResult = response != null && response.isSuccess() && response.getData() != null;
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (successResult) {
                    beforePeriodId = response.getData().getBefore_period_id();
                    nextPeriodId = response.getData().getNext_period_id();
                    goldAmount = response.getData().getBefore_period_id();
                    isBuy = response.getData().isIs_buy();
                    price = response.getData().getPrice();
                    videoInfo = response.getData().getVideo_info();
                    myPost = response.getData().getMy_post();
                    freeEndTime = response.getData().getFree_end_time();
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getName())) {
                        setTitle(videoInfo.getName());
                    }
                    // The window end is in seconds, so it is scaled to milliseconds before
                    // subtracting the clock. If it lies 600,000 ms ahead, countdown is 600,000 and
                    // the timer runs ten minutes; a past or zero end gives zero or less and no
                    // timer.
                    countdown = freeEndTime*1000L - System.currentTimeMillis();
                    // Any timer from an earlier load is cancelled first, so two timers never write
                    // countdown at once.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (freeEndTime > 0 && countdown > 0) {
                        countDown();
                    }
                    // Runs only after isBuy and videoInfo are set above, because the bar's state
                    // depends on both.
                    refreshBottom();
                } else if (response != null && !TextUtils.isEmpty(response.message)) {
                    App.getInstance().showToast(response.message);
                } else {
                    App.getInstance().showToast("加载数据失败");
                }
                // Notified even on failure, so the holders rebind against whatever fields are
                // currently set.
                mAdapter.notifyDataSetChanged();
            }
        });
        //拉取功课
        requestAssignment(true);
    }

    private void requestAssignment(boolean isRefresh) {
        if (assignmentRequest == null) {
            assignmentRequest = new OpenVideoCourseDetailAssignmentRequest();
        }
        assignmentRequest.id = lessonId;
        // A refresh rewinds to the first page and drops any pending retry.
        if (isRefresh) {
            assignmentRequest.resetPage();
            mRetryPage = false;
        } else {
            // Load-more advances a page unless the previous load-more failed, in which case the
            // same page is asked for again: if page 3 fails, the next load-more requests page 3
            // instead of 4.
            if (!mRetryPage) assignmentRequest.nextPage();
            mRetryPage = false;
        }
        getSpiceManager().execute(assignmentRequest, new RequestListener<OpenVideoCourseDetailAssignmentRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Only a failed load-more schedules a retry; a failed refresh already restarts
                // from the first page next time.
                if (!isRefresh) mRetryPage = true;
            }

            @Override
            public void onRequestSuccess(OpenVideoCourseDetailAssignmentRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                boolean successResult = response != null && response.isSuccess() && response.getData() != null;
                // An unsuccessful response counts as a failure too, so its page is retried like a
                // network error.
                if (!successResult && !isRefresh) mRetryPage = true;
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (successResult) {
                    if (isRefresh) {
                        // Cleared only on refresh, and before adding, so a refreshed first page
                        // replaces the list while later pages append to it.
                        assignments.clear();
                    }
                    if (response.getData().getPosts() != null && response.getData().getPosts().size() > 0) {
                        assignments.addAll(response.getData().getPosts());
                    }
                } else if (response != null && !TextUtils.isEmpty(response.message)) {
                    App.getInstance().showToast(response.message);
                } else {
                    App.getInstance().showToast("加载数据失败");
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshBottom() {//刷新交功课和报名按钮
        if (isBuy) {//已加入
            // The homework button shows when the lesson has homework and its deadline, in epoch
            // seconds, is still ahead, or is 0, which means no deadline.
            boolean visible = videoInfo != null && videoInfo.isIs_have_assignment() && (videoInfo.getAssignment_end_time()*1000L > System.currentTimeMillis() || videoInfo.getAssignment_end_time()==0);
            homeworkBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The bar follows the homework button, so an owned lesson with no open homework hides
            // the whole bar.
            bottomView.setVisibility(homeworkBtn.getVisibility());
            enrollBtn.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            enrollBtn.setVisibility(View.VISIBLE);
            homeworkBtn.setVisibility(View.GONE);
        }
    }

    private void showBuy() {//弹出购买弹窗
        // Integer division: a price of 1999 is shown as 19.
        BuyDialog dialog = new BuyDialog(this, "" + price / 100);
        dialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
            @Override
            public void onOkClick() {
                buy();
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onProblemClick() {

            }
        });
        dialog.show();
    }

    private void showFreeBuy() {//弹出限免已过视频，购买提示
        Stat.event(this, "录播课视频详情", "免日限免提示", "id="+lessonId);
        BuyDialog dialog = new BuyDialog(this, "" + price / 100);
        dialog.setContent("您是否对该课程满意，付费" + price/100 + "元后可永久查看！");
        dialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
            @Override
            public void onOkClick() {
                buy();
                Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "点击免日限免提示付费", "id="+lessonId);
            }

            @Override
            public void onCancelClick() {
                Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "点击免日限免提示取消", "id="+lessonId);
            }

            @Override
            public void onProblemClick() {

            }
        });
        dialog.show();
    }

    private void buy() {//购买
        // Checks run in order: login, client installed, client support level. Any failure shows a
        // message and returns before a pay request is sent.
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(OpenVideoCourseDetailActivity.this);
            Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "支付提示登录", "id="+lessonId);
            return;
        }
        // 判断是否安装微信客户端
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "请安装微信客户端", "id="+lessonId);
            return;
        }
        // 判断微信客户端是否支持微信支付
        if (wxApi.getWXAppSupportAPI() >= 0x22000001) {
        } else {
            Toast.makeText(this, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "微信暂不支持支付", "id="+lessonId);
            return;
        }
        // A fresh dialog replaces the field, so the callbacks below dismiss this one.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        CourseEnrollPayRequest mRequest = new CourseEnrollPayRequest();
        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
        // Reads the course id from videoInfo, as set by the last successful detail load.
        params.setCourseId(videoInfo.getCourse_id());
        params.setUtmSource(getUtmSource());
        mRequest.setParams(params);
        App.getInstance().getSpiceManager().execute(mRequest, new RequestListener<CourseEnrollPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
                Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "支付失败，网络不给力", "id="+lessonId);
            }

            @Override
            public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    // Success with data means an external payment is needed: the server's payment
                    // data goes to the pay activity, whose result returns under request code 1.
                    if (response.isSuccess() && response.getData() != null) {
                        Intent intent = new Intent(OpenVideoCourseDetailActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        startActivityForResult(intent, 1);
                        Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "微信支付", "id="+lessonId);
                    } else if (response.code == 1) {//钱够用，普通支付
                        App.getInstance().showToast("金币支付成功");
                        mProgressDialog = new MyProgressDialog(OpenVideoCourseDetailActivity.this);
                        mProgressDialog.show();
                        // Reload so that isBuy and the bottom bar reflect the purchase.
                        request();
                        Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "金币支付成功", "id="+lessonId);
                    } else if (!TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                        Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", response.message, "id="+lessonId);
                    } else {
                        App.getInstance().showToast("支付失败");
                        Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "支付失败", "id="+lessonId);
                    }
                } else {
                    App.getInstance().showToast("获取支付凭证错误");
                    Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "获取支付凭证错误", "id="+lessonId);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataResult) {
        // Only RESULT_OK results are handled; any other result code skips straight to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A missing pay_result shows a generic message and returns without the follow-up
                // dialog.
                String result = dataResult.getExtras().getString("pay_result");
                String resultInfo = "";
                if (result == null) {
                    resultInfo = "未知消息";
                    App.getInstance().showToast(resultInfo);
                    return;
                }
                switch (result) {
                    case "success":
                        resultInfo = "支付成功";
                        break;
                    case "fail":
                        resultInfo = "支付失败";
                        break;
                    case "cancel":
                        resultInfo = "支付已取消";
                        break;
                    case "invalid":
                        resultInfo = "未安装支付插件";
                        break;
                    default:
                        resultInfo = "未知消息";
                        break;
                }
                // The toast shows whatever the outcome; the dialog's OK then reloads the lesson so
                // ownership updates, and cancel does nothing.
                App.getInstance().showToast(resultInfo);
                PayResultDialog dialog = new PayResultDialog(this, "wx");
                dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                    @Override
                    public void onOkClick() {
                        mProgressDialog = new MyProgressDialog(OpenVideoCourseDetailActivity.this);
                        mProgressDialog.show();
                        request();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
            } else if (requestCode == 2) {//增加和修改过功课
                // The published or edited post is converted and given the current user as author,
                // so the own-homework row shows it without a reload.
                OpenCourseAssignmentInfo assignment = dataResult.getParcelableExtra("assignment");
                if (assignment != null) {
                    AssignmentInfo info = new AssignmentInfo(assignment);
                    info.setAuthor(LocalSession.getInstance().getCurrentUser());
                    myPost = info;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Forwarded to super for every result, after any handling above.
        super.onActivityResult(requestCode, resultCode, dataResult);
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, and the screen only closes when it reports nothing to
        // handle.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Players are released before saving; videoProgress keeps the last reported position, so
        // the save still has a value.
        Jzvd.releaseAllVideos();
        saveVideoProgress();
    }

    private void saveVideoProgress() {//  保存进度
        // Nothing is sent before a lesson has loaded or while the position is still 0 seconds.
        if (videoInfo == null || videoProgress == 0) {
            return;
        }
        // The request is reused with fresh params each time; both outcomes are ignored, so a
        // failed save is not retried.
        if (saveVideoProgressRequest == null) {
            saveVideoProgressRequest = new OpenVideoCourseProgressRequest();
        }
        OpenVideoCourseProgressRequest.Params params = new OpenVideoCourseProgressRequest.Params();
        params.setId(videoInfo.getId());
        params.setProgress(videoProgress);
        saveVideoProgressRequest.setParams(params);
        getSpiceManager().execute(saveVideoProgressRequest, new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(BaseResponse response) {

            }
        });
    }

    private void countDown() {
        // Repeats the caller's guard, so no timer starts when there is no window or no time left.
        if (freeEndTime <= 0 || countdown <= 0) {
            return;
        }
        // Ticks once a second only to keep countdown current; the player's progress callback is
        // what acts on it.
        timer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                countdown = 0;
                // Captures the position at expiry: if the video is at 95 s when time runs out, any
                // progress report at 95 s or later stops playback and prompts purchase.
                freeVideoProgress = videoProgress;
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so the timer cannot write fields after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Rows are fixed: header at 0, own post at 1, other posts at 2. Each holder reads the
     * activity's fields when bound, so notifyDataSetChanged is how new data reaches them.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int TYPE_HEADER_VIEW = 0;
        public static final int TYPE_MY_HOMEWORK_VIEW = 1;
        public static final int TYPE_HOMEWORK_VIEW = 2;
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_detail_head, parent, false));
                case TYPE_MY_HOMEWORK_VIEW:
                    return new MyAssignmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_detail_myhomework, parent, false));
                case TYPE_HOMEWORK_VIEW:
                    return new AssignmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_detail_homework, parent, false));
                default:
                    break;
            }
            // Unknown types return null, but getItemViewType only ever produces the three types
            // handled above.
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position);
                    break;
                case TYPE_MY_HOMEWORK_VIEW:
                    ((MyAssignmentViewHolder) holder).bindView(position);
                    break;
                case TYPE_HOMEWORK_VIEW:
                    ((AssignmentViewHolder) holder).bindView(position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Always three rows, even before any data arrives; each holder hides its content while
            // the fields it needs are empty.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 1:
                    return TYPE_MY_HOMEWORK_VIEW;
                case 2:
                    return TYPE_HOMEWORK_VIEW;
                // Position 0 falls through to the header type.
                default:
                    return TYPE_HEADER_VIEW;
            }
        }

        public class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.jz_video)
            JzvdStdSpeed jzVideo;
            @BindView(R.id.tv_title)
            TextView titleTv;
            @BindView(R.id.rb_score)
            RatingBar scoreRb;
            @BindView(R.id.tv_score_num)
            TextView scoreNumTv;
            @BindView(R.id.tv_score_info)
            TextView scoreInfoTv;
            @BindView(R.id.btn_score)
            Button scoreBtn;
            @BindView(R.id.btn_before)
            Button beforeBtn;
            @BindView(R.id.btn_next)
            Button nextBtn;
            @BindView(R.id.view_time)
            View timeView;
            @BindView(R.id.tv_time)
            TextView timeTv;

            public HeaderViewHolder(View root) {
                super(root);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                int width = ScreenUtil.getScreenWidth(mContext);
                // Height keeps a 375:230 ratio to the screen width: a 1080 px width gives 662 px.
                int height = (int) ((float) (width / 375.0) * 230.0f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                jzVideo.setLayoutParams(params);
                // Sizing is applied before this return, so the player keeps its height even while
                // no lesson is loaded.
                if (videoInfo == null) {
                    return;
                }
                Jzvd.SAVE_PROGRESS = true;
                if (videoInfo.getVideos() != null && videoInfo.getVideos().size() > 0) {
                    jzVideo.setVisibility(View.VISIBLE);
                    // Clarity codes 0 to 3 map to four labels and other codes are dropped.
                    // Insertion order follows the video list, so currentUrlIndex 0 picks whichever
                    // clarity appears first; a repeated code keeps the later URL in the earlier
                    // slot.
                    LinkedHashMap map = new LinkedHashMap();
                    for (Video item : videoInfo.getVideos()) {
                        if (item == null) {
                            continue;
                        }

                        switch (item.getClarity()) {
                            case 0:
                                map.put("标清", item.getUrl());
                                break;
                            case 1:
                                map.put("高清", item.getUrl());
                                break;
                            case 2:
                                map.put("超清", item.getUrl());
                                break;
                            case 3:
                                map.put("普通", item.getUrl());
                                break;
                            default:
                                break;
                        }
                    }
                    JZDataSource jzDataSource = new JZDataSource(map, "");
                    jzDataSource.looping = false;//设置是否循环播放
                    jzDataSource.currentUrlIndex = 0;//默认清晰度
                    jzDataSource.headerMap.put("key", "value");//设置请求header
                    jzVideo.setUp(jzDataSource, 0);
                } else if (!TextUtils.isEmpty(videoInfo.getVideo_url())) {
                    jzVideo.setVisibility(View.VISIBLE);
                    jzVideo.setUp(videoInfo.getVideo_url(), "");
                } else {
                    jzVideo.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(videoInfo.getThumb())) {
                    // The blurred thumbnail becomes the poster, with a black drawable both while
                    // loading and on error.
                    Glide.with(mContext)
                            .load(videoInfo.getThumb())
                            .centerCrop()
                            .error(R.drawable.black)
                            .placeholder(R.drawable.black)
                            .transform(new BlurTransformation(20))
                            .into(jzVideo.posterImageView);
                }
                jzVideo.setOnVideoChangeListener(new JzvdStdSpeed.OnVideoChangeListener() {
                    @Override
                    public void onProgress(int period, long current, long duration) {
                        // The player reports milliseconds; dividing gives whole seconds, so 95,400
                        // ms becomes 95.
                        videoProgress = (int)current/1000;
                        // Stops only when a window exists, it has run out, and playback is at or
                        // past the captured point. With freeVideoProgress still 0, as when the
                        // window had already ended at load and no timer ran, the first progress
                        // report stops playback.
                        if (freeEndTime > 0 && countdown <=0 && freeVideoProgress <= videoProgress) {
                            jzVideo.reset();
                            showFreeBuy();
                        }
                    }

                    @Override
                    public void onStatePlaying() {
                        Stat.event(mContext, "录播视频播放", "视频播放开始", "id="+lessonId);
                    }

                    @Override
                    public void onStatePause() {
                        // Pausing and completing both post progress, in addition to the save in
                        // onPause.
                        saveVideoProgress();
                        Stat.event(mContext, "录播视频播放", "视频播放暂停", "id="+lessonId);
                    }

                    @Override
                    public void onStateError() {
                        Stat.event(mContext, "录播视频播放", "视频播放失败", "id="+lessonId);
                    }

                    @Override
                    public void onStateAutoComplete() {
                        saveVideoProgress();
                        Stat.event(mContext, "录播视频播放", "视频自动播放完成", "id="+lessonId);
                    }
                });
                if (!TextUtils.isEmpty(videoInfo.getName())) {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(videoInfo.getName());
                } else {
                    titleTv.setVisibility(View.GONE);
                }
                // The score string is shown as is and parsed for the bar; if it cannot be parsed,
                // the bar keeps its earlier rating.
                if (videoInfo.getScore_number() > 0) {
                    scoreRb.setVisibility(View.VISIBLE);
                    scoreNumTv.setVisibility(View.VISIBLE);
                    scoreInfoTv.setText(videoInfo.getScore_number() + "人已评分");
                    scoreNumTv.setText(videoInfo.getScore());
                    try {
                        scoreRb.setRating(Float.parseFloat(videoInfo.getScore()));
                    } catch (NumberFormatException e) {

                    }
                } else {
                    scoreRb.setVisibility(View.GONE);
                    scoreNumTv.setVisibility(View.GONE);
                    scoreInfoTv.setText("该课程暂无评分");
                }
                // Previous and next change lessonId and call request(), so the whole screen
                // reloads in place; a successful load also replaces the free-window timer.
                if (beforePeriodId > 0) {
                    beforeBtn.setTextColor(0xff4a4a4a);
                    beforeBtn.setEnabled(true);
                    beforeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            lessonId = beforePeriodId;
                            mProgressDialog = new MyProgressDialog(mContext);
                            mProgressDialog.show();
                            request();
                        }
                    });
                } else {
                    beforeBtn.setTextColor(0xff9B9B9B);
                    beforeBtn.setEnabled(false);
                }
                if (nextPeriodId > 0) {
                    nextBtn.setTextColor(0xff4a4a4a);
                    nextBtn.setEnabled(true);
                    nextBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            lessonId = nextPeriodId;
                            mProgressDialog = new MyProgressDialog(mContext);
                            mProgressDialog.show();
                            request();
                        }
                    });
                } else {
                    nextBtn.setTextColor(0xff9B9B9B);
                    nextBtn.setEnabled(false);
                }

                // The deadline is in epoch seconds and is formatted as a date; 0 shows an
                // unlimited label instead.
                if (videoInfo.isIs_have_assignment()) {
                    timeView.setVisibility(View.VISIBLE);
                    if (videoInfo.getAssignment_end_time() > 0) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                        timeTv.setText(format.format(new Date(videoInfo.getAssignment_end_time() * 1000L)));
                    } else {
                        timeTv.setText("无限制");
                    }
                } else {
                    timeView.setVisibility(View.GONE);
                }
                // The score text and the score button open the same score list for this lesson.
                scoreInfoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoInfo != null) {
                            startActivity(IntentFactory.createOpenCourseScoreList(mContext, ""+videoInfo.getLesson_id(), videoInfo.getName(), 0));
                            Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "点击评分", "id="+lessonId);
                        }
                    }
                });
                scoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (videoInfo != null) {
                            startActivity(IntentFactory.createOpenCourseScoreList(mContext, ""+videoInfo.getLesson_id(), videoInfo.getName(), 0));
                            Stat.event(OpenVideoCourseDetailActivity.this, "录播课视频详情", "点击评分", "id="+lessonId);
                        }
                    }
                });
            }
        }

        public class MyAssignmentViewHolder extends BaseViewHolder {
            @BindView(R.id.view_my_assignment)
            LinearLayout myAssignmentView;
            @BindView(R.id.tv_my_assignment_title)
            TextView titleTv;
            @BindView(R.id.list_view_my_homework)
            ListView mListView;
            private AssignmentPostAdapter listAdapter;

            public MyAssignmentViewHolder(View root) {
                super(root);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // A fresh list adapter on every bind, so myPost is never added to one list twice.
                listAdapter = new AssignmentPostAdapter(mContext);
                listAdapter.setMy(true);
                mListView.setAdapter(listAdapter);

                if (myPost != null) {
                    myAssignmentView.setVisibility(View.VISIBLE);
                    titleTv.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 7 dp top margin applies only while a post is shown and is reset to 0
                    // when hidden, so no gap remains.
                    linearParams.setMargins(0, (int)Dip2Px.dp2px(7.0f), 0, 0);
                    myAssignmentView.setLayoutParams(linearParams);

                    listAdapter.add(myPost);
                    listAdapter.setAdapterClickListener(new OpenCourseHomeworkPostAdapter.AdapterClickListener() {
                        @Override
                        public void refreshView() {

                        }

                        @Override
                        public void delete(int position) {
                            if (listAdapter.getCount() > 0) {
                                listAdapter.remove(listAdapter.getItem(position));
                                if (listAdapter.getCount() > 0) {
                                    myAssignmentView.setVisibility(View.VISIBLE);
                                } else {
                                    myAssignmentView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else {
                    myAssignmentView.setVisibility(View.GONE);
                    titleTv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.setMargins(0, 0, 0, 0);
                    myAssignmentView.setLayoutParams(linearParams);
                }
                // Set in both branches: deleting clears myPost and notifies the adapter, and the
                // rebind then hides this section.
                listAdapter.setAdapterClickListener(new OpenCourseHomeworkPostAdapter.AdapterClickListener() {
                    @Override
                    public void refreshView() {

                    }

                    @Override
                    public void delete(int position) {
                        if (myPost != null) {
                            myPost = null;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        public class AssignmentViewHolder extends BaseViewHolder {
            @BindView(R.id.view_assignment)
            View assignmentView;
            @BindView(R.id.list_view_homework)
            ListView mListView;
            @BindView(R.id.tv_empty)
            TextView emptyView;
            private AssignmentPostAdapter listAdapter;

            public AssignmentViewHolder(View root) {
                super(root);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Rebuilt from the shared assignments list on every bind, so appended pages appear
                // after each notifyDataSetChanged.
                listAdapter = new AssignmentPostAdapter(mContext);
                mListView.setAdapter(listAdapter);
                // An empty list shows the empty text instead of the posts container.
                if (assignments.size() > 0) {
                    assignmentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    listAdapter.addAll(assignments);
                } else {
                    assignmentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

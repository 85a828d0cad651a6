/*
 * Shows one open-course video episode. onCreate reads the episode id from the launching Intent and
 * sizes the player, then load() fetches the episode through the spice manager. Its success
 * callback passes the result to setData, which fills the column header, price button, player and
 * previous/next links. The result is kept in the data field, which the click handler, pay flow,
 * download event handler and file-path logic all read, so they act on the episode loaded last.
 * Previous/next clicks swap videoId and call load again. The subscribe button runs pay(), which
 * requests a payment order and, for WeChat payment, starts WXPayEntryActivity and handles its
 * reply in onActivityResult.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.DownLoadEvent;
import com.elrato.mochi.network.openCourse.OpenCourseVideoPayRequest;
import com.elrato.mochi.network.openCourse.OpenCourseVideoRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;
import com.elrato.mochi.utils.FileUtils;
import com.elrato.mochi.utils.IntToChineseNumber;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeFormatUtils;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class OpenCourseVideoActivity extends BaseFragmentActivity{

    /**
     * WeChat API handle created in onCreate; pay() uses it to check that the client is installed
     * and new enough before any order is requested.
     */
    private IWXAPI wxApi;
    /**
     * Id of the episode to fetch. It comes from the "video_id" extra and is replaced by the
     * previous or next period id on navigation, so it is null if the extra is absent.
     */
    private String videoId;
    /**
     * Replaced with a new dialog before each request; the callbacks dismiss whichever instance the
     * field holds when they run.
     */
    private MyProgressDialog mProgressDialog;
    @BindView(R.id.jz_video)
    JzvdStdSpeed jzVideo;
    @BindView(R.id.iv_thumb)
    ImageView thumbIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_children)
    TextView childrenTv;
    @BindView(R.id.tv_number)
    TextView numberTv;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.tv_time)
    TextView timeTv;
    @BindView(R.id.tv_before)
    TextView beforeTv;
    @BindView(R.id.tv_next)
    TextView nextTv;
    @BindView(R.id.btn_bottom)
    TextView bottomBtn;
    @BindView(R.id.none_view)
    NoneView mEmptyView;

    /**
     * Payload of the last successful load. It stays null until the first success, and the handlers
     * below check it before use.
     */
    private OpenCourseVideoRequest.Data data;

    /**
     * Created once and reused; load() only updates its video id before each execute.
     */
    private OpenCourseVideoRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_video);
        ButterKnife.bind(this);
        if (getIntent() != null){
            videoId = getIntent().getStringExtra("video_id");
        }
        setTitle("");

        initView();

        // The client is created and registered once per activity so that pay() can query it later.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        // 将该app注册到微信中
        wxApi.registerApp("YOUR_WX_APP_ID");
        // Shown before the first request and dismissed by either callback in load().
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void initView(){
        beforeTv.setText("< 上一期");
        nextTv.setText("下一期 >");
        int width = ScreenUtil.getScreenWidth(this);
        // Keeps the 375:230 frame at any screen width: for a screen 1080 pixels wide, 1080 / 375.0
        // = 2.88, times 230 = 662.4, truncated to 662 pixels.
        int mHeight = (int) ((float) (width / 375.0) * 230f); //视频比例 375:230
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,mHeight);
        jzVideo.setLayoutParams(mParams);
        // Static flag on the player library, so it applies to every Jzvd player in the process,
        // not just this one.
        Jzvd.SAVE_PROGRESS = true;
        // Only playback state changes are reported to Stat; progress callbacks are ignored.
        jzVideo.setOnVideoChangeListener(new JzvdStdSpeed.OnVideoChangeListener() {
            @Override
            public void onStatePlaying() {
                Stat.event(OpenCourseVideoActivity.this,"专栏视频播放","视频播放开始");
            }

            @Override
            public void onStatePause() {
                Stat.event(OpenCourseVideoActivity.this,"专栏视频播放","视频播放暂停");
            }

            @Override
            public void onStateError() {
                Stat.event(OpenCourseVideoActivity.this,"专栏视频播放","视频播放失败");
            }

            @Override
            public void onStateAutoComplete() {
                Stat.event(OpenCourseVideoActivity.this,"专栏视频播放","视频自动播放完成");
            }

            @Override
            public void onProgress(int progress, long position, long duration) {
            }
        });
    }

    private void load(){
        if (mRequest == null){
            mRequest = new OpenCourseVideoRequest();
        }
        mRequest.setVideoId(videoId);
        // Both callbacks dismiss the progress dialog first, so it closes whatever the outcome.
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseVideoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The empty view shows an error text, but views filled by an earlier load are not
                // cleared.
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseVideoRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A response without a data payload is treated as a missing episode rather than as
                // a failure.
                boolean isResult = response != null && response.getData() != null;
                if (isResult) {
                    setData(response.getData());

                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setText("无视频详情");
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setData(OpenCourseVideoRequest.Data data){
        this.data = data;
        if (data != null){
            // Subscribers get no buy button. Everyone else sees the column price divided by 100
            // before formatting; for example, a stored 1990 becomes 19.9 before NumberUtils
            // formats it.
            if (data.isSubscription()){
                bottomBtn.setVisibility(View.GONE);
            }else {
                bottomBtn.setVisibility(View.VISIBLE);
                String price = NumberUtils.doubleString(data.getCollection_price() / 100f);
                // A positive discount value is itself shown as the payable amount, also divided by
                // 100, with the full price added in brackets after it.
                if (data.getDiscount() > 0){ //折扣设置
                    String priceStr = "(原价" + price + ")";
                    String afterDiscount = NumberUtils.doubleString(data.getDiscount() / 100f);
                    String oldStr = "订阅专栏：¥ " + afterDiscount + "  " + priceStr;
                    // The prefix before afterDiscount is 7 characters and two spaces follow it.
                    // With a 4-character afterDiscount, the span starts at index 12, the second
                    // space, and runs to the end, striking the whole bracketed original price.
                    SpannableString spannableString = new SpannableString(oldStr);
                    // 原价部分加删除线
                    spannableString.setSpan(new StrikethroughSpan(), 8 + afterDiscount.length(), oldStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    bottomBtn.setText(spannableString);
                }else {
                    bottomBtn.setText("订阅专栏：¥ " + price);
                }

            }
            // The column header is only refreshed when the response carries column info.
            if (data.getVideo_column() != null){
                int periodNum = data.getVideo_column().getChildren_count();
                LoadImageUtil.loadStringPath(this,data.getVideo_column().getThumb(),thumbIv);
                titleTv.setText(data.getVideo_column().getName());
                childrenTv.setText("已更新 " + periodNum + " 期");
            }
            // Player setup runs only when episode info is present; otherwise the player keeps what
            // it showed before.
            if (data.getVideo_info() != null){
                if (!TextUtils.isEmpty(data.getVideo_info().getThumb())){
                    // The poster is a blurred, center-cropped cover, with a black drawable while
                    // it loads or if it fails.
                    Glide.with(this).load(data.getVideo_info().getThumb()).centerCrop()
                            .error(R.drawable.black)
                            .placeholder(R.drawable.black)
                            .transform(new BlurTransformation(20))//模糊
                            .into(jzVideo.posterImageView);
                }

                // Playback is allowed for subscribers or for an episode flagged as audition;
                // otherwise taps go to onClickDisablePlay below.
                if (data.isSubscription() || data.getVideo_info().is_audition()){
                    jzVideo.setDisablePlay(false);
                }else {
                    jzVideo.setDisablePlay(true);
                }

                jzVideo.setUp(data.getVideo_info().getVideo_url(),"");
                // The listener closes over this call's data parameter, not the field, and each
                // load installs a fresh one. It shows a subscribe prompt for a locked episode, or
                // a no-video message when the URL is empty.
                jzVideo.setOnVideoListener(new JzvdStdSpeed.OnVideoListener() {
                    @Override
                    public void onClickDisablePlay() {
                        if (data != null && data.getVideo_info() != null
                                && !data.isSubscription() && !data.getVideo_info().is_audition()){
                            Toast.makeText(OpenCourseVideoActivity.this,"请先订阅",Toast.LENGTH_SHORT).show();
                        }else if (data == null || data.getVideo_info() == null || TextUtils.isEmpty(data.getVideo_info().getVideo_url())){
                            Toast.makeText(OpenCourseVideoActivity.this,"无视频",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The current period number is rendered in Chinese numerals followed by an
                // enumeration comma.
                numberTv.setText(IntToChineseNumber.toChineseNumber(data.getVideo_info().getCurrent_period()) + "、");
                nameTv.setText(data.getVideo_info().getName());
                timeTv.setText(TimeFormatUtils.getFormatDate_YMDHM(data.getVideo_info().getShow_at()));
            }
            // A missing or "0" period id means there is no neighbouring episode: the link is
            // disabled and greyed (0xFF9B9B9B). Otherwise it is enabled in dark grey (0xFF4A4A4A).
            // onClick repeats the same test before navigating.
            if (TextUtils.isEmpty(data.getBefore_period_id()) || data.getBefore_period_id().equals("0")){
                beforeTv.setEnabled(false);
                beforeTv.setTextColor(0xFF9B9B9B);
            }else {
                beforeTv.setEnabled(true);
                beforeTv.setTextColor(0xFF4A4A4A);
            }
            if (TextUtils.isEmpty(data.getNext_period_id()) || data.getNext_period_id().equals("0")){
                nextTv.setEnabled(false);
                nextTv.setTextColor(0xFF9B9B9B);
            }else {
                nextTv.setEnabled(true);
                nextTv.setTextColor(0xFF4A4A4A);
            }

        }
    }

    /**
     * Wired by the generated view binding to the previous, next and subscribe views.
     */
    @OnClick({R.id.tv_before, R.id.tv_next, R.id.btn_bottom})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_before) {
            if (data != null && !TextUtils.isEmpty(data.getBefore_period_id()) && !data.getBefore_period_id().equals("0")) {
                Stat.onClickWeixinCourseVideoDetail(this,data.getBefore_period_id());
                // Navigation replaces videoId and reloads in the same activity; the shown content
                // is overwritten when the response arrives.
                videoId = data.getBefore_period_id();
                mProgressDialog = new MyProgressDialog(this);
                mProgressDialog.show();
                load();
            }
        } else if (i == R.id.tv_next) {
            if (data != null && !TextUtils.isEmpty(data.getNext_period_id()) && !data.getNext_period_id().equals("0")) {
                Stat.onClickWeixinCourseVideoDetail(this,data.getNext_period_id());
                videoId = data.getNext_period_id();
                mProgressDialog = new MyProgressDialog(this);
                mProgressDialog.show();
                load();
            }
        } else if (i == R.id.btn_bottom) {
            pay();
        }
    }

    /**
     * The checks run in order, and each failure stops with a message: login, WeChat installed,
     * WeChat API level, then a loaded column to pay for.
     */
    private void pay(){
        if (!LocalSession.getInstance().hasLogin()){
            App.showNeedLogin(this);
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this,"请安装微信客户端",Toast.LENGTH_SHORT).show();
            return;
        }
        // 支持支付的最低微信 SDK 版本
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported){
            Toast.makeText(this,"微信暂不支持支付",Toast.LENGTH_SHORT).show();
            return;
        }
        if (data != null && data.getVideo_column() != null){
        }else {
            Toast.makeText(this,"无法支付",Toast.LENGTH_SHORT).show();
            return;
        }
        // The order is placed for the column id, not the episode id.
        Stat.onClickWeixinCourseVideoPay(this,data.getVideo_column().getId());

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        OpenCourseVideoPayRequest request = new OpenCourseVideoPayRequest(data.getVideo_column().getId());
        getSpiceManager().execute(request, new RequestListener<OpenCourseVideoPayRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(OpenCourseVideoActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(OpenCourseVideoPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response != null) {
                    // There are three outcomes. If order data is returned, WeChat payment starts
                    // through WXPayEntryActivity. If the code is 1, the server settled it in coins
                    // and the screen closes. Any other reply shows the server's message.
                    if (response.isSuccess() && response.getData() != null) {
                        Intent intent = new Intent(OpenCourseVideoActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        // Request code 1 is what onActivityResult matches to handle the payment
                        // result.
                        startActivityForResult(intent, 1);
                    } else if (response.code == 1) {
                        Toast.makeText(OpenCourseVideoActivity.this, "金币支付成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(OpenCourseVideoActivity.this, response.message,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OpenCourseVideoActivity.this, "获取支付凭证错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void download(String url){
        FileUtils.download(this,url);
    }

    /**
     * Ignores events for any URL other than the current episode's video. Matching events are only
     * logged, and status 12 also computes the local file path.
     */
    public void onEventMainThread(DownLoadEvent event) {
        if (data != null && data.getVideo_info() != null && event.getUrl().equals(data.getVideo_info().getVideo_url())){
            switch (event.getStatus()){
                case 11:
                    Log.i("DownLoadJob", "status:开始下载");
                    break;
                case 13:
                    Log.i("DownLoadJob", "status:下载失败");
                    break;
                case 12:
                    Log.i("DownLoadJob", "status:下载完毕");
                    getFilePath();
                    break;
                case 10:
                    Log.i("DownLoadJob", "status:加入下载队列");
                    break;
            }
        }
    }

    /**
     * Builds a path in app-private storage from the URL's last segment. For a URL ending in
     * "/abc", substring keeps "/abc" with its slash, giving filesDir + "/video//abc.mp4". Returns
     * null when no episode or URL is loaded.
     */
    public String getFilePath() {
        File filesDir = this.getFilesDir();
        if (data != null && data.getVideo_info() != null){
            String url = data.getVideo_info().getVideo_url();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            String fileName = url.substring(url.lastIndexOf("/"), url.length());
            return filesDir.getAbsolutePath() + "/video/" + fileName+".mp4";
        }

        return null;
    }

    @Override
    protected void onDestroy() {
        // Removes the local copy, if one exists, for the episode loaded last; files for earlier
        // episodes are not checked.
        if (getFilePath() != null){
            File file = new File(getFilePath());
            if (file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here data is the returned Intent, shadowing the field. Only results from the payment
        // screen started with request code 1 that end with RESULT_OK are handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String payResult = data.getExtras().getString("pay_result");
            if (payResult == null) {
                App.getInstance().showToast("未知消息");
                return;
            }
            // A null or unrecognized pay_result shows the same unknown-message toast.
            switch (payResult) {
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
            // Shown for every handled result. Choosing OK reloads the episode so the subscription
            // state and buy button reflect the payment.
            PayResultDialog dialog = new PayResultDialog(this,"wx");
            dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                @Override
                public void onOkClick() {
                    mProgressDialog = new MyProgressDialog(OpenCourseVideoActivity.this);
                    mProgressDialog.show();
                    load();
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Shows one course column, identified by the "id" intent extra, as a pull-to-refresh list. Two
 * inflated header views carry the banner, tutor, tab bar, description and counters, and the
 * adapter rows carry the column's videos. A single OpenCourseVideoDetailsRequest is shared: load()
 * resets it to the first page and rebuilds everything, while loadNextPage() advances it and
 * appends rows. The bottom button starts a purchase through OpenCourseVideoPayRequest and the
 * WeChat SDK. The payment outcome comes back through onActivityResult, whose dialog can call
 * load() again to refresh the subscription state.
 */
package com.elrato.mochi.ui.openCourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseVideoInfo;
import com.elrato.mochi.network.openCourse.OpenCourseVideoDetailsRequest;
import com.elrato.mochi.network.openCourse.OpenCourseVideoPayRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseVideoDetailsAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.ExpandableTextView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.HtmlUtils;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class OpenCourseVideoDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,OnTabSelectListener{
    private PullableListView mListView;
    private MyProgressDialog mProgressDialog;
    private PullToRefreshLayout mPullToRefreshLayout;
    private OpenCourseVideoDetailsRequest mRequest;
    private OpenCourseVideoDetailsAdapter mAdapter;
    /**
     * Column id from the launching intent; it stays null if no intent is present, and it is passed
     * to the details and pay requests as is.
     */
    private String id;
    /**
     * Last details object passed to setData; it is overwritten on every successful first-page
     * load.
     */
    private OpenCourseVideoDetailsRequest.Data data;
    private IWXAPI wxApi;
    private TextView bottomBtn;
    private NoneView mEmptyView;
    private ImageView bannerView;
    private UserFaceView faceView;
    private TextView titleTv;
    private TextView nameTv;
    private ExpandableTextView descEtv;
    private TextView infoTv;
    private TextView guideDescTv;
    private TextView videoUpdateTv;
    private TextView videoSubscriptionTv;
    private CommonTabLayout tabLayout;
    /**
     * Holds exactly two tabs, added in initView; onTabSelect relies on that order to scroll to a
     * list position.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Set when a load-more request fails so the next attempt re-requests the same page instead of
     * skipping it; load() and a successful load-more clear it.
     */
    private boolean mLoadMoreFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_video_details);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
        }
        setTitle("");
        initView();
        // The WeChat API object must be created and registered before pay() queries installation
        // and pay support through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // The dialog is shown before the first load(); both callbacks of load() dismiss it if it
        // is still showing.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setText("无专栏详情");
        bottomBtn = findViewById(R.id.btn_bottom);
        bottomBtn.setOnClickListener(this);
        mListView = (PullableListView) findViewById(R.id.pullable_list_view);
        mListView.setOnItemClickListener(this);
        // Both headers are inflated without a parent and added to the list below, so they scroll
        // with the rows and take list positions 0 and 1.
        View headView = getLayoutInflater().inflate(R.layout.activity_open_course_video_details_head,null,false);
        View headSecondView = getLayoutInflater().inflate(R.layout.activity_open_course_video_details_head_second,null,false);
        bannerView = headView.findViewById(R.id.iv_banner);
        // Banner height keeps the design ratio of 375 by 230 at any screen width; for example, a
        // width of 1080 gives a scale of 2.88 and a height of (int) 662.4 = 662.
        float width = ScreenUtil.getScreenWidth(this);
        float scale = (float) (width / 375.0); //为什么要这么写？ 因为你UI设计图的是375*？的，所以我们不用管其他分辨率，就先算出它跟375的差距的倍数，再乘以你图的对应宽高
        int realHeight = (int) (scale * 230.0F);//这里如果随便写个值，会导致不同手机高度和宽度的比例不一样
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,realHeight);
        bannerView.setLayoutParams(layoutParams);
        titleTv = headView.findViewById(R.id.tv_title);
        faceView = headView.findViewById(R.id.user_face);
        nameTv = headView.findViewById(R.id.tv_name);
        infoTv = headSecondView.findViewById(R.id.tv_info);
        guideDescTv = headSecondView.findViewById(R.id.tv_guide_desc);
        videoUpdateTv = headSecondView.findViewById(R.id.tv_video_update);
        videoSubscriptionTv = headSecondView.findViewById(R.id.tv_video_subscription);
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
        // The expandable view is switched to HTML mode before setData gives it the tutor
        // description.
        descEtv = headView.findViewById(R.id.etv_desc);
        descEtv.setHtmlText(true);
        tabLayout = headView.findViewById(R.id.stl_tab);
        tabLayout.setOnTabSelectListener(this);
        mTabEntities.add(new TabEntity("专栏介绍"));
        mTabEntities.add(new TabEntity("视频列表"));
        tabLayout.setTabData(mTabEntities);
        // Header order matters: onItemClick subtracts 2 from the position, and onTabSelect adds 1
        // to the tab index, both assuming these two headers come first.
        mListView.addHeaderView(headView);
        mListView.addHeaderView(headSecondView);
        mAdapter = new OpenCourseVideoDetailsAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Fills the headers and the bottom button from the details; a null argument leaves every view
     * unchanged.
     */
    private void setData(OpenCourseVideoDetailsRequest.Data data) {
        this.data = data;
        if (data != null) {
            LoadImageUtil.loadStringPath(this,data.getBanner(),bannerView);
            titleTv.setText(data.getName());
            // Goes through setSpanText, so an empty description leaves infoTv showing its previous
            // text.
            setSpanText(infoTv,data.getDescription());
            // Tutor views are only updated when tutor info exists, otherwise they keep their
            // previous content.
            if (data.getTutorInfo() != null) {
                faceView.setUser(data.getTutorInfo(),true);
                nameTv.setText(data.getTutorInfo().getName());
                descEtv.setText(data.getTutorInfo().getDescription());
            }
            guideDescTv.setText(data.getCommentary());
            videoUpdateTv.setText("更新至第" + data.getChildren_count() + "期");
            videoSubscriptionTv.setText(data.getSubscription() + "人 已订阅");

            // A subscribed user gets no purchase button; otherwise the price is shown, since the
            // button is the only entry to pay().
            if (data.isSubscription()) {
                bottomBtn.setVisibility(View.GONE);
            } else {
                bottomBtn.setVisibility(View.VISIBLE);

                // Prices arrive in hundredths and are divided by 100 before formatting, so 1990
                // becomes 19.9 before NumberUtils formats it.
                String price = NumberUtils.doubleString(data.getCollection_price() / 100f);

                // A positive discount is treated as the price actually charged, and the collection
                // price is shown after it as the struck-through original.
                if (data.getDiscount() > 0) {
                    String originalPrice = "(原价" + price +")";
                    String discountPrice = NumberUtils.doubleString(data.getDiscount() / 100f);
                    String btnStr = "订阅专栏：¥ " + discountPrice + "  " + originalPrice;
                    Spannable spannable = new SpannableString(btnStr);
                    // The prefix before the discount price is 7 characters long, followed by two
                    // spaces. Starting at 8 plus the price length therefore strikes out the second
                    // space and the whole "(原价…)" part. For example, with a 5-character discount
                    // price the span runs from index 13 to the end.
                    spannable.setSpan(new StrikethroughSpan(), 8 + discountPrice.length(), btnStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    bottomBtn.setText(spannable);
                } else {
                    bottomBtn.setText("订阅专栏：¥ " + price);
                }
            }
        }

    }

    /**
     * Renders HTML text whose links open in an in-app web view; the custom movement method makes
     * those links clickable.
     */
    public void setSpanText (TextView view ,String str){
        if (TextUtils.isEmpty(str)) {
            return;
        }
        view.setText(HtmlUtils.setTextLinkOpenByWebView(this, str));
        view.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
                .getInstance());
    }

    /**
     * Reloads from the first page. It reuses the shared request so a later loadNextPage continues
     * from here.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseVideoDetailsRequest(id);
        }
        mRequest.resetPage();
        mLoadMoreFailed = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseVideoDetailsRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Argument 1 ends the pull gesture in its failed state and 0 in its succeeded
                // state; the same convention applies to loadmoreFinish below.
                mPullToRefreshLayout.refreshFinish(1);
                // A failed first page hides the whole list, headers included, and shows the empty
                // view with an error message instead.
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseVideoDetailsRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);
                boolean success = response != null && response.getData() != null;
                if (success) {
                    setData(response.getData());
                    // Rows are cleared only after a successful response, so a failed refresh keeps
                    // the old rows in the adapter even though the list is hidden.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (response.getData().getItems() != null && response.getData().getItems().size() > 0) {
                        mAdapter.addAll(response.getData().getItems());
                    }
                } else {
                    mEmptyView.setText("无专栏详情");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadNextPage() {
        if (mRequest == null) {
            mRequest = new OpenCourseVideoDetailsRequest(id);
        }
        // Advances the page on the shared request, which load() resets. After a failed load-more
        // the same page is requested again.
        if (!mLoadMoreFailed) {
            mRequest.nextPage();
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseVideoDetailsRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mLoadMoreFailed = true;
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(OpenCourseVideoDetailsRequest.Response response) {
                mLoadMoreFailed = false;
                mPullToRefreshLayout.loadmoreFinish(0);
                // Nothing is appended when the response is null or has no items, but the page
                // counter has already advanced and the failure flag is cleared.
                boolean success = response != null && response.getData() != null && response.getData().getItems() != null && response.getData().getItems().size() > 0;
                if (success) {
                    mAdapter.addAll(response.getData().getItems());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header-aware list wrapper reports an id of -1 for header and footer rows, so these
        // clicks are ignored.
        if (id < 0) {
            return;
        }
        // Positions 0 and 1 are the two headers; position 2 maps to adapter item 0.
        if (position > 1) {
            OpenCourseVideoInfo info = mAdapter.getItem(position - 2);
            if (info != null) {
                Stat.onClickWeixinCourseVideoDetail(this, info.getId());
                startActivity(IntentFactory.createOpenCourseVideo(this, info.getId()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                pay();
                break;
        }
    }

    /**
     * Each check shows a toast or login prompt and stops before any request: login first, then
     * whether WeChat is installed, then whether its version supports payment.
     */
    private void pay() {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(OpenCourseVideoDetailsActivity.this);
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(OpenCourseVideoDetailsActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            Toast.makeText(OpenCourseVideoDetailsActivity.this, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            return;
        }
        Stat.onClickWeixinCourseVideoPay(OpenCourseVideoDetailsActivity.this, id);
        // A new dialog replaces the field, so the callbacks below dismiss this one rather than the
        // one created in onCreate.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        OpenCourseVideoPayRequest request = new OpenCourseVideoPayRequest(id);
        getSpiceManager().execute(request, new RequestListener<OpenCourseVideoPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(OpenCourseVideoDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(OpenCourseVideoPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    // A successful response with data is handed to the WeChat pay screen. Request
                    // code 1 matches WX_PAY in onActivityResult, where the outcome is read.
                    if (response.isSuccess() && response.getData() != null) {
                        Intent intent = new Intent(OpenCourseVideoDetailsActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        startActivityForResult(intent, 1);
                    } else {
                        // Code 1 is handled as a completed gold-coin payment: no WeChat step
                        // follows and the screen closes. Any other failure shows the server
                        // message.
                        if (response.code == 1) {
                            Toast.makeText(OpenCourseVideoDetailsActivity.this, "金币支付成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(OpenCourseVideoDetailsActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(OpenCourseVideoDetailsActivity.this, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Tab index plus one selects a list position: tab 0 jumps to the second header with the
        // column introduction, and tab 1 jumps to the first video row.
        mListView.setSelection(position + 1);
    }

    @Override
    public void onTabReselect(int position) {

    }
    /**
     * Only a RESULT_OK return for the WeChat pay request is handled; every other result goes
     * straight to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 实现微信支付，回调结果
         */
        final int WX_PAY = 1;
        if (requestCode == WX_PAY && resultCode == Activity.RESULT_OK) {
            String msg;
            // Starts at -1 so a result string that matches none of the known values falls to the
            // default "未知消息" message.
            int paySuccess = -1;// 未知
            Bundle extra = data.getExtras();
            String result = extra.getString("pay_result");
            /**
             * 返回结果Result: success - 支付成功 fail - 支付失败 cancel - 支付取消 invalid -
             * 未安装支付插件
             */
            if (result == null) {
                // A missing result returns here, skipping the result dialog and the superclass
                // call.
                App.getInstance().showToast("未知消息");
                return;
            } else if ("success".equals(result)) {
                paySuccess = 0;// success
            } else if ("cancel".equals(result)) {
                paySuccess = 1;// cancel
            } else if ("fail".equals(result)) {
                paySuccess = 2;
            } else if ("invalid".equals(result)) {
                paySuccess = 3;
            }
            switch (paySuccess) {
                case 0:
                    msg = "支付成功";
                    break;
                case 1:
                    msg = "支付已取消";
                    break;
                case 2:
                    msg = "支付失败";
                    break;
                case 3:
                    msg = "未安装支付插件";
                    break;
                default:
                    msg = "未知消息";
                    break;
            }
            App.getInstance().showToast(msg);
            // Whatever the outcome, the dialog is offered; confirming reloads the details so
            // setData can hide the button once the column shows as subscribed.
            PayResultDialog payResultDialog = new PayResultDialog(this,"wx");
            payResultDialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                @Override
                public void onOkClick() {
                    mProgressDialog = new MyProgressDialog(OpenCourseVideoDetailsActivity.this);
                    mProgressDialog.show();
                    load();
                }

                @Override
                public void onCancelClick() {

                }
            });
            payResultDialog.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Text-only tab entry: both icon getters return 0 and the string icon getters return null, so
     * the tab layout has only the title to show.
     */
    public class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        public String getTabSelectedIconByString() {
            return null;
        }

        public String getTabUnSelectedIconByString() {
            return null;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}

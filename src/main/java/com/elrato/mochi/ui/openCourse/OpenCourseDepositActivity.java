/*
 * Runs a gold-coin top-up screen backed by WeChat payment. onCreate binds the views, registers the
 * WeChat API handle, wires the list and buttons, then shows a progress dialog and fetches the
 * deposit options. The commit button calls pay(), which checks login and WeChat support, requests
 * a payment order for the selected option, and passes the returned data to WXPayEntryActivity with
 * request code 1. onActivityResult turns the returned "pay_result" into a toast. It then opens the
 * treasure box screen or a pay result dialog, depending on the isTreasureBox and payId values that
 * pay() set.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseDepositInfo;
import com.elrato.mochi.network.openCourse.OpenCourseDepositRequest;
import com.elrato.mochi.network.openCourse.OpenCourseGoldPayRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseDepositListAdapter;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.sufficientlysecure.htmltextview.ClickableTableSpan;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenCourseDepositActivity extends BaseActivity {
    @BindView(R.id.lv_gold)
    ListView mListView;
    @BindView(R.id.user_face)
    UserFaceView userFaceView;
    @BindView(R.id.iv_banner)
    ImageView bannerView;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.tv_attention)
    HtmlTextView attentionTv;
    @BindView(R.id.tv_gold)
    TextView goldTv;
    @BindView(R.id.tv_detail)
    TextView detailTv;
    @BindView(R.id.btn_commit)
    Button commitBtn;
    /**
     * Holds the deposit options and the selected index; load() clears and refills it, and pay()
     * and the commit button both read the option at getSelectedIndex().
     */
    private OpenCourseDepositListAdapter mAdapter;
    /**
     * pay() replaces this with a new dialog for each order; every callback dismisses it only if it
     * is still showing, so a dialog that is already closed is left alone.
     */
    private MyProgressDialog mProgressDialog;
    private IWXAPI wxApi;
    /**
     * Set from a successful payment-order response, and later passed as "pay_id" to the treasure
     * box screen after a successful payment.
     */
    private String payId;
    /**
     * Reset to false at the start of every pay() and then copied from the chosen option; it
     * decides which screen follows a payment result.
     */
    private boolean isTreasureBox;

    /**
     * Created on the first load() and reused on any later call.
     */
    private OpenCourseDepositRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_deposit);
        // Binding must come before initView(), which calls methods on the bound fields.
        ButterKnife.bind(this);

        setTitle("金币充值");

        // The handle must be created and registered before pay() asks it whether WeChat is
        // installed and which API level it supports.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        initView();

        // The dialog is shown before load() so that either request callback can dismiss it.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void initView() {
        attentionTv.setClickableTableSpan(new ClickableTableSpanImpl());

        mAdapter = new OpenCourseDepositListAdapter(this);
        mListView.setAdapter(mAdapter);
        // Tapping a disabled option returns early, so taps never move the selection onto a
        // disabled option.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpenCourseDepositInfo item = mAdapter.getItem(position);
                if(item!=null && item.isDisable()){
                    return;
                }
                mAdapter.setSelectedIndex(position);
                // Redraws the list so the new selected index is shown.
                mAdapter.notifyDataSetChanged();
            }
        });
        // The name and face are filled in only when the session has a current user; otherwise the
        // views keep their layout content.
        User user = LocalSession.getInstance().getCurrentUser();
        if (user != null) {
            nameTv.setText(user.getName());
            userFaceView.setUser(user, true);
        }
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(OpenCourseDepositActivity.this, "金币充值", "点击确认充值");
                // With an empty list the click only logs the event. A disabled selected option
                // shows "请选择金额" and stops there; anything else, including a null item, goes to
                // pay(), which reports the null case itself.
                if (mAdapter.getCount() > 0) {
                    OpenCourseDepositInfo item = mAdapter.getItem(mAdapter.getSelectedIndex());
                    if(item!=null && item.isDisable()){
                        App.getInstance().showToast("请选择金额");
                        return;
                    }else{
                        pay();
                    }
                }
            }
        });
        detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's gold detail screen; nothing is passed in the intent.
                Intent intent = new Intent(OpenCourseDepositActivity.this, OpenCourseMyGoldActivity.class);
                startActivity(intent);
                Stat.event(OpenCourseDepositActivity.this, "金币充值", "点击我的明细");
            }
        });
    }

    /**
     * 选中支付
     */
    private void pay() {
        // Cleared first so that an early return below leaves no treasure-box flag from an earlier
        // order.
        isTreasureBox = false;
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);
            Stat.event(this, "金币充值", "未登录");
            return;
        }
        // Each failed check shows a toast, logs the reason and returns before any request is sent.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            Stat.event(this, "金币充值", "请安装微信客户端");
            return;
        }
        // 检测是否支持微信支付
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        // The installed client's supported API level must reach the fixed threshold read above, or
        // payment is refused here.
        if (!isPaySupported) {
            Toast.makeText(this, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            Stat.event(this, "金币充值", "微信暂不支持支付");
            return;
        }
        // The selection is read again at this point, so the order is built from the option that is
        // selected now.
        OpenCourseDepositInfo item = mAdapter.getItem(mAdapter.getSelectedIndex());
        if (item != null) {
            isTreasureBox = item.isTreasureBox();
            Stat.onClickWeixinCourseGoldPay(this, item.getPrice() + "");
            Stat.event(this, "金币充值", "金币充值[" + item.getPrice() + "]");
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.show();
            //微信支付
            OpenCourseGoldPayRequest request = new OpenCourseGoldPayRequest(item.getPrice());
            // The order request carries the option's price, recharge type and SKU id.
            request.setRechargeType(item.getRechargeType());
            request.setSkuId(item.getSkuId());
            // Runs through the app-wide spice manager, unlike load(), which uses this activity's
            // getSpiceManager().
            App.getInstance().getSpiceManager().execute(request, new RequestListener<OpenCourseGoldPayRequest.Response>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(OpenCourseDepositActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    Stat.event(OpenCourseDepositActivity.this, "金币充值", "支付失败，网络不给力");
                }

                @Override
                public void onRequestSuccess(final OpenCourseGoldPayRequest.Response response) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // The order counts as valid only when the response exists, reports success and
                    // has data. Otherwise the server's message is shown if it has one, and a
                    // generic "获取支付凭证错误" if not.
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        // Stored before the payment screen starts so that onActivityResult can
                        // read it afterwards.
                        payId = response.getPayId();
                        Intent intent = new Intent(OpenCourseDepositActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        // Request code 1 is the only code onActivityResult handles.
                        startActivityForResult(intent, 1);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.message)) {
                            Toast.makeText(OpenCourseDepositActivity.this, response.message, Toast.LENGTH_SHORT).show();
                            Stat.event(OpenCourseDepositActivity.this, "金币充值", response.message);
                        } else {
                            Toast.makeText(OpenCourseDepositActivity.this, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                            Stat.event(OpenCourseDepositActivity.this, "金币充值", "获取支付凭证错误");
                        }
                    }
                }
            });
        } else {
            // Reached when the adapter returns no item for the selected index.
            Toast.makeText(this, "选择未知错误", Toast.LENGTH_SHORT).show();
            Stat.event(this, "金币充值", "选择未知错误");
        }
    }

    /**
     * 首次加载数据
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseDepositRequest();
        }
        // Both callbacks dismiss the progress dialog first, so the dialog closes whether or not
        // the request succeeds.
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseDepositRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onRequestSuccess(final OpenCourseDepositRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // True only when the response, its data and a non-empty deposit list are all
                // present; for example, an empty deposit list leaves it false.
                boolean checked = false;//是否有充值选项
                if (response != null && response.getData() != null && response != null && response
                        .getData().getDeposits() != null && response.getData().getDeposits()
                        .size() > 0) {
                    checked = true;
                }
                // The list is cleared before any check, so a response with no options leaves it
                // empty rather than showing stale items.
                mAdapter.clear();
                if (checked) {
                    mAdapter.addAll(response.getData().getDeposits());
                    // The gold balance text changes only when options arrive; otherwise it keeps
                    // whatever it showed before.
                    goldTv.setText("已有金币：" + response.getData().getMyGoldNumber());
                    if (!TextUtils.isEmpty(response.getData().getDescription())) {
                        attentionTv.setVisibility(View.VISIBLE);
                        // The description is rendered as HTML, with its images fetched over HTTP
                        // into the same view.
                        attentionTv.setHtml(response.getData().getDescription(), new HtmlHttpImageGetter
                                (attentionTv,
                                        null, true));
                    } else {
                        attentionTv.setVisibility(View.GONE);
                    }
                    if (response.getData().getBanner() != null && !TextUtils.isEmpty(response
                            .getData
                                    ().getBanner().getImage())) {
                        bannerView.setVisibility(View.VISIBLE);
                        LoadImageUtil.loadStringPath(OpenCourseDepositActivity.this, response
                                .getData
                                        ().getBanner().getImage(), bannerView);
                        // A click listener is attached only when the banner has a jump action, and
                        // the click handler checks for that action again before running it.
                        if (response.getData().getBanner().getJump() != null) {
                            bannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (response.getData().getBanner().getJump() != null) {
                                        response.getData().getBanner().getJump().runAction
                                                (OpenCourseDepositActivity.this);
                                    }
                                }
                            });
                        }
                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                } else {
                    // With no options both extra views are hidden and the treasure-box flag is
                    // cleared.
                    bannerView.setVisibility(View.GONE);
                    attentionTv.setVisibility(View.GONE);
                    isTreasureBox = false;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, started from pay(), is handled here; any other code goes straight
        // to super.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) { // okay, we have something to fetch
                // Reads the string the payment screen returned; a null value shows "未知消息" and ends
                // handling.
                String msg = data.getExtras().getString("pay_result");
                if (msg == null) {
                    App.getInstance().showToast("未知消息");
                    Stat.event(this, "金币充值", "未知消息");
                    return;
                }
                Stat.event(this, "金币充值", msg);
                String str = "";
                // Maps the four known results to toast texts, so "cancel" gives "支付已取消"; any other
                // value gives "未知消息".
                if (msg.equals("success")) {
                    str = "支付成功";
                } else if (msg.equals("cancel")) {
                    str = "支付已取消";
                } else if (msg.equals("invalid")) {
                    str = "未安装支付插件";
                } else if (msg.equals("fail")) {
                    str = "支付失败";
                } else {
                    str = "未知消息";
                }
                App.getInstance().showToast(str);

                // The treasure box screen opens only when all three conditions hold, and the
                // return skips the result dialog.
                if(msg.equals("success") && !TextUtils.isEmpty(payId) &&
                        isTreasureBox){
                    Intent intent = new Intent(this, OpenCourseTreasureBoxActivity.class);
                    intent.putExtra("pay_id", payId);
                    startActivity(intent);
                    return;
                }
                // When isTreasureBox is true but the payment failed or payId is empty, only the
                // toast appears. For example, "fail" with the flag set shows "支付失败" and nothing
                // more.
                if (!isTreasureBox) {
                    PayResultDialog dialog = new PayResultDialog(this, "wx");
                    dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                        @Override
                        public void onOkClick() {
                            // Confirming returns RESULT_OK to the screen that started this one and
                            // closes this screen.
                            setResult(RESULT_OK);
                            finish();
                            Stat.event(OpenCourseDepositActivity.this, "金币充值", "点击支付完成");
                        }

                        @Override
                        public void onCancelClick() {
                            Stat.event(OpenCourseDepositActivity.this, "金币充值", "点击支付遇到问题");
                        }
                    });
                    dialog.show();
                }
            }
        }
        // Reached for every request code and result, including after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The binding class attaches this method to tv_rule through a debouncing click listener.
     */
    @OnClick(R.id.tv_rule)
    public void onRuleClick(){
        startActivity(IntentFactory.createWebViewIntent(OpenCourseDepositActivity.this, "http://articles.example/2017/02/06/122011.html"));
        Stat.event(OpenCourseDepositActivity.this, "金币充值", "充值协议");
    }

    /**
     * 拦截表格点击
     */
    class ClickableTableSpanImpl extends org.sufficientlysecure.htmltextview.ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        public void onClick(View view) {
            // Opens the clicked table's HTML, from getTableHtml(), in the web view screen.
            startActivity(IntentFactory.createWebViewIntent(OpenCourseDepositActivity.this,
                    getTableHtml()));
            Stat.event(OpenCourseDepositActivity.this, "金币充值", "充值协议");
        }
    }

}

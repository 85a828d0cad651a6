/*
 * Lets the user pay for a course enrollment with either WeChat or Alipay and reports back to the
 * launching screen. onCreate reads the course, price, coin deduction, coupon and source from the
 * intent, and initView renders the amounts and wires the two selector rows and the pay button. The
 * button dispatches on currentPayType to aliPay or weixinPay; each one asks the server for a
 * payment credential through the shared SpiceManager. The Alipay path runs the SDK on a worker
 * thread and hands its result map to mHandler on the main thread, while the WeChat path starts
 * WXPayEntryActivity and reads its reply in onActivityResult. Both paths end in a PayResultDialog
 * whose OK button returns RESULT_OK.
 */
package com.elrato.mochi.ui.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.course.CourseEnrollAliPayRequest;
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayActivity extends BaseActivity {
    /**
     * Tag for messages posted by the Alipay worker thread; handleMessage acts only on this value
     * and drops every other what code.
     */
    private static final int SDK_PAY_FLAG = 1;

    private MyProgressDialog mProgressDialog;
    private CourseInfo course;

    private TextView nameTv;
    private TextView priceTv;
    private TextView goldTv;
    private RTextView payBtn;

    private ImageView weixinCheck;
    private ImageView aliCheck;

    /**
     * Starts at 0, so WeChat is the default until the Alipay row is tapped, and any value other
     * than 1 routes the pay button to weixinPay. refreshView is not called at startup, so the
     * checkbox images come from the layout until the first tap.
     */
    private int currentPayType; //0=weixin  1=ali

    private IWXAPI wxApi;

    /**
     * Price and gold arrive in hundredths and are divided by 100 only for display. Coupon id and
     * source are forwarded unchanged in both enrollment requests. Each defaults to 0 when its
     * extra is absent.
     */
    private int utmSource, price, gold, couponId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultInfo = "";
                    String resultStatus = "";
                    // Only the resultStatus and result entries are kept. If resultStatus is
                    // missing it stays empty, so no toast below matches and an empty status is
                    // logged.
                    for (String key : result.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = result.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            resultInfo = result.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            String memo = result.get(key);
                        }
                    }
                    // Status codes from the Alipay SDK, for example "9000" shows the success toast
                    // and "6001" the cancel toast. A code not listed here shows no toast but still
                    // reaches the event log and the result dialog.
                    switch(resultStatus) {
                        case "9000":
                            App.getInstance().showToast("支付成功");
                            break;
                        case "8000":
                            App.getInstance().showToast("正在处理中");
                            break;
                        case "4000":
                            App.getInstance().showToast("订单支付失败");
                            break;
                        case "5000":
                            App.getInstance().showToast("重复请求");
                            break;
                        case "6001":
                            App.getInstance().showToast("取消支付");
                            break;
                        case "6002":
                            App.getInstance().showToast("网络连接出错");
                            break;
                        case "6004":
                            App.getInstance().showToast("支付结果未知");
                            break;
                    }

                    // The course tag has the form id=<id>&class_id=<classId>, for example
                    // id=12&class_id=3, and is empty when course is null. The same expression is
                    // repeated for every event in this class.
                    Stat.event(PayActivity.this, "支付方式页", TextUtils.isEmpty(resultStatus) ? "" : resultStatus, course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                    // The dialog opens whatever the status, even after a cancel or failure. Only
                    // its OK button sets RESULT_OK and closes the activity, so RESULT_OK reflects
                    // the user's tap, not the status code.
                    PayResultDialog dialog = new PayResultDialog(PayActivity.this, "ali");
                    dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                        @Override
                        public void onOkClick() {
                            Stat.event(PayActivity.this, "支付方式页", "点击支付完成", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                            // Cancel only logs an event. The activity stays open, so the user can
                            // choose a method and pay again.
                            Stat.event(PayActivity.this, "支付方式页", "点击支付遇到问题", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
                        }
                    });
                    dialog.show();

                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_pay);

        setTitle("支付");

        // Extras that are absent leave the numeric fields at 0 and course at null. Later code
        // reads course.getName(), getId() and getClass_id() directly.
        if (getIntent() != null) {
            course = getIntent().getParcelableExtra("course");
            utmSource = getIntent().getIntExtra("utmSource", 0);
            couponId = getIntent().getIntExtra("couponId", 0);
            price = getIntent().getIntExtra("price", 0);
            gold = getIntent().getIntExtra("gold", 0);
        }

        initView();
    }

    private void initView(){
        // The WeChat API handle is created and registered once here. weixinPay later relies on it
        // for the install and API-level checks.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        nameTv = (TextView) findViewById(R.id.tv_name);
        priceTv = (TextView) findViewById(R.id.tv_price);
        goldTv = (TextView)findViewById(R.id.tv_gold);
        payBtn = (RTextView) findViewById(R.id.btn_pay);
        weixinCheck = (ImageView) findViewById(R.id.iv_weixin_check);
        aliCheck = findViewById(R.id.iv_ali_check);

        findViewById(R.id.view_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPayType = 0;
                refreshView();

                Stat.event(PayActivity.this, "支付方式页", "选择微信支付", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
            }
        });

        findViewById(R.id.view_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPayType = 1;
                refreshView();

                Stat.event(PayActivity.this, "支付方式页", "选择支付宝", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
            }
        });

        nameTv.setText(course.getName());

        // Float division keeps the fraction: a price of 1990 becomes 19.9f before
        // NumberUtils.doubleString formats it, where integer division would give 19. The same
        // string is used on the button and in priceTv.
        String priceStr = "¥" + NumberUtils.doubleString((float)price / 100f);
        payBtn.setText("立即支付 " + priceStr);

        SpannableStringBuilder ssb = new SpannableStringBuilder(priceStr);
        // Only the range 0 to 1, the currency sign, gets the 18dp size. The digits keep the size
        // set on the TextView.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int)Dip2Px.dp2px(18));
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTv.setText(ssb);

        // Gold uses the same hundredths unit, so gold 500 is passed to doubleString as 5.0f. A
        // value of zero or below hides the line completely.
        if(gold > 0) {
            goldTv.setVisibility(View.VISIBLE);
            goldTv.setText("金币已抵扣" + NumberUtils.doubleString((float) gold / 100f) + "元");
        } else {
            goldTv.setVisibility(View.GONE);
        }

        // Same view as payBtn. currentPayType is read at click time, so the most recent row tap
        // decides the provider.
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentPayType == 1) {
                    aliPay();
                } else {
                    weixinPay();
                }
            }
        });
    }

    /**
     * Keeps exactly one checkbox image selected, matching currentPayType: 1 selects Alipay and any
     * other value selects WeChat.
     */
    private void refreshView(){
        if(currentPayType == 1) {
            weixinCheck.setImageResource(R.mipmap.ic_checkbox_normal);
            aliCheck.setImageResource(R.mipmap.ic_checkbox_selected);
        } else {
            weixinCheck.setImageResource(R.mipmap.ic_checkbox_selected);
            aliCheck.setImageResource(R.mipmap.ic_checkbox_normal);
        }
    }

    private void aliPay() {
        Stat.event(this, "支付方式页", "点击支付宝确认支付", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

        // A fresh dialog is made on each click. Both request callbacks dismiss it before doing
        // anything else, so it is gone whether the request fails or succeeds.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        CourseEnrollAliPayRequest request = new CourseEnrollAliPayRequest();
        // The Alipay request reuses CourseEnrollPayRequest.Params, so both providers send the same
        // course, class, source and coupon fields.
        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
        params.setCourseId(course.getId());
        params.setClassId(course.getClass_id());
        params.setUtmSource(utmSource);
        params.setCouponId(couponId);
        request.setParams(params);

        App.getInstance().getSpiceManager().execute(request, new RequestListener<CourseEnrollAliPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Dismissal is guarded because the callback may arrive after the dialog was
                // already closed.
                if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                App.getInstance().showToast("网络不给力");

                Stat.event(PayActivity.this, "支付方式页", "支付网络不给力", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
            }

            @Override
            public void onRequestSuccess(final CourseEnrollAliPayRequest.Response response) {
                if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                if(response != null) {
                    // A successful response with data leads to the SDK payment. Otherwise, code 1
                    // is handled as paid in full with coins: it shows the coin toast and returns
                    // RESULT_OK without any SDK call. Any other code shows the server message.
                    if(response.isSuccess() && response.getData() != null) {
                        Stat.event(PayActivity.this, "支付方式页", "支付宝支付", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                        if(!TextUtils.isEmpty(response.getData().getOrder_info())) {
                            // payV2 blocks until the user leaves the Alipay flow, so it runs on a
                            // new thread. Its result map goes to mHandler, and all UI work on it
                            // happens there.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    Map<String, String> result = alipay.payV2(response.getData().getOrder_info(), true);
                                    Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // Reached when the server reports success but sends an empty order
                            // string, so there is nothing to hand to the SDK.
                            Stat.event(PayActivity.this, "支付方式页", "支付宝支付无参数", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                            App.getInstance().showToast("无法支付");
                        }
                    } else {
                        if(response.code == 1) {
                            App.getInstance().showToast("金币支付成功");

                            Stat.event(PayActivity.this, "支付方式页", "金币支付成功", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                            setResult(RESULT_OK);
                            finish();
                        } else {
                            App.getInstance().showToast(response.message);

                            Stat.event(PayActivity.this, "支付方式页", response.message, course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
                        }
                    }
                } else {
                    App.getInstance().showToast("获取支付凭证错误");

                    Stat.event(PayActivity.this, "支付方式页", "获取支付凭证错误", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
                }
            }
        });
    }

    private void weixinPay() {
        Stat.event(this, "支付方式页", "点击微信确认支付", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

        // The login, install and API-level checks all run before the progress dialog is created,
        // so each early return leaves nothing to dismiss.
        if(!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);

            Stat.event(this, "支付方式页", "支付未登录", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

            return;
        }

        if(!wxApi.isWXAppInstalled()) {
            App.getInstance().showToast("请安装微信客户端");

            Stat.event(this, "支付方式页", "请安装微信客户端", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

            return;
        }

        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // minimum WeChat API level that supports payment
        boolean isPaySupported = wxSdkVersion >= 570425345;
        if (!isPaySupported) {
            App.getInstance().showToast("微信暂不支持支付");

            Stat.event(this, "支付方式页", "微信暂不支持支付", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

            return;
        }

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        CourseEnrollPayRequest request = new CourseEnrollPayRequest();
        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
        params.setCourseId(course.getId());
        params.setClassId(course.getClass_id());
        params.setUtmSource(utmSource);
        params.setCouponId(couponId);
        request.setParams(params);

        App.getInstance().getSpiceManager().execute(request, new RequestListener<CourseEnrollPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                App.getInstance().showToast("网络不给力");

                Stat.event(PayActivity.this, "支付方式页", "支付网络不给力", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
            }

            @Override
            public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                if(mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                if(response != null) {
                    if(response.isSuccess() && response.getData() != null) {
                        Stat.event(PayActivity.this, "支付方式页", "微信支付", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                        // WXPayEntryActivity gets the server's payment data under "openCoursePay"
                        // with type 0. Request code 1 must match the check in onActivityResult, or
                        // the reply is ignored.
                        Intent intent = new Intent(PayActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0); //0 = openCoursePay
                        intent.putExtra("openCoursePay", response.getData());
                        startActivityForResult(intent, 1);
                    } else {
                        // Same coin-settlement rule as the Alipay path: code 1 finishes with
                        // RESULT_OK and no WeChat call.
                        if(response.code == 1) {
                            App.getInstance().showToast("金币支付成功");

                            Stat.event(PayActivity.this, "支付方式页", "金币支付成功", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                            setResult(RESULT_OK);
                            finish();
                        } else {
                            App.getInstance().showToast(response.message);

                            Stat.event(PayActivity.this, "支付方式页", response.message, course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
                        }
                    }
                } else {
                    App.getInstance().showToast("获取支付凭证错误");

                    Stat.event(PayActivity.this, "支付方式页", "获取支付凭证错误", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 returning RESULT_OK is handled. Other request codes and cancelled results
        // fall straight through to super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            if(result != null) {
                // Known values are success, invalid, fail and cancel. Any other string shows the
                // unknown-message toast but is still logged and still opens the dialog.
                switch (result) {
                    case "success":
                        App.getInstance().showToast("支付成功");
                        break;
                    case "invalid":
                        App.getInstance().showToast("未安装支付插件");
                        break;
                    case "fail":
                        App.getInstance().showToast("支付失败");
                        break;
                    case "cancel":
                        App.getInstance().showToast("支付已取消");
                        break;
                    default:
                        App.getInstance().showToast("未知消息");
                        break;
                }

                Stat.event(PayActivity.this, "支付方式页", result, course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
            } else {
                App.getInstance().showToast("未知消息");

                Stat.event(PayActivity.this, "支付方式页", "支付回调未知消息", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                return;
            }

            // As in the Alipay path, the dialog appears for every non-null result, including fail
            // and cancel. Only OK sets RESULT_OK and finishes.
            PayResultDialog dialog = new PayResultDialog(this, "wx");
            dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                @Override
                public void onOkClick() {
                    Stat.event(PayActivity.this, "支付方式页", "点击支付完成", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");

                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onCancelClick() {
                    Stat.event(PayActivity.this, "支付页", "点击支付遇到问题", course != null ? "id=" + course.getId() + "&class_id=" + course.getClass_id() : "");
                }
            });
            dialog.show();
        }
        // Runs for every request code after the handling above, including the early-return-free
        // paths, so the base class still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

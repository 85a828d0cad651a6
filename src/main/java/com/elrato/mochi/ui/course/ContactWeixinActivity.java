/*
 * Shows a customer-contact screen that fetches contact details once, when the activity is created,
 * and offers two buttons. onCreate builds the views, shows a progress dialog and starts load().
 * The load listener dismisses the dialog and then either stores the QR-code URL and the WeChat
 * contact in fields, or shows the empty view with a message. The contact button opens a dialog
 * that draws that QR code with Glide, where a long press saves it after a storage-permission
 * request. The feedback button starts a WeChat customer-service chat from the stored contact. Both
 * buttons read fields that only a successful load fills.
 */
package com.elrato.mochi.ui.course;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.WeixinContact;
import com.elrato.mochi.network.camp.MyRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ContactWeixinActivity extends BaseActivity {


    /**
     * Placeholder shown with a message on failure or on an empty response, and hidden once data
     * arrives.
     */
    private NoneView mEmptyView;

    /**
     * Created lazily on the first load() and reused by later calls.
     */
    private MyRequest mRequest;

    private View contactBtn;
    private View feedbackBtn;

    private MyCustomDialog contactDialog;
    private MyProgressDialog mProgressDialog;

    private MyRequest.Data data;
    /**
     * URL of the QR-code image. It stays null until a load returns data, and both the Glide
     * request and the save handler read it.
     */
    String contactQrcode;

    /**
     * Contact used to start the customer-service chat. It is null until a load returns data, and
     * the feedback button checks for that.
     */
    private WeixinContact weixinContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_weixin);
        ButterKnife.bind(this);
        setTitle("联系客服");

        initView();

        // Shown before load() starts, so that either listener callback can dismiss it; both
        // callbacks check isShowing first.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    /**
     * Runs the request through the base activity's spice manager. Each outcome ends with the
     * progress dialog dismissed and the empty view either hidden or showing a reason.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new MyRequest();
        }
        getSpiceManager().execute(mRequest, new RequestListener<MyRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(MyRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Data counts as present only when both the response and its payload are non-null;
                // anything else falls through to the "无信息" message.
                boolean hasData = response != null && response.getData() != null;
                if(hasData){
                    mEmptyView.setVisibility(View.GONE);
                    contactQrcode = response.getData().getContact_qrcode();
                    weixinContact = response.getData().getWeixinContact();
                }else{
                    mEmptyView.setText("无信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        mEmptyView = findViewById(R.id.none_view);
        contactBtn = findViewById(R.id.btn_contact);
        feedbackBtn = findViewById(R.id.btn_feedback);

        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(ContactWeixinActivity.this,"联系客服","点击联系课程顾问");
                showContact();
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(ContactWeixinActivity.this,"联系客服","点击联系产品经理");
                IWXAPI api = WXAPIFactory.createWXAPI(ContactWeixinActivity.this, "YOUR_WX_APP_ID");
                //判断当前版本是否支持拉起客服会话功能
                if(api.getWXAppSupportAPI() >= 671090490) {
                    if (weixinContact != null) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = weixinContact.getCorp_id(); // 企业ID
                        req.url = weixinContact.getContact_url(); // 客服URL
                        api.sendReq(req);
                    }else{
                        Stat.event(ContactWeixinActivity.this,"联系客服","无微信客服信息");
                    }
                }else{
                    App.getInstance().showToast("不支持");
                    Stat.event(ContactWeixinActivity.this,"联系客服","微信客服不支持");
                }
            }
        });
    }

    private void showContact(){
        View contentView = View.inflate(this, R.layout.dialog_contact, null);

        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // contactDialog is assigned near the end of showContact, before show(), so it is
                // set by the time this button can be tapped.
                contactDialog.cancel();
                Stat.event(ContactWeixinActivity.this,"联系客服","关闭联系客服");
            }
        });

        ImageView qrcodeIv = contentView.findViewById(R.id.iv_qrcode);

        // Loads the QR code as a raw bitmap so its height can be checked before it is displayed. A
        // failed load shows the placeholder drawable.
        Glide.with(this)
                .asBitmap()
                .load(contactQrcode)
                .dontAnimate()
                .error(R.drawable.placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if(bitmap.getHeight()>0) {
                            // Example: on a screen 2000 px tall the threshold is 1200. A bitmap
                            // 1500 px tall exceeds it, so the view gets full width and a height of
                            // (int)(1500*0.7) = 1050. A bitmap 1000 px tall keeps the layout's own
                            // size.
                            if (bitmap.getHeight() > ScreenUtil.getScreenHeight(ContactWeixinActivity.this) * 0.6f) {
                                int realW = ViewGroup.LayoutParams.MATCH_PARENT;
                                int realH = (int) (bitmap.getHeight() * 0.7f);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realW, realH);
                                qrcodeIv.setLayoutParams(lp);
                            }
                        }
                        qrcodeIv.setImageBitmap(bitmap);
                    }
                });

        qrcodeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                RxPermissions rxPermissions = new RxPermissions(ContactWeixinActivity.this);
                // The permission result arrives asynchronously through the subscription, after
                // this handler has already returned.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        // A null or empty URL ends here, with no save, no dialog and no stat
                        // event.
                        if (contactQrcode != null && !TextUtils.isEmpty(contactQrcode)) {
                            DownLoadDictionaryUtils.load(ContactWeixinActivity.this, contactQrcode, "", "");
                        } else {
                            return;
                        }

                        // The app is registered with WeChat before checking whether WeChat is
                        // installed. If it is, a non-cancelable dialog offers to open it. If not,
                        // a toast tells the user to scan the saved code.
                        IWXAPI api = WXAPIFactory.createWXAPI(ContactWeixinActivity.this,"YOUR_WX_APP_ID",true);
                        api.registerApp("YOUR_WX_APP_ID");
                        if(api.isWXAppInstalled()){
                            new AlertDialog.Builder(ContactWeixinActivity.this)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setMessage("二维码保存成功，是否打开微信？")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            api.openWXApp();
                                        }
                                    }).show();
                        }else{
                            App.getInstance().showToast("二维码已保存，请使用微信扫一扫");
                        }

                        Stat.event(ContactWeixinActivity.this,"联系客服","保存二维码");
                    } else {
                        // On denial, the base activity's settings dialog explains that saving the
                        // large image needs storage access.
                        showPermissionSettingsDialog("读写存储卡","下载大图到存储卡需要读写存储卡权限");
                        Stat.event(ContactWeixinActivity.this,"联系客服","提示权限");
                    }
                });
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });

        // The dialog width is 70% of the screen width; on a 1080 px wide screen that is
        // (int)(1080*0.7) = 756.
        contactDialog = new MyCustomDialog(this, (int) (ScreenUtil.getScreenWidth(this) * 0.7f), 0, contentView, R.style.dialog);
        contactDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        contactDialog.setCancelable(false);
        contactDialog.show();
    }
}

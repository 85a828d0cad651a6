/*
 * Shows the screen reached after enrolling in a course. onCreate reads the course id from the
 * launching intent, shows a progress dialog and calls load, which runs one OpenCourseGuideRequest
 * through the spice manager. A successful response with lessons fills the list adapter, the name
 * and start-time labels and contactQrcode; a failure, or a response without lessons, shows the
 * empty view instead. The contact button uses contactQrcode to open a dialog with the QR image,
 * and a long press on that image asks for storage permission, downloads it and offers to open the
 * chat app through IWXAPI. Stat.event records each outcome and click.
 */
package com.elrato.mochi.ui.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.openCourse.OpenCourseGuideRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.course.adapter.CourseSucceedAdapter;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeFormatUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.appcompat.app.AlertDialog;

public class CourseSucceedActivity extends BaseActivity {
    /**
     * Read from the intent extra "id"; stays null if there is no intent, and is then passed as is
     * to the request and into every Stat.event label.
     */
    private String courseId;

    @BindView(R.id.none_view)
    NoneView mEmptyView;
    @BindView(R.id.guide_rl_layout)
    RelativeLayout layoutRl;
    @BindView(R.id.guide_lv_lessons)
    MeasuredListView mListView;

    private MyProgressDialog mProgressDialog;
    private CourseSucceedAdapter mAdapter;
    /**
     * Created on the first load and reused by any later call.
     */
    private OpenCourseGuideRequest mRequest;
    private OpenCourseGuideRequest.Data data;
    private MyCustomDialog contactDialog;
    /**
     * QR image URL from the last response that had lessons; it stays null otherwise, and
     * onContactClick then refuses to open the dialog.
     */
    String contactQrcode;

    @BindView(R.id.tv_course_name)
    TextView nameTv;
    @BindView(R.id.tv_time)
    TextView timeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_succeed);
        ButterKnife.bind(this);
        setTitle("报名成功");



        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("id");
        }

        mAdapter = new CourseSucceedAdapter(this);
        mListView.setAdapter(mAdapter);

        // Shown before load starts, and both listener branches dismiss it, so it covers the whole
        // request.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    /**
     * Builds the request lazily from courseId and runs it; the listener below is the only place
     * the lesson list, labels and contactQrcode get filled.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseGuideRequest(courseId);
        }

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseGuideRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The null and isShowing checks let this branch run even if the dialog is already
                // gone.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText("抱歉, 加载数据失败");
                Stat.event(CourseSucceedActivity.this, "报名成功", "加载失败，网络不给力", "id=" + courseId);
            }

            @Override
            public void onRequestSuccess(OpenCourseGuideRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                // isEmpty is true when response, its data or its lessons is null, or the list has
                // zero items; for example, data with an empty lessons list goes to the else branch
                // even if it carries course info, so contactQrcode stays unset.
                boolean isEmpty = !(response != null
                        && response.getData() != null
                        && response.getData().getLessons() != null
                        && response.getData().getLessons().size() > 0);

                if (!isEmpty) {
                    CourseSucceedActivity.this.data = response.getData();

                    if (response.getData() != null) {
                        contactQrcode = response.getData().getCourse_qrcode();
                    }
                    mEmptyView.setVisibility(View.GONE);
                    // Lessons are appended to whatever the adapter already holds.
                    mAdapter.addAll(response.getData().getLessons());

                    // Course info is optional; without it both labels are hidden instead of
                    // showing blank text.
                    if(response.getData().getCourse()!=null){
                        nameTv.setVisibility(View.VISIBLE);
                        timeTv.setVisibility(View.VISIBLE);

                        nameTv.setText(response.getData().getCourse().getName());
                        timeTv.setText("开课时间 "+ TimeFormatUtils.getFormatDate_YMDHM(
                                (int) response.getData().getCourse().getStart_time()));
                    }else{
                        nameTv.setVisibility(View.GONE);
                        timeTv.setVisibility(View.GONE);
                    }

                } else {
                    mEmptyView.setText("无报名信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    Stat.event(CourseSucceedActivity.this, "报名成功", "获取信息失败", "id=" + courseId);
                }
            }
        });
    }

    /**
     * Reached through the debounced listener set in the binding class; with no QR URL it only
     * shows a toast and records no event.
     */
    @OnClick(R.id.btn_contact)
    public void onContactClick(View view) {
        if (TextUtils.isEmpty(contactQrcode)){
            App.getInstance().showToast("无联系人二维码");
            return;
        }
        showContact();

        Stat.event(CourseSucceedActivity.this, "报名成功", "点击联系客服","id=" + courseId);
    }

    /**
     * Builds the dialog view, starts the asynchronous image load into it, wires the long press,
     * then creates and shows the dialog, so the image may arrive before or after the dialog
     * appears.
     */
    private void showContact() {
        View view = android.view.View.inflate(this, R.layout.dialog_contact, null);
        view.findViewById(R.id.btn_close)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // contactDialog is assigned at the end of showContact, before this button
                        // can be pressed.
                        contactDialog.cancel();
                        Stat.event(CourseSucceedActivity.this, "报名成功联系客服", "关闭联系客服");
                    }
                });

        ImageView qrcodeIv = view.findViewById(R.id.iv_qrcode);
        Glide.with(this)
                .asBitmap()
                .load(contactQrcode)
                .dontAnimate()
                .error(R.drawable.placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Bitmaps taller than 60% of the screen get an explicit height of 70% of
                        // their pixel height; for example, on a 2000-pixel-high screen a
                        // 1500-pixel bitmap exceeds 1200, so the view becomes full width and 1050
                        // pixels high. Smaller bitmaps keep the layout's own size.
                        if (resource.getHeight() > 0 && resource.getHeight() > ScreenUtil.getScreenHeight
                                (CourseSucceedActivity.this) * 0.6f) {

                            int height = (int) (resource.getHeight() * 0.7f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                    (ViewGroup.LayoutParams.MATCH_PARENT, height);
                            qrcodeIv.setLayoutParams(params);
                        }
                        qrcodeIv.setImageBitmap(resource);
                    }
                });

        qrcodeIv.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(android.view.View v) {
                // Permission is requested on every long press; the subscriber receives true only
                // when it is granted.
                new RxPermissions(CourseSucceedActivity.this)
                        .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // Only the download depends on a non-empty URL; the chat-app
                                // prompt and the save event below follow either way.
                                if (contactQrcode != null && !TextUtils.isEmpty(contactQrcode))
                                    DownLoadDictionaryUtils.load(CourseSucceedActivity.this, contactQrcode, "", "");
                                // 创建微信API实例
                                final IWXAPI wxApi = WXAPIFactory.createWXAPI(CourseSucceedActivity.this, "YOUR_WECHAT_APP_ID", true);
                                // 注册App到微信
                                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                                // If the chat app is installed, a non-cancelable dialog asks
                                // whether to open it; otherwise a toast tells the user to scan the
                                // saved code there.
                                if (wxApi.isWXAppInstalled()) {

                                    new AlertDialog.Builder(CourseSucceedActivity.this)
                                            .setCancelable(false)
                                            .setTitle("提示")
                                            .setMessage("二维码保存成功，是否打开微信？")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Stat.event(CourseSucceedActivity.this, "报名成功联系客服", "取消打开微信");
                                                }
                                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            wxApi.openWXApp();
                                            Stat.event(CourseSucceedActivity.this, "报名成功联系客服", "确认打开微信");
                                        }
                                    }).show();
                                } else {
                                    App.getInstance().showToast("二维码已保存，请使用微信扫一扫");
                                }

                                Stat.event(CourseSucceedActivity.this, "报名成功联系客服", "保存二维码");

                            } else {
                                // On refusal nothing is downloaded and the user is directed to the
                                // permission settings.
                                showPermissionSettingsDialog("读写存储卡", "下载大图到存储卡需要读写存储卡权限");
                                Stat.event(CourseSucceedActivity.this, "报名成功联系客服", "提示权限");
                            }
                        });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // Dialog width is 70% of the screen width, e.g. 756 pixels on a 1080-pixel-wide screen.
        contactDialog = new MyCustomDialog(this, (int) (ScreenUtil.getScreenWidth(this) * 0.7f),
                0, view, R.style.dialog);
        contactDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Back presses and outside touches do not close it; the close button does.
        contactDialog.setCancelable(false);
        contactDialog.show();
    }
}

/*
 * Shows the screen reached after a course sign-up. onCreate reads courseId from the intent, shows
 * a progress dialog and calls load(), which fetches guide data through the spice manager. On
 * success it fills the lesson list and, if the response carries a QR code URL, loads that image
 * with Glide; otherwise it shows the empty view. load() also starts checkWeixin, which can lead
 * through an OAuth bind into conbackData and a bind request. The data field, set only after a
 * successful load with lessons, is shared with save() and onClick: save() fetches the QR image
 * again, writes it to external storage and opens the weixin scheme, and the question buttons use
 * the last lesson.
 */
package com.elrato.mochi.ui.openCourse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.network.openCourse.OpenCourseGuideRequest;
import com.elrato.mochi.network.user.BindAccountRequest;
import com.elrato.mochi.network.user.GetBindedPlatfromRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseWechatGuideAdapter;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.BitMapUtil;
import com.elrato.mochi.utils.ChatUtils;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.TimeUtil;

import java.io.File;

/**
 * View fields below are filled by ButterKnife.bind in onCreate, so no method that touches them may
 * run before that call.
 */
public class OpenCourseWechatGuideActivity extends BaseActivity {

    @BindView(R.id.guide_pb_qrcode)
    ProgressBar qrcodePb;

    @BindView(R.id.guide_iv_qrcode)
    ImageView qrcodeIv;

    @BindView(R.id.guide_rl_qrcode)
    RelativeLayout qrcodeRl;

    @BindView(R.id.tv_open_weixin)
    TextView openWeixinTv;

    @BindView(R.id.tv_qrcode_title)
    TextView qrcodeTitleTv;

    @BindView(R.id.tv_qrcode_desc)
    TextView qrcodeDescTv;

    @BindView(R.id.none_view)
    NoneView mEmptyView;

    @BindView(R.id.guide_rl_layout)
    RelativeLayout layoutRl;

    @BindView(R.id.guide_lv_lessons)
    MeasuredListView mListView;

    @BindView(R.id.ll_bottom)
    LinearLayout bottomLl;

    @BindView(R.id.guide_btn_question)
    TextView questionBtn;

    @BindView(R.id.guide_btn_ask_question)
    TextView askQuestionBtn;

    @BindView(R.id.ll_help)
    LinearLayout helpLl;

    @BindView(R.id.help_user_face)
    UserFaceView helpUserFace;

    /**
     * Created in onCreate before load(), so the success callback always has an adapter to add
     * lessons to.
     */
    private OpenCourseWechatGuideAdapter mAdapter;

    /**
     * Built lazily on the first load() and reused after that, so later calls keep the courseId
     * captured the first time.
     */
    private OpenCourseGuideRequest mRequest;

    /**
     * Shown in onCreate and dismissed by whichever request callback runs first; both callbacks
     * guard on isShowing.
     */
    private MyProgressDialog mProgressDialog;

    /**
     * Taken from the "courseId" extra; it stays null when the intent or the extra is missing and
     * is passed to the request unchanged.
     */
    private String courseId;

    /**
     * Stays null until a load succeeds with at least one lesson; save() and the question buttons
     * do nothing while it is null.
     */
    private OpenCourseGuideRequest.Data data;

    /**
     * The order matters: binding comes before initView, which uses bound views, and the adapter
     * and dialog exist before load() so its callbacks can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_wechat_guide);
        ButterKnife.bind(this);
        setTitle("报名成功");
        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
        }
        initView();
        mAdapter = new OpenCourseWechatGuideAdapter(this);
        mListView.setAdapter(mAdapter);
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    /**
     * The open-weixin text view doubles as the save button; it is hidden whenever no QR code URL
     * is available.
     */
    private void initView() {
        helpUserFace.setFace("http://cdn.example/images/logo_100.png");
        openWeixinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Sends the guide request and, without waiting for its result, starts the bind check.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseGuideRequest(courseId);
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseGuideRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The failure path shows the empty view but leaves the QR views in their layout
                // state.
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText("抱歉, 加载数据失败");

            }

            @Override
            public void onRequestSuccess(OpenCourseGuideRequest.Response data) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // All four checks must pass. A response whose lesson list is empty fails, so the
                // "no info" branch runs even if a QR URL is present.
                boolean isRight = data != null && data.getData() != null && data.getData().getLessons() != null
                        && data.getData().getLessons().size() > 0;
                if (isRight) {

                    // The qualified name is needed because the callback parameter named data
                    // shadows the field.
                    OpenCourseWechatGuideActivity.this.data = data.getData();
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter.addAll(data.getData().getLessons());
                    String course_qrcode = data.getData().getCourse_qrcode();
                    if (!TextUtils.isEmpty(course_qrcode)) {
                        // The catch only covers exceptions thrown while the Glide request is being
                        // set up; load errors arrive later through onLoadFailed.
                        try {
                            qrcodeRl.setVisibility(View.VISIBLE);
                            qrcodeDescTv.setVisibility(View.VISIBLE);
                            // onResourceReady or onLoadFailed hides this progress bar.
                            qrcodePb.setVisibility(View.VISIBLE);
                            qrcodeTitleTv.setVisibility(View.VISIBLE);
                            openWeixinTv.setVisibility(View.VISIBLE);
                            // The image is loaded as a Bitmap with animation off, and the
                            // placeholder drawable is shown if the load fails.
                            Glide.with(OpenCourseWechatGuideActivity.this)
                                    .asBitmap()
                                    .load(course_qrcode)
                                    .dontAnimate()
                                    .error(com.elrato.mochi.R.drawable.placeholder)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            qrcodePb.setVisibility(View.GONE);
                                            // The spinner is hidden even when the bitmap is null,
                                            // so the last image stays in place.
                                            if (bitmap != null) {
                                                qrcodeIv.setImageBitmap(bitmap);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            // Hiding the spinner here keeps it from spinning
                                            // forever over the placeholder.
                                            qrcodePb.setVisibility(View.GONE);
                                        }
                                    });
                        } catch (Exception e) {
                            ErrorReporter.log(e);
                        }
                    } else {
                        qrcodeRl.setVisibility(View.GONE);
                        qrcodeDescTv.setVisibility(View.GONE);
                        qrcodeTitleTv.setVisibility(View.GONE);
                        openWeixinTv.setVisibility(View.GONE);
                    }
                } else {
                    // Unlike the missing-QR case, this path also hides bottomLl, so the question
                    // buttons cannot be reached.
                    mEmptyView.setText("无报名信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    bottomLl.setVisibility(View.GONE);
                    qrcodeRl.setVisibility(View.GONE);
                    qrcodeDescTv.setVisibility(View.GONE);
                    qrcodeTitleTv.setVisibility(View.GONE);
                    openWeixinTv.setVisibility(View.GONE);
                }
            }
        });
        // Runs on every load() call, in parallel with the guide request rather than after it.
        checkWeixin();
    }

    /**
     * The QR bitmap is fetched again from the stored URL rather than taken from qrcodeIv. The file
     * is prepared synchronously, and the write happens later in the Glide callback.
     */
    public void save() {
        if (data == null) {
            return;
        }
        try {
            // The file name is the current time in milliseconds plus ".jpg", so each save normally
            // creates a new file.
            String photoName = System.currentTimeMillis() + ".jpg";
            String fileStorePath = Environment
                    .getExternalStorageDirectory()
                    + "/墨池图库/";
            final String filePath = fileStorePath  + photoName;
            // Despite its name, this File is the image file itself, not a folder.
            final File fileDir = new File(filePath);
            // A missing file is created after its parent folders. An existing one is deleted, so
            // saveBitmapToFile starts from a fresh path.
            if (!fileDir.exists()) {
                if (!fileDir.getParentFile().exists()) {
                    fileDir.getParentFile().mkdirs();
                }
                fileDir.createNewFile();
            } else {
                fileDir.delete();
            }
            String course_qrcode = data.getCourse_qrcode();
            if (!TextUtils.isEmpty(course_qrcode)) {
                Glide.with(this)
                        .asBitmap()
                        .load(course_qrcode)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // A null resource ends the callback silently, with no toast.
                                if (resource != null) {
                                    boolean result = BitMapUtil.saveBitmapToFile(filePath, resource);
                                    if (result) {
                                        Toast.makeText(OpenCourseWechatGuideActivity.this,
                                                "二维码保存成功，请在微信扫一扫二维码", Toast.LENGTH_SHORT).show();
                                        sendBroadcast(new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                                .parse("file://" + fileDir)));
                                        toWeChatScan();
                                    } else {
                                        Toast.makeText(OpenCourseWechatGuideActivity.this,
                                                "二维码保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            ErrorReporter.log(e);
            Toast.makeText(OpenCourseWechatGuideActivity.this,
                    "二维码保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fires ACTION_VIEW on the weixin scheme. startActivity throws when no installed app handles
     * it, and the catch turns that into a toast.
     */
    private void toWeChatScan() {
        try {
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "无法跳转到微信扫一扫，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The three view ids are routed here through the debounced listeners set up in the binding
     * class.
     */
    @OnClick({R.id.guide_btn_question, R.id.ll_help, R.id.guide_btn_ask_question})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_btn_question:
                // Only the last lesson in the list is used. Its id is passed only if server time
                // is not past its start time; for example, with a start of 1000, a server time of
                // 900 uses the id and 1100 passes "".
                String lessonId = "";
                if (data != null && data.getLessons() != null && data.getLessons().size() > 0) {
                    OpenCourseGuideRequest.Lesson lesson = data.getLessons()
                            .get(data.getLessons().size() - 1);
                    if (lesson != null && TimeUtil.getServerTimeStamp() <= lesson.getStartTime()) {
                        lessonId = lesson.getId();
                    }
                    // With no data or no lessons, neither the stat event nor the navigation
                    // happens.
                    Stat.onClickWeixinCourseQuestionList(this, lessonId);
                    startActivity(IntentFactory.createOpenCourseQuestionList(this, lessonId, 0));
                }
                break;
            case R.id.guide_btn_ask_question:
                String name = "";
                String lessonId1 = "";
                // Follows the same last-lesson and start-time rule as above, and also takes the
                // lesson name; both stay "" once the lesson has started.
                if (data != null && data.getLessons() != null && data.getLessons().size() > 0) {
                    OpenCourseGuideRequest.Lesson lesson = data.getLessons()
                            .get(data.getLessons().size() - 1);
                    if (lesson != null && TimeUtil.getServerTimeStamp() <= lesson.getStartTime()) {
                        lessonId1 = lesson.getId();
                        name = lesson.getName();
                    }
                    startActivity(IntentFactory.createOpenCourseQuestion(this, lessonId1, 0, name));
                }
                break;
            case R.id.ll_help:
                // The help row opens chat no matter what state the data is in.
                ChatUtils.gotoChat(this);
                break;
        }
    }

    /**
     * 检查是否绑定微信
     */
    public void checkWeixin() {
        // The dialog appears only when the response reports the account as unbound. Choosing the
        // negative button just closes it.
        GetBindedPlatfromRequest request = new GetBindedPlatfromRequest();
        getSpiceManager().execute(request,
                new RequestListener<GetBindedPlatfromRequest.Response>() {
                    @Override
                    public void onRequestSuccess(GetBindedPlatfromRequest.Response response) {
                        if (!response.isWeixinBinded()) {
                            new AlertDialog.Builder(
                                    OpenCourseWechatGuideActivity.this)
                                    .setTitle("请绑定微信")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing the positive button starts the OAuth flow
                                            // for the WEIXIN platform.
                                            bindOAuthController(OAuthController.Platform.WEIXIN, courseId);

                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                    }

                    // A failed check is ignored, so no bind prompt is shown.
                    @Override
                    public void onRequestFailure(SpiceException e) {

                    }
                });
    }

    /**
     * A new controller is created on each call. Only onComplete continues the flow; errors and
     * cancellations end it silently.
     */
    private void bindOAuthController(OAuthController.Platform platform, String courseId) {
        OAuthController mAuthController = new OAuthController(this);
        mAuthController.auth(platform, new OAuthController.AuthListener() {
            @Override
            public void onComplete(OAuthController.OAuthData data) {
                conbackData(data);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends the OAuth result to the server as a bind request. On success, a non-empty server
     * message is toasted with the application context; on failure, a fixed toast is shown.
     */
    protected void conbackData(OAuthController.OAuthData data) {
        BindAccountRequest mRequest = new BindAccountRequest(data);
        getSpiceManager().execute(mRequest,
                new RequestListener<BindAccountRequest.Response>() {
                    @Override
                    public void onRequestSuccess(BindAccountRequest.Response response) {
                        String message = response.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(OpenCourseWechatGuideActivity.this.getApplication(),
                                    message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailure(SpiceException e) {
                        Toast.makeText(OpenCourseWechatGuideActivity.this,
                                "网络不给力", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

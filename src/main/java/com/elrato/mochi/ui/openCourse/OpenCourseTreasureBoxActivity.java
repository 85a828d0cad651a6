/*
 * After a payment, identified by the "pay_id" intent extra, lets the user tap any of three boxes;
 * each box starts the same request. The first successful OpenCourseTreasureBoxRequest sets
 * isUnpack, fills in the gold count and plays the box animation, then shows the result content and
 * the back button after a delay. Later taps skip the network and show the result dialog again
 * straight away. The close button only hides the dialog, while the back button finishes the
 * activity.
 */
package com.elrato.mochi.ui.openCourse;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.network.openCourse.OpenCourseTreasureBoxRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseTreasureBoxActivity extends BaseActivity {

    private String payId;

    private View boxDialog;

    private ImageView boxImageView;

    private TextView goldNumberTv;

    private View boxContent;

    private Button backBtn;

    private MyProgressDialog mProgressDialog;

    /**
     * Becomes true after the first successful request and is never reset, so at most one
     * successful request is handled per activity instance.
     */
    private boolean isUnpack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_treasure_box);
        setTitle("充值成功");
        if (getIntent() != null) {
            payId = getIntent().getStringExtra("pay_id");
        }
        boxDialog = findViewById(R.id.rl_box);
        boxImageView = (ImageView) findViewById(R.id.iv_treasure_box);
        goldNumberTv = (TextView) findViewById(R.id.tv_gold_number);
        boxContent = findViewById(R.id.ll_treasure_box_content);
        backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boxDialog.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.ll_box_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new progress dialog and replaces the reference; request()
                // dismisses whichever one is current.
                mProgressDialog = new MyProgressDialog(OpenCourseTreasureBoxActivity.this);
                mProgressDialog.show();
                request();
            }
        });
        findViewById(R.id.ll_box_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog = new MyProgressDialog(OpenCourseTreasureBoxActivity.this);
                mProgressDialog.show();
                request();
            }
        });
        findViewById(R.id.ll_box_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog = new MyProgressDialog(OpenCourseTreasureBoxActivity.this);
                mProgressDialog.show();
                request();
            }
        });
    }

    private void request() {
        // Once a box has been opened, the dialog, content and back button are shown again at once,
        // with no animation and without a new request; the text set by startTreasureBox stays.
        if (isUnpack) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            boxDialog.setVisibility(View.VISIBLE);
            boxContent.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            return;
        }

        OpenCourseTreasureBoxRequest openCourseTreasureBoxRequest = new OpenCourseTreasureBoxRequest(payId);
        getSpiceManager().execute(openCourseTreasureBoxRequest, new RequestListener<OpenCourseTreasureBoxRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
            }

            @Override
            public void onRequestSuccess(OpenCourseTreasureBoxRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // When the server reports failure or sends no data, its message is toasted if
                // present, otherwise a fixed fallback text.
                if (response.isSuccess() && response.getData() != null) {
                    startTreasureBox(response.getData().getGoldNumber());
                } else {
                    if (!TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("开宝箱失败");
                    }
                }
            }
        });
    }

    private void startTreasureBox(int goldNumber) {
        // The flag is set before the views change, so taps made while the delayed runnable is
        // still pending already take the shortcut in request().
        isUnpack = true;
        boxDialog.setVisibility(View.VISIBLE);
        String content = "恭喜你获得" + goldNumber + "个金币\n手气真好！";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The span colours the text from index 3 up to, but not including, 8 plus the digit count.
        // Example: goldNumber 25 gives end 10, which covers the characters from 获 through 币,
        // including the two digits; with 5 the end is 9 and the same words are covered.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FDD108")), 3, 8 + String.valueOf(goldNumber).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        goldNumberTv.setText(style);

        // The image's drawable must be an AnimationDrawable, or this cast fails. Stopping before
        // starting makes the animation restart from its first frame, because start() does nothing
        // on an animation that is already running.
        AnimationDrawable drawable = (AnimationDrawable) boxImageView.getDrawable();
        drawable.stop();
        drawable.start();
        // The Handler is created on the UI thread, so the runnable runs there and reveals the
        // content and back button 1100 ms after the animation restarts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boxContent.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.VISIBLE);
            }
        }, 1100);
    }
}

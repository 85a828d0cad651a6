/*
 * Shows one feedback entry and the reply to it. onCreate binds the views, reads the entry id from
 * the "id" extra and shows a progress dialog, then starts a network request through the base
 * activity's spice manager. Both request callbacks dismiss the dialog; on success the views are
 * filled in. The entry's image URLs go to a grid. Tapping a cell opens a full-screen image pager
 * at that image, using the list the success callback stored in mImageList.
 */
package com.elrato.mochi.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.model.Feedback;
import com.elrato.mochi.network.feedback.FeedbackDetailRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;

import java.io.Serializable;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity {


    private int id;
    private MyProgressDialog mProgressDialog;
    private TextView timeTv;
    private TextView contentTv;
    private TextView statusTv;
    private TextView contentReplyTv;
    private TextView timeReplyTv;
    private TextView userReplyTv;
    private GridView imagesGv;
    private FeedbackDetailRequest mRequest;
    private View lineView;
    private FeedbackDetailAdapter mAdapter;
    private List<String> mImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        // Views are bound before the request starts, so they exist by the time the callback writes
        // to them.
        initView();

        // An intent without the extra yields 0, which is sent as the id unchanged.
        id = getIntent().getIntExtra("id", 0);

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        load();

    }

    private void initView() {
        timeTv = (TextView)findViewById(R.id.tv_time);
        statusTv = (TextView)findViewById(R.id.tv_status);
        contentTv = (TextView)findViewById(R.id.tv_content);
        timeReplyTv =(TextView)findViewById(R.id.tv_reply_time);
        userReplyTv = (TextView)findViewById(R.id.tv_reply_user);
        contentReplyTv = (TextView)findViewById(R.id.tv_reply_content);
        lineView = findViewById(R.id.view_line);
        imagesGv = (GridView)findViewById(R.id.mgv_image);

        mAdapter = new FeedbackDetailAdapter(this);
        imagesGv.setAdapter(mAdapter);
        imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id here is the grid row-id parameter, which shadows the activity's feedback
                // id. mImageList stays null until a successful response carries images, so taps
                // before that do nothing.
                if (id < 0 || mImageList == null)
                    return;
                Intent intent = new Intent(FeedbackDetailActivity.this, AllImageViewPagerActivity.class);
                // putExtra needs a Serializable, so the list is cast; the concrete list type from
                // the response must implement it.
                intent.putExtra("image_list",(Serializable) mImageList);
                intent.putExtra("entrance",0);
                // The pager opens on the tapped cell, for example the second image for position 1.
                intent.putExtra("current_img_position",position);
                startActivity(intent);
            }
        });
    }

    private void load(){

        // One request object is created and kept; its id is set again before each execution.
        if (mRequest == null){
            mRequest = new FeedbackDetailRequest();
        }
        mRequest.setId(id);
        getSpiceManager().execute(mRequest, new RequestListener<FeedbackDetailRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
            }

            @Override
            public void onRequestSuccess(FeedbackDetailRequest.Response response) {
                if (mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                // The response, its data and the feedback inside must all be non-null; if any is
                // missing, a failure toast is shown instead.
                boolean success = response != null && response.getData() != null && response.getData().getFeedback() != null;
                if(success){
                    Feedback feedback = response.getData().getFeedback();
                    contentTv.setText(feedback.getContent());
                    // The timestamp is multiplied by 1000 to go from seconds to the milliseconds
                    // DateUtils expects, so 90 becomes 90000. The L suffix keeps the product a
                    // long, so a seconds value in the billions does not overflow int.
                    timeTv.setText(DateUtils.getRelativeTimeSpanString(feedback.getCtime() * 1000L).toString());
                    // isReply picks both the colour and the text of the status label.
                    statusTv.setTextColor(feedback.isReply()?0xFF4AB18C:0xFFE02E24);
                    statusTv.setText(feedback.isReply()?"已处理":"我们会尽快处理您的问题");
                    if (feedback.getImages() != null && feedback.getImages().size() > 0){
                        imagesGv.setVisibility(View.VISIBLE);
                        // addAll appends to the adapter, and the same list is kept for the pager
                        // so cell positions line up with pager positions.
                        mAdapter.addAll(feedback.getImages());
                        mImageList = feedback.getImages();
                    }else {
                        imagesGv.setVisibility(View.GONE);
                    }
                    // The reply is read from the response data, not from the feedback. The
                    // separator line and all three reply views are shown or hidden together; the
                    // reply-user view only has its visibility changed here.
                    Feedback reply = response.getData().getReply();
                    if (reply != null){
                        lineView.setVisibility(View.VISIBLE);
                        contentReplyTv.setVisibility(View.VISIBLE);
                        timeReplyTv.setVisibility(View.VISIBLE);
                        userReplyTv.setVisibility(View.VISIBLE);
                        contentReplyTv.setText(reply.getContent());
                        timeReplyTv.setText(DateUtils.getRelativeTimeSpanString(reply.getCtime() * 1000L).toString());
                    }else {
                        lineView.setVisibility(View.GONE);
                        contentReplyTv.setVisibility(View.GONE);
                        timeReplyTv.setVisibility(View.GONE);
                        userReplyTv.setVisibility(View.GONE);
                    }
                }else{
                    App.getInstance().showToast("获取失败");
                }
            }
        });
    }
}

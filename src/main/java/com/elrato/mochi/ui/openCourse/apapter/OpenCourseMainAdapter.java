/*
 * Lists open-course lessons with banner, name, relative start time, enrolment text, price and a
 * bought badge. A status-driven button on each row starts an enrolment payment, opens a review
 * screen or opens a class guide. Payment goes through the WeChat API set up in the constructor.
 * The app's shared SpiceManager sends an enrolment-pay request for that one lesson, with a
 * progress dialog held in a field. A usable response opens WXPayEntryActivity for a result. Rows
 * are recycled through a holder in the view tag, so each bind rewrites the badge, the divider and
 * the button's text and listener.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseEnrollPayRequest;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.TimeFormatUtils;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class OpenCourseMainAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    private Context mContext;
    private int mResource;
    /**
     * Created and registered once per adapter in the public constructor; the pay click handlers
     * read it to check that WeChat is installed and that its API level is high enough.
     */
    private IWXAPI wxApi;
    /**
     * Shared by all rows: each pay click replaces it with a new dialog, and both request callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    private MyProgressDialog mProgressDialog;

    /**
     * The same app id is passed to createWXAPI and registerApp; the API is ready before the first
     * getView can attach a pay click.
     */
    public OpenCourseMainAdapter(Context context) {
        this(context, R.layout.adapter_open_course_main);
        this.mContext = context;
        wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private OpenCourseMainAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            // Views are looked up only when a row is first inflated; recycled rows take the holder
            // back from the tag and skip the findViewById calls.
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.open_course_main_iv);
            holder.markTv = (TextView) view.findViewById(R.id.open_course_main_tv_mark);
            holder.nameTv = (TextView) view.findViewById(R.id.open_course_main_tv_title);
            holder.timeTv = (TextView) view.findViewById(R.id.open_course_main_tv_time);
            holder.signUpTv = (TextView) view.findViewById(R.id.open_course_main_tv_sign_up);
            holder.priceTv = (TextView) view.findViewById(R.id.open_course_main_tv_price);
            holder.funcBtn = (Button) view.findViewById(R.id.open_course_main_tv_func);
            holder.bottomLine = (TextView) view.findViewById(R.id.open_course_main_tv_bottom_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Every row but the last shows its bottom line, and both cases are set because rows are
        // recycled.
        if (position < getCount() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }

        final OpenCourseLessonInfo info = getItem(position);
        if (info != null) {
            String url = info.getBanner();
            // The placeholder is shown while loading and also when the banner URL fails or is
            // null, so a recycled image never stays visible.
            Glide.with(getContext()).asBitmap().load(url)
                    .fitCenter()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.imageView);
            holder.nameTv.setText(info.getName());
            holder.timeTv.setText(TimeFormatUtils.getOpenCourseRelativeTime(info.getStart_time()));
            holder.signUpTv.setText(info.getEnroll_info());
            // The price is shown as returned, after a yen sign, with no formatting applied.
            holder.priceTv.setText("￥" + info.getEnroll_price());
            // The bought badge is shown only for enrolled lessons and hidden otherwise, since a
            // recycled row may still show it.
            if (info.is_enrolled()) {
                holder.markTv.setVisibility(View.VISIBLE);
                holder.markTv.setText("已购买");
            } else {
                holder.markTv.setVisibility(View.GONE);
            }
            // Statuses other than 1, 2 and 3 clear the button text and listener; its colour and
            // background stay as the recycled row last had them.
            switch (info.getStatus()) {
                case 1:
                    holder.funcBtn.setText("报名");
                    holder.funcBtn.setTextColor(0xffffffff);
                    holder.funcBtn.setBackgroundResource(R.drawable.btn_open_course_signup_selector);
                    holder.funcBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The two checks run in order: the app must be installed before the
                            // API level is read, and either failure shows a toast and sends no
                            // request.
                            if (!wxApi.isWXAppInstalled()) {
                                Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // minimum WeChat API level that supports payment
                            boolean wxPayApi = wxApi.getWXAppSupportAPI() >= 570425345;
                            if (!wxPayApi) {
                                Toast.makeText(mContext, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Each click pays for exactly one lesson, this row's id, wrapped in a
                            // one-item list.
                            OpenCourseEnrollPayRequest request = new OpenCourseEnrollPayRequest();
                            ArrayList<String> lessonIds = new ArrayList<>();
                            lessonIds.add(info.getId());
                            request.setLessonIds(lessonIds);
                            mProgressDialog = new MyProgressDialog(getContext());
                            mProgressDialog.show();
                            App.getInstance().getSpiceManager().execute(request, new RequestListener<OpenCourseEnrollPayRequest.Response>() {
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    // The null and isShowing checks let a callback run safely
                                    // after the dialog was dismissed or replaced by a newer click.
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRequestSuccess(OpenCourseEnrollPayRequest.Response response) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    if (response != null && response.getData() != null) {
                                        // A response carrying data opens the payment screen with
                                        // type 0 and the payment data, for a result with request
                                        // code 1. The cast needs getContext() to be an Activity; a
                                        // null response or null data shows an error toast instead.
                                        Intent intent = new Intent(getContext(), WXPayEntryActivity.class);
                                        intent.putExtra("type", 0);
                                        intent.putExtra("openCoursePay", response.getData());
                                        ((Activity) getContext()).startActivityForResult(intent, 1);
                                    } else {
                                        Toast.makeText(mContext, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                    break;
                case 3:
                    holder.funcBtn.setText("回顾");
                    holder.funcBtn.setTextColor(0xFF22AB38);
                    holder.funcBtn.setBackgroundResource(R.drawable.btn_open_course_review_selector);
                    holder.funcBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The review screen is opened with the lesson id, while the in-class
                            // case below passes the course id.
                            getContext().startActivity(IntentFactory.createOpenCourseRecord(getContext(), info.getId()));
                        }
                    });
                    break;
                case 2:
                    holder.funcBtn.setText("去上课");
                    holder.funcBtn.setTextColor(0xffffffff);
                    holder.funcBtn.setBackgroundResource(R.drawable.btn_open_course_inclass_selector);
                    holder.funcBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Any exception thrown while building or starting this intent is
                                // caught and ignored, so the click then does nothing.
                                getContext().startActivity(IntentFactory.createOpenCourseWechatGuide(getContext(), info.getCourse_id()));
                            } catch (Exception e) {
                            }
                        }
                    });
                    break;
                default:
                    holder.funcBtn.setText("");
                    holder.funcBtn.setOnClickListener(null);
                    break;
            }
        }
        return view;
    }

    /**
     * A plain holder with no binding; getView fills its fields by findViewById when the row is
     * first inflated.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView nameTv;
        TextView timeTv;
        TextView markTv;
        TextView signUpTv;
        TextView priceTv;
        Button funcBtn;
        TextView bottomLine;
    }
}

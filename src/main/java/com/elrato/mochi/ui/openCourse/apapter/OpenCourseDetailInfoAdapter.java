/*
 * Renders each open-course lesson as a list row and routes taps on that row to playback,
 * class-entry, question, homework and score screens. getView reuses or inflates a row and then
 * derives its whole state from the lesson's status code (1, 2, 3 or any other value) and its ask,
 * homework and score flags. That state covers which buttons show, which of them carry a leading
 * divider, and a time and price text. The class-entry tap checks login, then wechatGuide asks the
 * server which platforms are bound and either opens the WeChat guide or starts WeChat OAuth
 * through bindOAuthController. setMentor switches the homework tap between a review list and an
 * assignment list.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.user.GetBindedPlatfromRequest;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.HtmlUtils;
import com.elrato.mochi.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OpenCourseDetailInfoAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    private Context mContext;
    /**
     * Layout id inflated for every new row in getView.
     */
    private int mResource;

    /**
     * Read when a homework button is clicked, not when the row is bound, so setMentor also affects
     * rows already on screen.
     */
    private boolean isMentor;
    private MyProgressDialog mProgressDialog;

    /**
     * Fixes the row layout. No items are passed, so the list starts empty until items are added
     * through ArrayAdapter.
     */
    public OpenCourseDetailInfoAdapter(Context context) {
        this(context, R.layout.adapter_open_course_detail_info);
        mContext = context;
    }

    private OpenCourseDetailInfoAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout parameters of the row's root view are not resolved
            // against parent.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Rows are recycled, so each branch below sets the visibility of every view it
            // controls. Otherwise a row would keep state from the lesson it showed before.
            holder = (ViewHolder) convertView.getTag();
        }

        final OpenCourseLessonInfo info = getItem(position);

        if (info != null) {
            holder.titleTv.setText(info.getName());

            // Collects the time line and the price line, joined by a newline, for descTv.
            StringBuffer tempStr = new StringBuffer();
            switch (info.getStatus()) {
                case 1:
                    // start_time is in seconds and Date takes milliseconds. The long literal keeps
                    // the product from overflowing int.
                    String date = new SimpleDateFormat("时间：MM月dd日 HH:mm", Locale.getDefault()).format(new Date(info.getStart_time() * 1000L));
                    tempStr.append(date);
                    holder.playbackTv.setVisibility(View.GONE);
                    holder.toclassTv.setVisibility(View.GONE);
                    break;
                // Live lesson: no time text, and only the class-entry button shows.
                case 2:
                    holder.playbackTv.setVisibility(View.GONE);
                    holder.toclassTv.setVisibility(View.VISIBLE);
                    break;
                // Recorded lesson: playback button plus a fixed "any time" time text.
                case 3:
                    holder.playbackTv.setVisibility(View.VISIBLE);
                    holder.toclassTv.setVisibility(View.GONE);
                    tempStr.append("时间：随时在线听课");
                    break;
                default:
                    // Any other status hides the score area and both action buttons, and adds no
                    // time text.
                    holder.scoreLl.setVisibility(View.GONE);
                    holder.playbackTv.setVisibility(View.GONE);
                    holder.toclassTv.setVisibility(View.GONE);
                    break;
            }

            // Question, homework and score each get a leading vertical_line only when something
            // may sit before them. Status 2 or 3 counts for all three, an ask also counts for
            // homework, and homework also counts for score. Example: status 1, no ask, homework
            // and score both set gives homework no divider and score a divider.
            if (info.is_have_ask()) {
                holder.questionTv.setVisibility(View.VISIBLE);
                if (info.getStatus() == 2 || info.getStatus() == 3) {
                    holder.questionTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vertical_line, 0, 0, 0);
                } else {
                    holder.questionTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                holder.questionTv.setVisibility(View.GONE);
            }
            if (info.is_have_homework()) {
                holder.homeworkTv.setVisibility(View.VISIBLE);
                if (info.is_have_ask() || info.getStatus() == 2 || info.getStatus() == 3) {
                    holder.homeworkTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vertical_line, 0, R.mipmap.icon_homework, 0);
                } else {
                    holder.homeworkTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_homework, 0);
                }
            } else {
                holder.homeworkTv.setVisibility(View.GONE);
            }
            if (info.is_have_score()) {
                holder.scoreTv.setVisibility(View.VISIBLE);
                // The rating area (scoreLl) shows only for status 3. The score button itself shows
                // for any status.
                if (info.getStatus() == 3) {
                    holder.scoreLl.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreLl.setVisibility(View.GONE);
                }

                if (info.is_have_ask() || info.getStatus() == 2 || info.getStatus() == 3 || info.is_have_homework()) {
                    holder.scoreTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.vertical_line, 0, R.mipmap.icon_score, 0);
                } else {
                    holder.scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_score, 0);
                }
            } else {
                holder.scoreTv.setVisibility(View.GONE);
                holder.scoreLl.setVisibility(View.GONE);
            }

            // Status 2 and 3 always show one action button, so they keep the bottom bar visible
            // even when all three flags are false.
            if (info.is_have_ask() || info.is_have_score() || info.is_have_homework() || info.getStatus() == 3 || info.getStatus() == 2) {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.bottomLl.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
                holder.bottomLl.setVisibility(View.GONE);
            }

            // enroll_price is a string in hundredths. For example, "1990" becomes 19.9f before
            // NumberUtils.doubleString formats it. The newline is added only when a time line
            // already exists.
            if (!TextUtils.isEmpty(info.getEnroll_price())) {
                if (!TextUtils.isEmpty(tempStr.toString())) {
                    tempStr.append("\n");
                }
                tempStr.append("价格：¥ ");

                // An unparsable price leaves this empty, so the line shows only the label.
                String price = "";
                try {
                    price = NumberUtils.doubleString(Float.parseFloat(info.getEnroll_price()) / 100.0f);
                } catch (NumberFormatException e) {
                }

                tempStr.append(price);
                // enroll_info, when present, follows the price in full-width parentheses.
                if (!TextUtils.isEmpty(info.getEnroll_info())) {
                    tempStr.append(" （");
                    tempStr.append(info.getEnroll_info());
                    tempStr.append("）");
                }
            }
            // Without star_info, the rating bar and number hide and a no-rating text shows.
            // Whether scoreLl itself shows was decided above.
            if (info.getStar_info() != null) {
                holder.scoreRb.setVisibility(View.VISIBLE);
                holder.scoreNumTv.setVisibility(View.VISIBLE);
                holder.scoreInfoTv.setText(info.getStar_info().getCounts() + "人已评分");
                holder.scoreRb.setRating(info.getStar_info().getStar());
                holder.scoreNumTv.setText(info.getStar_info().getScore() + "分");
            } else {
                holder.scoreRb.setVisibility(View.GONE);
                holder.scoreNumTv.setVisibility(View.GONE);
                holder.scoreInfoTv.setText("暂无评分");
            }
            holder.descTv.setText(tempStr.toString());

            // The description is parsed as HTML, then the whole text is set to 12dp (true means
            // dip units) and grey, overriding sizes and colours from the markup.
            if (!TextUtils.isEmpty(info.getDescription())) {
                SpannableStringBuilder style = new SpannableStringBuilder();
                style.append(HtmlUtils.fromHtml(info.getDescription()));
                style.setSpan(new AbsoluteSizeSpan(12, true), 0, style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(0xFF949494), 0, style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.contentTv.setText(style);
            } else {
                holder.contentTv.setText("");
            }

            // Listeners are reassigned on every bind so each captures the current info. A recycled
            // row would otherwise open the lesson it showed before.
            holder.playbackTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Stat.onClickWeixinCourseRecord(getContext(), info.getId());
                    getContext().startActivity(IntentFactory.createOpenCourseRecord(getContext(), info.getId()));
                }
            });
            holder.toclassTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked before any network call, and a logged-out user gets only
                    // the login prompt.
                    if (!LocalSession.getInstance().hasLogin()) {
                        App.showNeedLogin(mContext);
                        return;
                    }
                    Stat.onClickWeixinCourseGuide(getContext(), info.getId());
                    // Passes the course id, not the lesson id that the other buttons use.
                    wechatGuide(info.getCourse_id());
                }
            });
            holder.scoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(IntentFactory.createOpenCourseScoreList(getContext(), info.getId(), info.getName(), 0));
                }
            });
            holder.questionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Stat.onClickWeixinCourseQuestionList(getContext(), info.getId());
                    getContext().startActivity(IntentFactory.createOpenCourseQuestionList(getContext(), info.getId(), 0));
                }
            });
            holder.homeworkTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMentor) {
                        Stat.onClickWeixinCourseReviewList(getContext(), info.getId());
                        getContext().startActivity(IntentFactory.createOpenCourseMentorReviewList(getContext(), info.getId(), info.getName()));
                    } else {
                        Stat.onClickWeixinCourseAssignmentList(getContext(), info.getId());
                        getContext().startActivity(IntentFactory.createOpenCourseHomeworkList(getContext(), info.getId()));
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Shows a progress dialog, then asks the server for the user's bound platforms through the
     * app's RoboSpice manager. A failed request still opens the guide. A successful one opens it
     * only if WeChat is bound, and otherwise prompts and starts binding.
     */
    private void wechatGuide(final String courseId) {

        final MyProgressDialog dialog = new MyProgressDialog(mContext);
        // The callbacks dismiss the local dialog, so a second tap that replaces mProgressDialog
        // does not change which dialog each request closes.
        mProgressDialog = dialog;
        dialog.show();

        GetBindedPlatfromRequest request = new GetBindedPlatfromRequest();
        App.getInstance().getSpiceManager().execute(request, new RequestListener<GetBindedPlatfromRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any exception from starting the guide is caught and dropped, leaving the user on
                // the list.
                try {
                    getContext().startActivity(IntentFactory.createOpenCourseWechatGuide(getContext(), courseId));
                } catch (Exception e) {
                }
            }

            @Override
            public void onRequestSuccess(GetBindedPlatfromRequest.Response response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response.isWeixinBinded()) {
                    try {
                        getContext().startActivity(IntentFactory.createOpenCourseWechatGuide(getContext(), courseId));
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(mContext, "请先绑定微信", Toast.LENGTH_SHORT).show();
                    // The guide opens only after authorization completes, in onComplete below.
                    bindOAuthController(OAuthController.Platform.WEIXIN, courseId);
                }
            }
        });
    }

    private void bindOAuthController(OAuthController.Platform platform, final String courseId) {
        // The cast requires the adapter's Context to be an Activity. An adapter built with any
        // other Context throws ClassCastException here.
        OAuthController oAuthController = new OAuthController((Activity) mContext);

        oAuthController.auth(platform, new OAuthController.AuthListener() {
            @Override
            public void onComplete(OAuthController.OAuthData authData) {
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_LONG).show();
                try {
                    getContext().startActivity(IntentFactory.createOpenCourseWechatGuide(getContext(), courseId));
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "授权取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fields are package-private so the matching _ViewBinding class can assign them directly.
     */
    public class ViewHolder {

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.tv_desc)
        TextView descTv;

        @BindView(R.id.tv_content)
        TextView contentTv;

        @BindView(R.id.tv_playback)
        TextView playbackTv;

        @BindView(R.id.tv_to_class)
        TextView toclassTv;

        @BindView(R.id.view_line)
        View lineView;

        @BindView(R.id.ll_bottom)
        LinearLayout bottomLl;

        @BindView(R.id.tv_score)
        TextView scoreTv;

        @BindView(R.id.tv_question)
        TextView questionTv;

        @BindView(R.id.tv_homework)
        TextView homeworkTv;

        @BindView(R.id.ll_score)
        LinearLayout scoreLl;

        @BindView(R.id.tv_score_info)
        TextView scoreInfoTv;

        @BindView(R.id.rb_score)
        RatingBar scoreRb;

        @BindView(R.id.tv_score_num)
        TextView scoreNumTv;


        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Chooses whether homework taps open the mentor review list or the student assignment list.
     */
    public void setMentor(boolean mentor) {
        isMentor = mentor;
    }
}

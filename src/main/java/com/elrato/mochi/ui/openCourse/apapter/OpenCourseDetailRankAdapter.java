/*
 * Turns a list of OpenCourseLessonInfo items into numbered rank rows, each showing a title, a
 * price after a currency sign, enrollment text and an action button chosen by the item's status.
 * getView reuses a recycled row through the ViewHolder kept in its tag, and ButterKnife binds that
 * holder's views. It then fills them from the item at the given position. Sign-up taps go to the
 * listener set with setOnRankClickListener, while the other two button states start activities
 * themselves. Items reach the adapter through the inherited ArrayAdapter methods.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;

import java.text.DecimalFormat;

public class OpenCourseDetailRankAdapter extends ArrayAdapter<OpenCourseLessonInfo> {
    /**
     * Context used to inflate rows and to show the login prompt; both constructors assign it.
     */
    private Context mContext = null;
    /**
     * Layout id of one row; it is always the rank layout because only the public constructor calls
     * the private one.
     */
    private int mResource;

    public interface OnRankClickListener{
        void onSignup(int position);
    }

    /**
     * Optional; while it is null, sign-up taps do nothing.
     */
    private OnRankClickListener onRankClickListener;

    public OpenCourseDetailRankAdapter(Context context) {
        this(context, R.layout.adapter_open_course_detail_rank);
        mContext = context;
    }

    /**
     * The layout passed here must contain every id that the ViewHolder binds.
     */
    private OpenCourseDetailRankAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is given; its holder goes into the tag so
        // later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rank numbers start at 1: position 0 shows "1".
        viewHolder.numTv.setText(String.valueOf(position + 1));

        // The divider is hidden on the final row but keeps its space there; with 5 items,
        // positions 0 to 3 show it and position 4 does not.
        if (position != getCount() -1){
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }

        final OpenCourseLessonInfo info = getItem(position);
        // For a null item only the number and divider above are set; the other views keep whatever
        // they last showed.
        if (info != null) {
            viewHolder.titleTv.setText(info.getName());

            // The price arrives as a string in hundredths: "1990" parses to 1990 / 100 = 19.9,
            // which the #0.00 pattern prints as "19.90". An empty, null or unparseable value
            // leaves priceStr empty, so the row shows only the currency sign.
            String priceStr = "";
            try{
                if (!TextUtils.isEmpty(info.getEnroll_price())){
                    double price = Float.parseFloat(info.getEnroll_price())/100;
                    DecimalFormat df = new DecimalFormat("#0.00");
                    priceStr = df.format(price);
                }
            }catch (NumberFormatException e){
                priceStr = "";
            }

            viewHolder.priceTv.setText("￥"+priceStr);
            viewHolder.signupTv.setText(info.getEnroll_info());

            // The icon left of the enrollment text depends on whether the user is already
            // enrolled.
            if (info.is_enrolled()){
                viewHolder.signupTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_open_course_ok,0, 0, 0);
            }else {
                viewHolder.signupTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_open_course_peoples,0, 0, 0);
            }


            // Status picks the button: 1 is sign-up through the listener, 2 is a guide screen
            // after a login check, and 3 is a recording screen; any other value hides the button.
            // Each case sets visibility, text, colour, background and listener again because the
            // row may have been recycled from another status.
            int status = info.getStatus();
            switch (status){
                case 1:{
                    viewHolder.funcBtn.setVisibility(View.VISIBLE);
                    viewHolder.funcBtn.setText("报名");
                    viewHolder.funcBtn.setTextColor(0xffffffff);
                    viewHolder.funcBtn.setBackgroundResource(R.drawable.btn_open_course_signup_selector);
                    viewHolder.funcBtn.setOnClickListener(new View.OnClickListener() {
                        // position is captured as final, so the listener reports the row this view
                        // was bound for.
                        @Override
                        public void onClick(View view) {
                            if (onRankClickListener != null){
                                onRankClickListener.onSignup(position);
                            }
                        }
                    });
                    break;
                }
                case 2 : {
                    viewHolder.funcBtn.setVisibility(View.VISIBLE);
                    viewHolder.funcBtn.setText("去上课");
                    viewHolder.funcBtn.setTextColor(0xffffffff);
                    viewHolder.funcBtn.setBackgroundResource(R.drawable.btn_open_course_inclass_selector);
                    viewHolder.funcBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without a login the prompt is shown, and neither the stat call nor
                            // the activity start happens.
                            if(!LocalSession.getInstance().hasLogin()) {
                                App.showNeedLogin(mContext);
                                return;
                            }
                            Stat.onClickWeixinCourseGuide(getContext(), info.getId());
                            try {
                                getContext().startActivity(IntentFactory.createOpenCourseWechatGuide(getContext(), info.getCourse_id()));
                            } catch (Exception e) {
                            }
                        }
                    });

                    break;
                }
                case 3 : {
                    viewHolder.funcBtn.setVisibility(View.VISIBLE);
                    viewHolder.funcBtn.setText("回顾");
                    // This state uses a non-white text colour and its own background; states 1 and
                    // 2 use white text.
                    viewHolder.funcBtn.setTextColor(0xff22ab38);
                    viewHolder.funcBtn.setBackgroundResource(R.drawable.btn_open_course_review_selector);
                    viewHolder.funcBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Stat.onClickWeixinCourseRecord(getContext(), info.getId());
                            // The recording is opened by the lesson id, while status 2 passes the
                            // course id.
                            getContext().startActivity(IntentFactory.createOpenCourseRecord(getContext(), info.getId()));
                        }
                    });
                    break;
                }
                default:viewHolder.funcBtn.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public void setOnRankClickListener(OnRankClickListener onRankClickListener) {
        this.onRankClickListener = onRankClickListener;
    }

    /**
     * A non-static inner class, so each holder is tied to an adapter instance; ButterKnife fills
     * the annotated fields in the constructor.
     */
    public class ViewHolder {
        @BindView(R.id.open_course_detail_rank_tv_num)
        TextView numTv;
        @BindView(R.id.open_course_detail_rank_tv_title)
        TextView titleTv;
        @BindView(R.id.open_course_main_tv_price)
        TextView priceTv;
        @BindView(R.id.open_course_detail_rank_tv_sign_up)
        TextView signupTv;
        @BindView(R.id.open_course_main_btn_func)
        Button funcBtn;
        @BindView(R.id.open_course_main_bottom_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

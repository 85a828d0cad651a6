/*
 * Lists CourseInfo entries in an ArrayAdapter, one row each, showing a cover image, a title, a
 * start date or an ended notice, and the remaining places. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag and sizes the cover only when a row is first inflated. It
 * then refreshes every field and the click listener for the current item. Tapping a row opens the
 * course detail and records two events for the course id.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeCampAdapter extends ArrayAdapter<CourseInfo> {
    private Context mContext;
    private int mResource;

    public HomeCampAdapter(Context context) {
        this(context, R.layout.adapter_home_camp);
        mContext = context;
    }

    /**
     * All construction goes through here, so the layout id is kept in mResource for getView to
     * inflate.
     */
    private HomeCampAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
        mResource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new HomeCampAdapter.ViewHolder(convertView);
            convertView.setTag(holder);

            // 图片比例 750*360
            int width = ScreenUtil.getScreenWidth(getContext());
            // Keeps the cover at a 750 by 360 ratio of the full screen width: for a 1080-pixel
            // screen, 1080 / 750.0 = 1.44, and 1.44 × 360 = 518.4, truncated to 518 pixels.
            int height = (int) ((float) (width / 750.0) * 360f);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            holder.thumbIv.setLayoutParams(param);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider, and both branches set visibility because a recycled
        // row may carry the other state; with 3 items, position 2 hides it while positions 0 and 1
        // show it.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final CourseInfo courseInfo = getItem(position);
        if (courseInfo != null) {
            holder.titleTv.setText(courseInfo.getName());
            // A positive time is shown as a start date, multiplied by 1000 because Date takes
            // milliseconds; zero or a negative value shows the ended text instead.
            if (courseInfo.getTime() > 0) {
                holder.timeTv.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                holder.timeTv.setText("开课时间：" + format.format(new Date(courseInfo.getTime() * 1000)));
            } else {
                holder.timeTv.setText("课程已结束");
                holder.timeTv.setVisibility(View.VISIBLE);
            }
            Glide.with(mContext).load(courseInfo.getImage()).into(holder.thumbIv);
            if (courseInfo.getTotal_count() > 0) {
                SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                spanBuilder.addSection("剩余名额：");
                spanBuilder.addAbsSizeSection("" + courseInfo.getTotal_count(), 18);
                // The prefix added before the count is five characters, so bolding from index 5 to
                // the current length covers only the count: with 12 places the text is 7
                // characters long and indexes 5 to 7 are bold.
                spanBuilder.setStyle(Typeface.BOLD, 5, spanBuilder.getSpanStrBuilder().length());
                holder.numberTv.setText(spanBuilder.getSpanStrBuilder());
            } else {
                holder.numberTv.setText("名额已满");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (courseInfo != null) {
                        mContext.startActivity(IntentFactory.createCourseInfo(mContext, courseInfo.getId(), courseInfo.getType(), courseInfo.getClass_id()));
                        Stat.event(mContext, "名师大课", "名师大课[" + courseInfo.getId() + "]");
                        Stat.eventUmeng(mContext, "main_camp", "id", courseInfo.getId() + "");
                    }
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.ll_item)
        View itemView;
        @BindView(R.id.iv_thumb)
        MCCircleImageView thumbIv;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_time)
        TextView timeTv;
        @BindView(R.id.tv_number)
        TextView numberTv;
        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

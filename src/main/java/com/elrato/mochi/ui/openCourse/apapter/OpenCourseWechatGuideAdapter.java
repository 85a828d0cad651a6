/*
 * Lists OpenCourseGuideRequest.Lesson items with a status line and icon chosen by enrollment and
 * by the server clock compared with the lesson start time. getView caches views in a ViewHolder
 * tag and picks one of three states: enrolled and not started, enrolled and started, or not
 * enrolled. It then attaches a click listener that opens the recording screen through
 * IntentFactory only in the started state. Text, colour and icon are set in every state, so
 * recycled rows never keep an earlier lesson's status.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.network.openCourse.OpenCourseGuideRequest;
import com.elrato.mochi.utils.TimeFormatUtils;
import com.elrato.mochi.utils.TimeUtil;

public class OpenCourseWechatGuideAdapter extends ArrayAdapter<OpenCourseGuideRequest.Lesson> {

    private int mResource;
    private Context mContext;

    public OpenCourseWechatGuideAdapter(Context context) {
        this(context, R.layout.adapter_open_course_wechat_guide);
        this.mContext = context;
    }

    private OpenCourseWechatGuideAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first row hides its divider, and GONE also removes the space it would take.
        if (position == 0) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        final OpenCourseGuideRequest.Lesson info = getItem(position);
        if (info != null) {

            viewHolder.nameTv.setText(info.getName());

            // The right label is shown only for enrolled lessons and hidden otherwise.
            if (info.isEnroll()) { // 已报名
                viewHolder.rightTv.setVisibility(View.VISIBLE);
                // A start time equal to the server time still counts as upcoming. The click check
                // below uses the strict opposite comparison, so the two agree exactly at the
                // boundary.
                if (TimeUtil.getServerTimeStamp() <= info.getStartTime()) { // 上课
                    viewHolder.descTv.setText("开课时间" + TimeFormatUtils.getFormatDate_YMDHM(info.getStartTime()));
                    viewHolder.descTv.setTextColor(0xff4a4a4a);
                    viewHolder.imageView.setImageResource(R.mipmap.icon_open_course_to_class);
                } else { // 回听
                    viewHolder.descTv.setText("点击听课 >>");
                    viewHolder.descTv.setTextColor(0xff4a4a4a);
                    viewHolder.imageView.setImageResource(R.mipmap.icon_open_course_record_enabled);
                }
            } else { // 未报名
                // This row still gets a click listener, but the listener does nothing for a lesson
                // that is not enrolled.
                viewHolder.rightTv.setVisibility(View.GONE);
                viewHolder.descTv.setText("尚未报名该课程");
                viewHolder.descTv.setTextColor(0xff9b9b9b);
                viewHolder.imageView.setImageResource(R.mipmap.icon_open_course_record_normal);
            }

            // A new listener replaces the old one on each bind and captures this row's info. It
            // reads the server time when clicked, so a row that still shows the start time opens
            // the recording once that time has passed, even before the row is rebound.
            viewHolder.descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isEnroll() && (TimeUtil.getServerTimeStamp() > info.getStartTime())) {
                        // The lesson id is handed to IntentFactory to build the recording intent,
                        // which is started from the adapter's context.
                        getContext().startActivity(IntentFactory.createOpenCourseRecord(getContext(), info.getId()));
                    }
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.iv_img)
        ImageView imageView;

        @BindView(R.id.tv_title)
        TextView nameTv;

        @BindView(R.id.tv_content)
        TextView descTv;

        @BindView(R.id.tv_right)
        TextView rightTv;

        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

/*
 * Shows OpenCourseVideoInfo items as a numbered list. Each row gets an ordinal taken from its
 * position, the item name, a formatted show date and an audition label. Views are cached in a
 * ViewHolder on the recycled view's tag. Each visibility is set in both directions, so reused rows
 * do not carry over state from an earlier item.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseVideoInfo;
import com.elrato.mochi.utils.IntToChineseNumber;
import com.elrato.mochi.utils.TimeFormatUtils;

public class OpenCourseVideoDetailsAdapter extends ArrayAdapter<OpenCourseVideoInfo> {

    private int mResource;
    private Context mContext;
    private String [] nums = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private OpenCourseVideoDetailsAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    public OpenCourseVideoDetailsAdapter(Context context) {
        this(context, R.layout.adapter_open_course_video_details);
        this.mContext = context;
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

        // The last row hides its divider and every other row shows it. Setting both states is
        // needed because row views are recycled.
        if (position == getCount() - 1) {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        OpenCourseVideoInfo info = getItem(position);
        if (info != null) {

            // Numbering is 1-based and follows the list position, not the item. Position 0 passes
            // 1 to IntToChineseNumber, and the result is followed by 、. Changing the order of the
            // list renumbers the rows.
            viewHolder.numberTv.setText(IntToChineseNumber.toChineseNumber(position + 1) + "、");

            viewHolder.titleTv.setText(info.getName());

            // The description holds show_at formatted by TimeFormatUtils.getFormatDate_YMD.
            viewHolder.descTv.setText(TimeFormatUtils.getFormatDate_YMD(info.getShow_at()));

            // When the label is absent it is set to GONE rather than INVISIBLE, so it takes no
            // space in the layout.
            if(info.is_audition()) {
                viewHolder.auditionTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.auditionTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.tv_number)
        TextView numberTv;

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.tv_desc)
        TextView descTv;

        @BindView(R.id.tv_audition)
        TextView auditionTv;

        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

/*
 * Shows open courses as list rows with author face, title, description, an optional enrolment line
 * and a week-time label, plus an optional date header over each run of rows. Rows are recycled
 * through a ViewHolder in the view tag, so each view whose visibility can change is set both ways
 * on every bind. The date header compares each row's group string with the row before it, so it
 * depends on the adapter's item order. setShowGroup must be called before rows are drawn for
 * headers to appear.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseInfo;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.TimeFormatUtils;

public class OpenCourseListAdapter extends ArrayAdapter<OpenCourseInfo> {

    private Context mContext;
    private int mResource;
    /**
     * When false, every row hides its date header; when true, headers mark where the group string
     * changes between neighbouring rows.
     */
    private boolean isShowGroup;
    private boolean isMain;

    public OpenCourseListAdapter(Context context) {
        this(context, R.layout.adapter_open_course_list);
        this.mContext = context;
    }

    private OpenCourseListAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The last row hides its divider, and every other row shows it again in case the view was
        // recycled from the last position.
        if (position < getCount() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        OpenCourseInfo info = getItem(position);
        if (info != null) {
            // Row 0 always shows its header. A later row shows one only when its group string
            // differs from the row above: with group strings A, A, B, rows 0 and 2 get headers and
            // row 1 does not.
            if (isShowGroup) {
                if (position > 0) {
                    String todayStr = TimeFormatUtils.getOpenCourseGroupTime(getItem(position - 1).getTime());
                    String targetStr = TimeFormatUtils.getOpenCourseGroupTime(info.getTime());
                    if (targetStr.equals(todayStr)) {
                        holder.dateTv.setVisibility(View.GONE);
                    } else {
                        holder.dateTv.setVisibility(View.VISIBLE);
                        holder.dateTv.setText(targetStr);
                    }
                } else {
                    holder.dateTv.setVisibility(View.VISIBLE);
                    holder.dateTv.setText(TimeFormatUtils.getOpenCourseGroupTime(info.getTime()));
                }
            } else {
                holder.dateTv.setVisibility(View.GONE);
            }
            holder.faceView.setUser(info.getAuther(), false);
            holder.nameTv.setText(info.getName());
            holder.descTv.setText(info.getInfo());
            // An empty or null enrolment text hides the line and clears it, so a recycled row
            // shows no old value.
            if (!TextUtils.isEmpty(info.getEnroll_info())) {
                holder.signupTv.setText(info.getEnroll_info());
                holder.signupTv.setVisibility(View.VISIBLE);
            } else {
                holder.signupTv.setText("");
                holder.signupTv.setVisibility(View.GONE);
            }
            String timeInterval = TimeFormatUtils.getOpenCourseWeekTime(info.getTime());
            if (!TextUtils.isEmpty(timeInterval)) {
                holder.timeIntervalTv.setVisibility(View.VISIBLE);
                // The last five characters are drawn at 12dp and everything before them at 16dp.
                // For a 12-character string, characters 0 to 7 are large and 7 to 12 small. The
                // length check keeps the large span from being empty.
                if (timeInterval.length() > 5) {

                    SpannableStringBuilder builder = new SpannableStringBuilder(timeInterval);
                    builder.setSpan(new AbsoluteSizeSpan(16, true), 0, timeInterval.length() - 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(12, true), timeInterval.length() - 5, timeInterval.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    holder.timeIntervalTv.setText(builder);
                } else {
                    holder.timeIntervalTv.setText(timeInterval);
                }
            } else {
                holder.timeIntervalTv.setVisibility(View.GONE);
            }
            // The playback label is hidden on every row here.
            holder.playbackTv.setVisibility(View.GONE);
        }
        return view;
    }

    public void setShowGroup(boolean showGroup) {
        isShowGroup = showGroup;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public class ViewHolder {
        @BindView(R.id.open_course_list_face)
        UserFaceView faceView;
        @BindView(R.id.open_course_list_tv_title)
        TextView nameTv;
        @BindView(R.id.open_course_list_tv_date)
        TextView dateTv;
        @BindView(R.id.open_course_list_tv_desc)
        TextView descTv;
        @BindView(R.id.open_course_list_tv_signup)
        TextView signupTv;
        @BindView(R.id.open_course_list_tv_playback)
        TextView playbackTv;
        @BindView(R.id.open_course_list_tv_time_interval)
        TextView timeIntervalTv;
        @BindView(R.id.open_course_list_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

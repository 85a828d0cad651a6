/*
 * Turns OpenCourseLessonInfo items into lesson rows showing the tutor avatar, name, description,
 * optional enrollment text, a formatted start time and an optional playback link. getView reuses
 * rows through the ViewHolder kept in the row's tag, and ButterKnife binds its fields. For each
 * non-null item, getView resets the visibility of every optional view, so a recycled row does not
 * keep another item's state. Tapping playback records a stat and opens the recording screen for
 * the lesson id.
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
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.TimeFormatUtils;

public class OpenCourseEndListAdapter extends ArrayAdapter<OpenCourseLessonInfo> {
    private Context mContext = null;
    /**
     * Always the list layout, since only the public constructor calls the private one.
     */
    private int mResource;

    public OpenCourseEndListAdapter(Context context) {
        this(context, R.layout.adapter_open_course_list);
        mContext = context;
    }

    private OpenCourseEndListAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated with a null parent and then tagged with its holder, so recycled
            // rows skip the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row except the last shows the divider, and the last one keeps its space through
        // INVISIBLE; for 3 items, positions 0 and 1 show it.
        if (position < getCount() -1){
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        }

        final OpenCourseLessonInfo info = getItem(position);
        if (info != null) {
            // The date view is hidden for every item in this list.
            viewHolder.dateTv.setVisibility(View.GONE);
            viewHolder.faceView.setUser(info.getTutor(), false);
            viewHolder.nameTv.setText(info.getName());
            viewHolder.descTv.setText(info.getInfo());
            // Null or empty enrollment text hides the view and clears any text left from a
            // recycled row.
            if (!TextUtils.isEmpty(info.getEnroll_info())) {
                viewHolder.signupTv.setText(info.getEnroll_info());
                viewHolder.signupTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.signupTv.setText("");
                viewHolder.signupTv.setVisibility(View.GONE);
            }

            // A null or empty formatted time hides the view.
            String time_interval = TimeFormatUtils.getOpenCourseWeekTime(info.getStart_time());
            if (!TextUtils.isEmpty(time_interval)) {
                viewHolder.timeIntervalTv.setVisibility(View.VISIBLE);
                if (time_interval.length() > 5) {
                    // the last five characters are drawn in a smaller size
                    SpannableStringBuilder builder = new SpannableStringBuilder(time_interval);
                    // Span ends are exclusive, so for a 9-character string the first span covers
                    // indices 0 to 3 at 16 and the second covers 4 to 8 at 12; the true flag makes
                    // both sizes device-independent pixels.
                    builder.setSpan(new AbsoluteSizeSpan(16, true), 0, time_interval.length() - 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(12, true), time_interval.length() - 5, time_interval.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    viewHolder.timeIntervalTv.setText(builder);
                } else {
                    viewHolder.timeIntervalTv.setText(time_interval);
                }
            }else {
                viewHolder.timeIntervalTv.setVisibility(View.GONE);
            }

            // Playback appears only for recorded lessons; the listener is set again on each bind
            // so it targets the current item.
            if (info.is_recorded()) {
                viewHolder.playbackTv.setVisibility(View.VISIBLE);
                viewHolder.playbackTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Stat.onClickWeixinCourseRecord(getContext(), info.getId());
                        getContext().startActivity(IntentFactory.createOpenCourseRecord(getContext(),info.getId()));
                    }
                });
            } else {
                viewHolder.playbackTv.setVisibility(View.GONE);
            }

        }

        return convertView;
    }


    /**
     * ButterKnife.bind fills these fields in the constructor; lineView is declared as a TextView
     * to match how it is bound.
     */
    public class ViewHolder {
        @BindView(R.id.open_course_list_tv_date)
        TextView dateTv;
        @BindView(R.id.open_course_list_face)
        UserFaceView faceView;
        @BindView(R.id.open_course_list_tv_title)
        TextView nameTv;
        @BindView(R.id.open_course_list_tv_desc)
        TextView descTv;
        @BindView(R.id.open_course_list_tv_signup)
        TextView signupTv;
        @BindView(R.id.open_course_list_tv_playback)
        TextView playbackTv;
        @BindView(R.id.open_course_list_tv_time_interval)
        TextView timeIntervalTv;
        @BindView(R.id.open_course_list_line)
        TextView lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}

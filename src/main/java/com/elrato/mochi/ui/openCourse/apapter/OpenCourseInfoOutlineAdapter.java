/*
 * Lists a course's lessons as rows showing the name, start time, number enrolled and an HTML
 * description. Each row gets an OutlineListViewHolder, bound by ButterKnife, which is stored in
 * the view's tag and reused when the row is recycled.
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
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenCourseInfoOutlineAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    private Context mContext;
    private int mResource;

    public OpenCourseInfoOutlineAdapter(Context context) {
        this(context, R.layout.adapter_course_info_outline);
        mContext = context;
    }

    private OpenCourseInfoOutlineAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OutlineListViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new OutlineListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (OutlineListViewHolder) view.getTag();
        }
        OpenCourseLessonInfo lesson = getItem(position);
        if (lesson != null) {
            holder.nameTv.setText(lesson.getName());
            // Non-ASCII characters in the pattern are not pattern letters, so the prefix prints as
            // written. It is followed by year.month.day and a 24-hour time in the device's default
            // time zone.
            SimpleDateFormat fmt = new SimpleDateFormat("上课时间：yyyy.MM.dd HH:mm");
            // start_time is in seconds and is multiplied by 1000L into a long millisecond value
            // for Date.
            holder.timeTv.setText(fmt.format(new Date(lesson.getStart_time() * 1000L)).toString());
            // The enroll count is concatenated directly before the fixed suffix text, so 12
            // becomes "12" followed by the suffix.
            holder.enrollTv.setText(lesson.getEnroll_count() + "人已报名");
            holder.descHtv.setHtml(lesson.getDescription());
        }
        return view;
    }

    public class OutlineListViewHolder {
        @BindView(R.id.tv_lesson_name)
        TextView nameTv;
        @BindView(R.id.tv_lesson_time)
        TextView timeTv;
        @BindView(R.id.tv_lesson_enroll)
        TextView enrollTv;
        @BindView(R.id.htv_lesson_desc)
        HtmlTextView descHtv;

        public OutlineListViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

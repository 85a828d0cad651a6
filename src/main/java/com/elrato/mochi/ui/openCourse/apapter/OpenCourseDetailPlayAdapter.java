/*
 * Lists lessons as simple title rows, each followed by a divider except the last. Rows are
 * inflated once and then reused through a tag-held ViewHolder. Each title gets a suffix that
 * depends on whether the lesson is recorded or live.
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
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;

public class OpenCourseDetailPlayAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    private Context mContext;
    private int mResource;

    /**
     * Fixes the row layout. No items are passed, so the list starts empty.
     */
    public OpenCourseDetailPlayAdapter(Context context) {
        this(context, R.layout.adapter_open_course_detail_play);
        mContext = context;
    }

    private OpenCourseDetailPlayAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its divider with INVISIBLE, which keeps its space. With five items,
        // only position 4 hides it. Every other row sets it back to VISIBLE, which a recycled row
        // needs.
        if (position >= getCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        OpenCourseLessonInfo info = getItem(position);
        if (info != null) {
            // The recorded flag wins over status. A recorded lesson gets the playback suffix
            // whatever its status. Otherwise status 2 gets the join-group suffix, and every other
            // status gets no suffix.
            holder.titleTv.setText(info.getName()+(info.is_recorded()?"(在线听回放)":(info.getStatus()==2?"(进群听课)":"")));
        }
        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.iv_img)
        ImageView imageView;

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

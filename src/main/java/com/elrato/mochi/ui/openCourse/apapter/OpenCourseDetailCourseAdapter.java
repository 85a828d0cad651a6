/*
 * Lists open courses as rows with a banner image in a UserFaceView, a name, and a divider under
 * every row but the last. getView reuses rows through ViewHolder tags. The divider check uses
 * getCount, so it follows the adapter's current item count.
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
import com.elrato.mochi.model.openCourse.OpenCourseInfo;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseDetailCourseAdapter extends ArrayAdapter<OpenCourseInfo> {

    private Context mContext;
    private int mResource;

    public OpenCourseDetailCourseAdapter(Context context) {
        this(context, R.layout.adapter_open_course_detail_course);
        this.mContext = context;
    }

    private OpenCourseDetailCourseAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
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
        // The last row hides its divider: with 3 items, position 2 meets 2 >= 3 - 1 and hides it,
        // while positions 0 and 1 show it. This runs before the null-item check, so the divider is
        // set even for a null item.
        if (position >= getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        OpenCourseInfo data = getItem(position);

        if (data != null) {
            holder.titleTv.setText(data.getName());
            // The course banner is passed as the face image.
            holder.userFaceView.setFace(data.getBanner());
        }

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.user_face)
        UserFaceView userFaceView;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_desc)
        TextView descTv;
        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

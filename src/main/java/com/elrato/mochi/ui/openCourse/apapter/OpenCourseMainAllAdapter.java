/*
 * Turns OpenCourseMainAllInfo items into list rows that show a thumbnail, a name and a course
 * count. When getView is handed a recycled row, it reaches that row's views through the ViewHolder
 * stored as its tag. Otherwise it inflates and binds a new row. Each thumbnail is sized as a
 * square before its image is loaded into it.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseMainAllInfo;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;

public class OpenCourseMainAllAdapter extends ArrayAdapter<OpenCourseMainAllInfo> {

    private int mResource;
    private Context mContext;

    /**
     * Always uses the adapter_open_course_main_all layout, and the item list starts empty.
     */
    public OpenCourseMainAllAdapter(Context context) {
        this(context, R.layout.adapter_open_course_main_all);
        mContext = context;
    }

    private OpenCourseMainAllAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // With a null parent, the layout params of the row's root element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            // Storing the holder as the tag lets a recycled row skip the view lookup.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        OpenCourseMainAllInfo info = getItem(position);

        // A null item leaves a recycled row showing its previous content.
        if (info != null) {

            holder.titleTv.setText(info.getName());

            String courseCounts = info.getCourse_counts() + "节课程";
            holder.infoTv.setText(courseCounts);

            // Square thumbnail: half the screen width minus an 8dp gap
            float PicWidth = (ScreenUtil.getScreenWidth(getContext()) - Dip2Px.dip2px(mContext, 8.0F)) / 2;
            // For example, on a 1080px screen where 8dp is 24px, each side is (1080 - 24) / 2 =
            // 528px, and the int cast drops any fraction.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)PicWidth, (int)PicWidth);
            holder.imageView.setLayoutParams(params);

            // The image is loaded after the square size is set, so it fills the resized view.
            LoadImageUtil.loadStringPath(getContext(), info.getThumb(), holder.imageView);
        }

        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.iv_thumb)
        ImageView imageView;

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.tv_info)
        TextView infoTv;

        public ViewHolder(View itemView) {
            // Fills the three annotated fields from itemView through the generated
            // ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

}

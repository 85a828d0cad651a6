/*
 * Binds OpenCourseVideoMainInfo items into grid cells, three per row. Each cell shows a thumbnail
 * whose height is a third of the screen width, the tutor name followed by 老师, an update count with
 * an optional unread icon, and two separators shown or hidden by column. The ViewHolder sizes the
 * image once, when a cell is first inflated. getView then reuses that holder from the view tag and
 * resets the separators, the icon and the image on each bind.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;

public class OpenCourseVideoMainAdapter extends ArrayAdapter<OpenCourseVideoMainInfo> {

    private int mResource;
    private Context mContext;

    public OpenCourseVideoMainAdapter(Context context) {
        this(context, R.layout.adapter_open_course_video_main);
        this.mContext = context;
    }

    private OpenCourseVideoMainAdapter(Context context, int resource) {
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

        // Positions 0, 3, 6 and so on start a row and hide both separators; all other positions
        // show them. For example, position 4 gives 4 % 3 = 1, so its separators are visible.
        if (position % 3 != 0) {//每行3个
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.spaceLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.spaceLine.setVisibility(View.GONE);
        }

        OpenCourseVideoMainInfo info = getItem(position);
        if (info != null) {

            // The title shows the tutor name, not the item name.
            viewHolder.nameTv.setText(info.getTutor_name() + "老师");

            viewHolder.descTv.setText("已更新 " + info.getChildren_count() + " 期");
            // The unread icon is drawn left of the description when is_update is true. Passing all
            // zeros otherwise removes an icon left behind by a recycled cell.
            if (info.is_update()) {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_unread, 0, 0, 0);
            } else {
                viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // An empty thumb cancels any pending Glide load and empties the ImageView, so a reused
            // cell cannot show an earlier item's image.
            if (!TextUtils.isEmpty(info.getThumb())) {
                LoadImageUtil.loadStringPath(getContext(), info.getThumb(), viewHolder.imageView);
            } else {
                Glide.with(mContext).clear(viewHolder.imageView);
                viewHolder.imageView.setImageDrawable(null);
            }
        }
        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.iv_thumb)
        ImageView imageView;

        @BindView(R.id.tv_title)
        TextView nameTv;

        @BindView(R.id.tv_desc)
        TextView descTv;

        @BindView(R.id.view_line)
        View lineView;

        @BindView(R.id.view_space_line)
        View spaceLine;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
            // The height is a third of the screen width, so 1080 pixels gives 360. getContext here
            // is the outer adapter's method, reached because ViewHolder is an inner class.
            float height = ScreenUtil.getScreenWidth(getContext()) / 3;
            // These new params replace the ImageView's params from the XML, so any RelativeLayout
            // rules set there for the image are dropped. The image's parent has to be a
            // RelativeLayout for these params to apply.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int)height);
            imageView.setLayoutParams(params);
        }
    }
}

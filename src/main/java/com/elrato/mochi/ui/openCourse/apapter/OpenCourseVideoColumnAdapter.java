/*
 * Binds OpenCourseVideoMainInfo items to rows showing a thumbnail, a title, an update count and a
 * price. getView reuses the ViewHolder kept in a recycled view's tag, sets the divider by
 * position, then fills the views from getItem. The thumbnail is either loaded through
 * LoadImageUtil or explicitly cleared, so a reused row does not keep the previous item's image.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.NumberUtils;

public class OpenCourseVideoColumnAdapter extends ArrayAdapter<OpenCourseVideoMainInfo> {

    private int mResource;
    private Context mContext;

    public OpenCourseVideoColumnAdapter(Context context) {
        this(context, R.layout.adapter_open_course_video_column);
        this.mContext = context;
    }

    private OpenCourseVideoColumnAdapter(Context context, int resource) {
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

        // Only the last row hides its divider. Both branches set the visibility because a recycled
        // view may come from a row where it was hidden. With 5 items, only position 4 hides it.
        if (position == getCount() - 1) {
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        OpenCourseVideoMainInfo info = getItem(position);
        if (info != null) {

            viewHolder.nameTv.setText(info.getName());
            // The description reads 已更新 N 期, where N is children_count.
            viewHolder.descTv.setText("已更新 "+info.getChildren_count()+" 期");

            // The price is divided by 100 before NumberUtils formats it, so 1990 becomes 19.9. The
            // result is shown after a ¥ prefix.
            String priceStr = NumberUtils.doubleString(info.getPrice() / 100f);
            viewHolder.priceTv.setText("¥" + priceStr);

            if (!TextUtils.isEmpty(info.getThumb())) {
                LoadImageUtil.loadStringPath(getContext(), info.getThumb(), viewHolder.imageView);
            } else {
                // Clearing through Glide cancels any pending load into this reused ImageView, so
                // an image requested for an earlier item cannot arrive after the drawable is set
                // to null.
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

        @BindView(R.id.tv_price)
        TextView priceTv;

        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

/*
 * Supplies a list of image URL strings to an adapter-backed list, one inflated row per item, with
 * the row's ImageView cached in a holder stored as the view's tag. Each getView clears any Glide
 * load already attached to that ImageView before starting a new load through LoadImageUtil.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.utils.LoadImageUtil;

/**
 * List adapter for a tutor's works: each item is an image URL shown as one full-width image row.
 */
public class OpenCourseDetailImageAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int mResource;

    public OpenCourseDetailImageAdapter(Context context) {
        this(context, R.layout.adapter_open_course_detail_image);
        mContext = context;
    }

    private OpenCourseDetailImageAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without a parent and get a new holder. Recycled rows take their
        // holder from the tag, so the lookup by id happens once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem reads ArrayAdapter's own list, so URLs show only after they are added through
        // add or addAll.
        String url = getItem(position);
        // A recycled row is cleared first, so an empty URL does not show the previous image.
        Glide.with(getContext()).clear(holder.imageView);
        holder.imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            LoadImageUtil.loadStringPath(getContext(), url, holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}

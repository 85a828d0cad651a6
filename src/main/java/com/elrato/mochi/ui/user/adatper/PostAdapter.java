/*
 * Feeds a list of image path strings into rows that each hold one ImageView. getView inflates the
 * post item layout once per new row, caches its ImageView in a ViewHolder stored as the view's
 * tag, and on reuse reads the holder back from the tag before loading that position's path.
 */
package com.elrato.mochi.ui.user.adatper;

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

public class PostAdapter extends ArrayAdapter<String> {

    private Context mContext;

    private int mResource;

    /**
     * The only public entry point; it fixes the layout, so mResource always holds the post item
     * layout.
     */
    public PostAdapter(Context context) {
        this(context, R.layout.adapter_tutor_home_post_item);
        mContext = context;
    }

    private PostAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no row is free for reuse; a non-null one already carries the
        // ViewHolder tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_post);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String str = getItem(position);
        // A null or empty path skips loading and clears the image view.
        if(!TextUtils.isEmpty(str)){
            LoadImageUtil.loadStringPath(getContext(), str, holder.imageView);
        }else {
            // Clearing the Glide target stops a load started for a recycled row's earlier position
            // from landing here.
            Glide.with(mContext).clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        return convertView;
    }


    private class ViewHolder {
        ImageView imageView;
    }
}

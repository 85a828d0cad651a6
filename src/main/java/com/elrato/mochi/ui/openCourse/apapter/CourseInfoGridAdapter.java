/*
 * Shows a grid of image items. Each cell keeps a cached holder for its image view and progress
 * bar, and loads the item's image URL through Glide at a fixed 400 by 400 size. The progress bar
 * shows only while that load is pending. Cells whose item has no image are cleared instead, so a
 * recycled cell does not keep an earlier picture.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrato.mochi.R;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.ui.view.TimelineImageView;

public class CourseInfoGridAdapter extends ArrayAdapter<ImageItem> {

    /**
     * Layout resource inflated for every new cell; it must contain views with the ids imageView
     * and loadingProgressbar, or the holder fields end up null.
     */
    private int layoutIndex;

    public CourseInfoGridAdapter(Context context) {
        this(context, R.layout.adapter_multipicture_item);
    }

    public CourseInfoGridAdapter(Context context, int resource) {
        super(context, resource);
        this.layoutIndex = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final because the Glide listener below captures it to hide the progress bar once the
        // load ends either way.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), layoutIndex, null);
            viewHolder.imageView = (TimelineImageView) convertView.findViewById(R.id.imageView);
            viewHolder.loadingProgressbar = (ProgressBar) convertView.findViewById(R.id.loadingProgressbar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = getItem(position);
        String originUrl = item.getImage();
        if (originUrl != null && !TextUtils.isEmpty(originUrl)) {
            viewHolder.loadingProgressbar.setVisibility(View.VISIBLE);
            // Glide requests a half-size thumbnail first and swaps in the placeholder drawable
            // when the load fails; a new request into the same recycled image view replaces the
            // request that view held before.
            Glide.with(getContext())
                    .load(item.getImage())
                    .override(400, 400)
                    .thumbnail(0.5f)
                    .error(R.drawable.placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.loadingProgressbar.setVisibility(View.GONE);
                            // Returning false lets Glide still apply the error drawable to the
                            // view rather than treating the failure as handled here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            viewHolder.loadingProgressbar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(viewHolder.imageView);
        } else {
            // Cancels any load still bound to this recycled view, so an earlier item's image
            // cannot arrive after the view has been blanked.
            Glide.with(getContext()).clear(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
            viewHolder.loadingProgressbar.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TimelineImageView imageView;
        ProgressBar loadingProgressbar;
    }
}

/*
 * Grid adapter for image URLs. Each cell holds a TimelineImageView under a progress bar, and Glide
 * loads the image. Cells are inflated once and reused through a ViewHolder kept in the tag. For
 * each non-empty URL the bar is shown and Glide requests a 100x100 image with a thumbnail first
 * and a placeholder on error. The request's listener hides the bar whether the load succeeds or
 * fails.
 */
package com.elrato.mochi.ui.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.TimelineImageView;

/**
 * Display grid adapter class
 */
public class FeedbackDetailAdapter extends ArrayAdapter<String> {


    /**
     * Holds a layout resource id, not a position.
     */
    private int layoutIndex;

    public FeedbackDetailAdapter(Context context) {
        this(context, R.layout.adapter_multipicture_item);
    }

    public FeedbackDetailAdapter(Context context, int layoutIndex) {
        super(context, layoutIndex);
        this.layoutIndex = layoutIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            View rowView = View.inflate(getContext(), layoutIndex, null);
            viewHolder.imageView = (TimelineImageView) rowView
                    .findViewById(R.id.imageView);
            viewHolder.loadingProgressbar = (ProgressBar) rowView
                    .findViewById(R.id.loadingProgressbar);

            rowView.setTag(viewHolder);
            convertView = rowView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        // A null or empty URL starts no load, so a recycled cell keeps its earlier image and bar
        // state.
        if (item != null && !TextUtils.isEmpty(item)){
            viewHolder.loadingProgressbar.setVisibility(View.VISIBLE);
            // override fixes the decoded size at 100x100 pixels. thumbnail(0.5f) loads a copy at
            // half that size, 50x50, first.
            RequestBuilder<Drawable> requestBuilder = Glide
                    .with(getContext())
                    .load(item)
                    .override(100, 100)
                    .thumbnail(0.5f)
                    .error(R.drawable.placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.loadingProgressbar.setVisibility(View.GONE);
                            // Returning false lets Glide go on and set the drawable into the image
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed( GlideException e,  Object model,  Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable.
                            viewHolder.loadingProgressbar.setVisibility(View.GONE);
                            return false;
                        }
                    });
            // Loading into a reused image view replaces any request that was still running for
            // that view.
            requestBuilder.into(viewHolder.imageView);
        }

        return convertView;
    }


    class ViewHolder {

        TimelineImageView imageView;
        ProgressBar loadingProgressbar;
    }
}

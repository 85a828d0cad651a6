/*
 * Builds ViewPager pages from a list of banners. instantiateItem makes one ImageView per position,
 * loads that banner's image into it and adds it to the container. The same view is returned as the
 * page's key, so isViewFromObject is a plain identity test and destroyItem removes the view it is
 * given. A tap copies the banner's param, type and appid into a new SystemNote and runs its
 * action.
 */
package com.elrato.mochi.ui.square;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.utils.LoadImageUtil;

import java.util.List;

/**
 * Pager adapter for a row of banners. Each page is a center-cropped image that runs the banner's
 * action when tapped.
 */
public class SquarePager extends PagerAdapter {

    private Context mContext;
    /**
     * The list is kept as passed, and getCount and instantiateItem read it directly.
     */
    private List<Banner> mData;

    public SquarePager(Context context, List<Banner> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Final so the click listener keeps this position's banner, not whichever page was built
        // last.
        final Banner banner = mData.get(position);
        LoadImageUtil.loadStringPath(mContext, banner.getImage(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemNote systemNote = new SystemNote();
                systemNote.setParam(banner.getParam());
                systemNote.setType(banner.getType());
                systemNote.setAppid(banner.getAppid());
                systemNote.runAction(mContext);
            }
        });
        container.addView(imageView);
        // This view is the key object the pager later hands back to isViewFromObject and
        // destroyItem.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

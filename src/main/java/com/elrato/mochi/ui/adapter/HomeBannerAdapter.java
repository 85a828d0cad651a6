/*
 * Pages through a list of Banner images in a ViewPager. instantiateItem builds one rounded,
 * centre-cropped image per page, loads the banner image into it, remembers it in mViews by
 * position and adds it to the container; destroyItem later removes the view stored for that
 * position. Tapping a page copies the banner's type, param and appid into a SystemNote, runs its
 * action and passes the banner details to two Stat event calls.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {

    protected Context mContext;
    protected List<Banner> mData;
    private SparseArray<ImageView> mViews;

    public HomeBannerAdapter(Context context, List<Banner> list) {
        mData = list;
        mContext = context;

        // The list is read here, so a null list fails at construction; its size only presizes the
        // position-to-view map.
        mViews = new SparseArray<>(list.size());
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MCCircleImageView imageView = new MCCircleImageView(mContext);
        imageView.setRadius(Dip2Px.dp2px(10f));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LoadImageUtil.loadStringPath(mContext, mData.get(position).getImage(), imageView);
        mViews.put(position, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the position it was made for, so it checks the current list
                // size before reading, in case mData has shrunk since the page was built.
                if (position < mData.size()) {
                    Banner note = mData.get(position);
                    SystemNote systemNote = new SystemNote();
                    systemNote.setParam(note.getParam());
                    systemNote.setType(note.getType());
                    systemNote.setAppid(note.getAppid());
                    systemNote.runAction(mContext, true, false);
                    Stat.event(mContext, "首页banner", "首页banner[" + note.getType() + "，" + note.getAppid() + "，" + note.getParam() + "]");
                    Stat.eventUmeng(mContext, "main_banner", note.getType() + "", note.getParam());
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}

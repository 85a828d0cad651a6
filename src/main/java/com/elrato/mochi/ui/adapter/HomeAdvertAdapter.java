/*
 * Binds Banner items to grid cells with the holder pattern: getView inflates the cell layout only
 * for a new cell, caches a ViewHolder in the view's tag, then loads the advert image and sets a
 * click listener. A tap copies the advert's param, type and appid into a fresh SystemNote and lets
 * it run the action with the adapter's context.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.utils.LoadImageUtil;

/**
 * Grid adapter for the home adverts. Each cell shows the advert's image and, when tapped, runs
 * the advert's action the way a home banner does.
 */
public class HomeAdvertAdapter extends ArrayAdapter<Banner> {
    private Context mContext;
    private int mResource;

    public HomeAdvertAdapter(Context context) {
        // The public constructor always passes the advert cell layout; the private one stores it
        // in mResource for getView.
        this(context, R.layout.adapter_home_advert);
        mContext = context;
    }

    private HomeAdvertAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
        mResource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the grid does not supply the layout root's layout
            // parameters.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Banner advert = getItem(position);
        // A null item leaves the recycled cell's old image and listener in place.
        if (advert != null) {
            LoadImageUtil.loadStringPath(getContext(), advert.getImage(), holder.advertIv);
            // Re-attached on every bind so a recycled cell opens the advert now at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SystemNote systemNote = new SystemNote();
                    systemNote.setParam(advert.getParam());
                    systemNote.setType(advert.getType());
                    systemNote.setAppid(advert.getAppid());
                    systemNote.runAction(mContext);
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.iv_advert)
        ImageView advertIv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

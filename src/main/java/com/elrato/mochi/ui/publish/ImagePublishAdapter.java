/*
 * Feeds a grid of picked image paths for a publish screen and loads each path into its tile with
 * Glide. Outside edit mode it adds one "add" tile after the images until nine are held. getCount,
 * getItem and isShowAddItem share one rule: the add tile sits at the index equal to the list size,
 * and it exists only when not editing and there are fewer than nine images. Each tile's delete
 * button edits PublishMultiActivity's static list and then redraws this adapter.
 */
package com.elrato.mochi.ui.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {
    private List<String> mDataList = new ArrayList<String>();
    private Context mContext;

    private boolean isEditMode = false;

    public ImagePublishAdapter(Context mContext, List<String> mDataList, boolean edit) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        isEditMode = edit;
    }

    @Override
    public int getCount() {
        // Edit mode shows only the images. Otherwise there is one extra cell for the add tile: 3
        // images give 4 cells with the add tile at index 3, a full list of 9 gives 9 cells and no
        // add tile, and a null list gives the add tile alone.
        if (isEditMode) {
            return mDataList.size();
        } else {
            if (mDataList == null) {
                return 1;
            } else if (mDataList.size() == 9) {
                return 9;
            } else
                return mDataList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (isEditMode) {
            return mDataList.get(position);
        } else {
            if (mDataList != null && mDataList.size() == 9) {
                return mDataList.get(position);
            } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
                return mDataList.get(position);
            } else {
                // The add-tile position has no data item behind it, so it yields null.
                return null;
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int curPos, View view, ViewGroup viewGroup) {
        // A new item view is inflated on every call, and the recycled view passed in is not
        // reused.
        View mapView = View.inflate(mContext, R.layout.gv_item_publish, null);
        ImageView img = (ImageView) mapView.findViewById(R.id.item_grid_image);
        ImageView delete = (ImageView) mapView.findViewById(R.id.item_grid_image_delete);

        if (isShowAddItem(curPos)) {//add one
            img.setImageResource(R.mipmap.multi_pic_add);
            img.setBackgroundResource(R.drawable.placeholder);
            delete.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(mDataList.get(curPos)).into(img);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry at the position captured when this tile was built;
                // notifyDataSetChanged then rebuilds every tile, so each listener captures a fresh
                // position.
                PublishMultiActivity.mDataList.remove(curPos);
                notifyDataSetChanged();
            }
        });

        // The listener is still attached, but hiding the button here means it cannot be clicked in
        // edit mode.
        if (isEditMode) {
            delete.setVisibility(View.GONE);
        }

        return mapView;
    }

    private boolean isShowAddItem(int position) {
        if (isEditMode) {
            return false;
        } else {
            int size = mDataList == null ? 0 : mDataList.size();
            return position == size ? true : false;
        }
    }
}

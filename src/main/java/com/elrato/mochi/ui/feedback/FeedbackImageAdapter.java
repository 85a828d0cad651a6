/*
 * Grid adapter for choosing feedback images. It shows the chosen images followed by an add cell;
 * once three images are chosen, the add cell is left out. Each image cell has a delete icon that
 * removes its entry from FeedbackSubmitFragment.mDataList and then refreshes the grid.
 */
package com.elrato.mochi.ui.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDataList = new ArrayList<>();


    public FeedbackImageAdapter(Context context, List<String> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // A null list gives one add cell, exactly three images give three image cells, and any
        // other size adds one add cell, so two images give three cells.
        if (mDataList == null) {
            return 1;
        } else if (mDataList.size() == 3) {
            return 3;
        } else {
            return mDataList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // The add cell's position is past the last image, so getItem returns null for it.
        if (mDataList != null && mDataList.size() == 3) {
            return mDataList.get(position);
        } else if (mDataList != null && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int curPos, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call; convertView is never reused.
        View view = View.inflate(mContext, R.layout.gv_feedback_publish,
                null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageView delImg = (ImageView) view.findViewById(R.id.item_grid_image_delete);

        // 判断显示
        if (isShowAddItem(curPos)) {
            // 显示 添加按钮
            imageView.setImageResource(R.mipmap.multi_pic_add);
            imageView.setBackgroundResource(R.drawable.placeholder);
            delImg.setVisibility(View.GONE);
        } else {
            // 显示图片
            Glide.with(mContext)
                    .load(mDataList.get(curPos))
                    .into(imageView);
        }
        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is removed by position from the fragment's static list.
                // notifyDataSetChanged then makes the grid recount its cells and rebuild them.
                FeedbackSubmitFragment.mDataList.remove(curPos);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * The add cell sits at index size. With three images that index is never requested, because
     * getCount returns 3.
     */
    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }

}

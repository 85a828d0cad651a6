/*
 * Shows Category items as rows of an icon and a name in an ArrayAdapter. getView inflates the
 * adapter_home_category layout only when no recycled view is given and keeps a ViewHolder in the
 * view's tag so later calls skip the lookups. It then loads the category's icon and sets its name.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.Category;
import com.elrato.mochi.utils.LoadImageUtil;

public class HomeCategoryAdapter extends ArrayAdapter<Category> {
    private Context mContext;
    private int mResource;

    public HomeCategoryAdapter(Context context) {
        this(context, R.layout.adapter_home_category);
        mContext = context;
    }

    private HomeCategoryAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
        mResource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its holder as its tag, so only a fresh view needs
        // binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        // A null item leaves the recycled row showing whatever it was bound to before.
        if (category != null) {
            LoadImageUtil.loadStringPath(getContext(), category.getIcon(), holder.iconIv);
            holder.nameTv.setText(category.getName());
        }

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iconIv;
        @BindView(R.id.tv_name)
        TextView nameTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

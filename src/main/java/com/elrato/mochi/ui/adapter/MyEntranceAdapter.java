package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;

/**
 * Grid adapter for the entrances on the "my" page: an icon, a name and an optional hint under the
 * name. Taps are handled by the grid's item click listener.
 */
public class MyEntranceAdapter extends ArrayAdapter<MyEntranceAdapter.Entrance> {
    private Context mContext;
    private int mResource;

    public MyEntranceAdapter(Context context) {
        this(context, R.layout.adapter_my_entrance);
        mContext = context;
    }

    private MyEntranceAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
        mResource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Entrance entrance = getItem(position);
        if (entrance != null) {
            holder.iconIv.setImageResource(entrance.getIcon());
            holder.nameTv.setText(entrance.getName());
            // The hint line is shown only when there is a hint, e.g. a gold or live notice.
            if (!TextUtils.isEmpty(entrance.getHint())) {
                holder.hintTv.setVisibility(View.VISIBLE);
                holder.hintTv.setText(entrance.getHint());
            } else {
                holder.hintTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * One entrance: its icon resource, its name and a hint that may be null.
     */
    public static class Entrance {
        private int icon;
        private String name;
        private String hint;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }

    public class ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iconIv;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_hint)
        TextView hintTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows camp lessons as list rows, each with a type icon, the lesson name and a lock marker.
 * getView inflates the row layout only when the list offers no recycled view. It binds a holder to
 * that new view and keeps the holder in the view's tag. A recycled view reuses its tagged holder,
 * and every row's content is then set from the lesson at its position.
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
import com.elrato.mochi.network.camp.CampDetailRequest;

public class OutlineListAdapter extends ArrayAdapter<CampDetailRequest.Lesson> {

    private Context mContext;
    private int mResource;

    /**
     * The public constructor fixes the row layout to the outline child layout, which the private
     * constructor stores in mResource for getView.
     */
    public OutlineListAdapter(Context context) {
        this(context, R.layout.adapter_outline_child);
        this.mContext = context;
    }

    private OutlineListAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutlineListViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means layout params declared on the row's root are not
            // applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new OutlineListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OutlineListViewHolder) convertView.getTag();
        }

        CampDetailRequest.Lesson lesson = getItem(position);
        // Lesson type codes 0 through 5 each choose one icon; for example, type 2 shows the time
        // icon and type 4 the courseware icon.
        switch (lesson.getType()) {
            case 0:
                holder.icView.setImageResource(R.mipmap.ic_outline_video);
                break;
            case 1:
                holder.icView.setImageResource(R.mipmap.ic_outline_homework);
                break;
            case 2:
                holder.icView.setImageResource(R.mipmap.ic_outline_time);
                break;
            case 3:
                holder.icView.setImageResource(R.mipmap.ic_outline_question);
                break;
            case 4:
                holder.icView.setImageResource(R.mipmap.ic_outline_courseware);
                break;
            case 5:
                holder.icView.setImageResource(R.mipmap.ic_outline_comment);
                break;
        }
        holder.nameTv.setText(lesson.getName());
        // GONE rather than INVISIBLE, so an unlocked row keeps no space for the lock icon.
        holder.lockView.setVisibility(lesson.getIs_lock() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public class OutlineListViewHolder {

        @BindView(R.id.iv_outline_child)
        ImageView icView;
        @BindView(R.id.tv_outline_child)
        TextView nameTv;
        @BindView(R.id.iv_outline_lock)
        ImageView lockView;

        public OutlineListViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

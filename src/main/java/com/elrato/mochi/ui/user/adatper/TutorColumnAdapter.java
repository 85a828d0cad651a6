/*
 * Renders VideoColumnItem entries as rows with a banner image, a name, a price and an update
 * count, plus a divider under every row but the last. getView reuses row views through a
 * ViewHolder that ButterKnife fills on creation and that is stored as the view's tag. For a
 * non-null item, each optional view is set in both its shown and its hidden branch, so a recycled
 * row keeps nothing from its former item.
 */
package com.elrato.mochi.ui.user.adatper;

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

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.model.VideoColumnItem;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.NumberUtils;

public class TutorColumnAdapter extends ArrayAdapter<VideoColumnItem> {

    private Context mContext;

    private int mResource;

    public TutorColumnAdapter(Context context) {
        this(context, R.layout.adapter_tutor_home_column_item);
        mContext = context;
    }

    private TutorColumnAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last position, getCount() - 1, hides its divider, and INVISIBLE keeps the row height
        // unchanged; with 3 items, position 2 hides it and positions 0 and 1 show it.
        if(position >= getCount() - 1){
            holder.lineView.setVisibility(View.INVISIBLE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        VideoColumnItem item = getItem(position);
        if(item != null){
            holder.nameTv.setText(item.getName());
            // The price is divided by 100 as a float before formatting, so 1990 becomes 19.9 and
            // is then passed to NumberUtils.doubleString after the ¥ sign.
            holder.priceTv.setText("¥ " + NumberUtils.doubleString(item.getPrice() / 100f));
            // The count label shows only for a positive child count, so 12 gives 已更新12期; zero or
            // less removes it with GONE.
            if(item.getChildren_count() > 0 ){
                holder.numberTv.setVisibility(View.VISIBLE);
                holder.numberTv.setText("已更新" + item.getChildren_count() + "期");
            }else{
                holder.numberTv.setVisibility(View.GONE);
            }

            if(!(TextUtils.isEmpty(item.getBanner()))){
                LoadImageUtil.loadStringPath(getContext(), item.getBanner(), holder.imageView);
            }else{
                Glide.with(mContext).clear(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
        }

        return convertView;
    }


    public class ViewHolder {
        @BindView(R.id.iv_thumb)
        ImageView imageView;
        @BindView(R.id.tv_title)
        TextView nameTv;
        @BindView(R.id.tv_price)
        TextView priceTv;
        @BindView(R.id.tv_number)
        RTextView numberTv;
        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows deposit options as selectable cards, one of them marked as selected by its position.
 * getView reuses rows through ViewHolder tags and shows a tag only when the option has a mark. It
 * styles each row as disabled, selected or normal. The selection lives in selectedIndex, which
 * callers read and write through the getter and setter, and rows change only when the list
 * redraws.
 */
package com.elrato.mochi.ui.openCourse.apapter;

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
import com.elrato.mochi.model.openCourse.OpenCourseDepositInfo;

public class OpenCourseDepositListAdapter extends ArrayAdapter<OpenCourseDepositInfo> {

    private Context mContext;
    private int mResource;
    /**
     * Position of the selected row. It starts at 0, so the first row looks selected until
     * setSelectedIndex is called, unless that item is disabled.
     */
    private int selectedIndex;

    public OpenCourseDepositListAdapter(Context context) {
        this(context, R.layout.adapter_open_course_deposit_item);
        this.mContext = context;
    }

    private OpenCourseDepositListAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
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
        OpenCourseDepositInfo data = getItem(position);
        if (data != null) {
            holder.descTv.setText(data.getInfo());
            holder.priceTv.setText(data.getPrice() + "元");
            // The tag text and tag icon are shown or hidden together, so a recycled row never
            // keeps the previous option's tag.
            if (!TextUtils.isEmpty(data.getMark())) {
                holder.tagTv.setVisibility(View.VISIBLE);
                holder.tagIv.setVisibility(View.VISIBLE);
                holder.tagTv.setText(data.getMark());
            } else {
                holder.tagTv.setVisibility(View.GONE);
                holder.tagIv.setVisibility(View.GONE);
            }
            // Disabled wins over selection: a disabled item at selectedIndex still gets the grey
            // price, a hidden check icon and the disabled background.
            if (data.isDisable()) {
                holder.priceTv.setTextColor(0xFF4A4A4A);
                holder.selectIv.setVisibility(View.GONE);
                holder.contentView.setBackgroundResource(R.mipmap.bg_deposit_disable);
            } else {
                // With selectedIndex 2, only position 2 gets the orange price, the visible check
                // icon and the selected background. Every other enabled row is reset to the normal
                // look.
                if (selectedIndex == position) {
                    holder.priceTv.setTextColor(0xFFEA6722);
                    holder.selectIv.setVisibility(View.VISIBLE);
                    holder.contentView.setBackgroundResource(R.mipmap.bg_deposit_selected);
                } else {
                    holder.priceTv.setTextColor(0xFF4A4A4A);
                    holder.selectIv.setVisibility(View.GONE);
                    holder.contentView.setBackgroundResource(R.mipmap.bg_deposit_normal);
                }
            }
        } else {
            // With no item, the styling falls back to the normal unselected look and hides both
            // the tag and the check icon.
            holder.priceTv.setTextColor(0xFF4A4A4A);
            holder.tagTv.setVisibility(View.GONE);
            holder.tagIv.setVisibility(View.GONE);
            holder.selectIv.setVisibility(View.GONE);
            holder.contentView.setBackgroundResource(R.mipmap.bg_deposit_normal);
        }

        return convertView;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    class ViewHolder {

        @BindView(R.id.tv_desc)
        TextView descTv;
        @BindView(R.id.tv_price)
        TextView priceTv;
        @BindView(R.id.tv_tag)
        TextView tagTv;
        @BindView(R.id.ll_content)
        View contentView;
        @BindView(R.id.iv_tag)
        ImageView tagIv;
        @BindView(R.id.iv_select)
        ImageView selectIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

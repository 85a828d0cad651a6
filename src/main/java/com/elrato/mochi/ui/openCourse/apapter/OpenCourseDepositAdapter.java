/*
 * Lists deposit options as plain rows of info text and a price followed by the yuan sign. Rows are
 * reused through ViewHolder tags, and the adapter keeps no state beyond the context and layout ID.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseDepositInfo;

public class OpenCourseDepositAdapter extends ArrayAdapter<OpenCourseDepositInfo> {

    private Context mContext;
    private int mResource;

    /**
     * This public constructor fixes the layout to adapter_open_course_deposit, because the
     * two-argument constructor is private.
     */
    public OpenCourseDepositAdapter(Context context) {
        this(context, R.layout.adapter_open_course_deposit);
        this.mContext = context;
    }

    private OpenCourseDepositAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates it and stores its holder as the tag, so later reuse
        // skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OpenCourseDepositInfo data = getItem(position);
        if (data != null) {
            holder.titleTv.setText(data.getInfo());
            // The price is concatenated as given: a price of 50 shows as "50元".
            holder.priceTv.setText(data.getPrice() + "元");
        }

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_price)
        TextView priceTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

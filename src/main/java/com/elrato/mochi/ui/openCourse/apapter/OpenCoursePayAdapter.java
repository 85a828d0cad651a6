/*
 * Lists purchasable lessons, each row showing a name, a price and a selection marker. Lessons are
 * held by ArrayAdapter, while the user's picks are tracked separately in buyMap, keyed by lesson
 * id. The owner can replace that map with setBuyMap and read it back with getBuyMap. getView
 * chooses the marker image from enrolment first and from isBuy otherwise.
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
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.utils.NumberUtils;

import java.util.HashMap;

/**
 * 精读购买adapter
 */
public class OpenCoursePayAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    private Context mContext;

    private int mResource;

    /**
     * Maps a lesson id to whether it is selected; an absent key or a null value counts as not
     * selected.
     */
    private HashMap<String, Boolean> buyMap = new HashMap<>();

    /**
     * Private, so callers always get the fixed purchase-row layout through the public constructor.
     */
    private OpenCoursePayAdapter(Context context, int resource) {

        super(context, resource);

        mContext = context;

        mResource = resource;
    }

    public OpenCoursePayAdapter(Context context) {

        this(context, R.layout.adapter_open_course_pay);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(mResource, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        OpenCourseLessonInfo info = getItem(position);

        if (info != null) {

            holder.titleTv.setText(info.getName());

            String priceStr = "";
            try {
                // enroll_price is a numeric string divided by 100 before formatting, so "1990"
                // passes 19.9 to NumberUtils.doubleString. An empty or unparseable value leaves
                // the price showing only the fullwidth yen sign.
                if (!TextUtils.isEmpty(info.getEnroll_price())) {
                    priceStr = NumberUtils.doubleString(Float.parseFloat(info.getEnroll_price()) / 100.0f);
                }
            } catch (NumberFormatException e) {

            }

            holder.priceTv.setText("\uffe5" + priceStr);

            // An enrolled lesson always shows the enabled marker, whatever buyMap holds for it.
            if (info.is_enrolled()) {

                holder.chooseRb.setBackgroundResource(R.mipmap.rb_open_course_buy_on_enable);
            } else {

                if (buyMap != null) {

                    if (isBuy(info.getId())) {

                        holder.chooseRb.setBackgroundResource(R.mipmap.rb_open_course_pay_on);
                    } else {

                        holder.chooseRb.setBackgroundResource(R.mipmap.rb_open_course_buy_off);
                    }
                } else {

                    holder.chooseRb.setBackgroundResource(R.mipmap.rb_open_course_buy_off);
                }
            }
        }

        return convertView;
    }

    public void setBuyMap(HashMap<String, Boolean> map) {

        buyMap = map;
    }

    public HashMap<String, Boolean> getBuyMap() {

        return buyMap;
    }

    /**
     * 判断id是否购买
     */
    public boolean isBuy(String tempId) {

        // Returns false for a null map, an empty id or an id with no entry. Checking get != null
        // first also keeps a stored null from failing when it is unboxed.
        if (getBuyMap() != null && !TextUtils.isEmpty(tempId) && getBuyMap().get(tempId) != null) {

            return getBuyMap().get(tempId);
        }

        return false;
    }

    class ViewHolder {

        @BindView(R.id.open_course_choose_rb)
        ImageView chooseRb;

        @BindView(R.id.open_course_choose_tv_title)
        TextView titleTv;

        @BindView(R.id.open_course_choose_tv_price)
        TextView priceTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows a list of open-course lessons, each row with a name, a price after the yuan sign and a
 * choice icon. getView reuses rows through ViewHolder tags and turns the lesson's enroll price
 * from hundredths into a display amount. It picks the icon from the lesson's enrolled flag and
 * then from buyMap. Callers change which lessons show as chosen by swapping buyMap through
 * setBuyMap, which does not itself redraw any row.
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

public class OpenCourseChooseAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    private Context mContext;
    private int mResource;
    /**
     * Maps a lesson id to whether it is chosen; setBuyMap may replace it, including with null.
     */
    private HashMap<String,Boolean> buyMap = new HashMap<>();

    private OpenCourseChooseAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    public OpenCourseChooseAdapter(Context context) {
        this(context, R.layout.adapter_open_course_choose);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag; a recycled row hands its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OpenCourseLessonInfo data = getItem(position);
        if (data != null) {
            holder.titleTv.setText(data.getName());
            String priceText = "";
            try {
                if (!TextUtils.isEmpty(data.getEnroll_price())) {
                    // The price is held in hundredths: "1990" parses to 1990.0 and becomes 19.9
                    // before NumberUtils formats it. An empty or unparsable price leaves priceText
                    // empty, so the row shows only the currency sign.
                    float priceFloat = Float.parseFloat(data.getEnroll_price());
                    priceFloat /= 100;
                    priceText = NumberUtils.doubleString(priceFloat);
                }
            } catch (NumberFormatException ne) {

            }
            holder.priceTv.setText("￥" + priceText);
            // Enrolled lessons get the enabled-on icon whatever buyMap says.
            if (data.is_enrolled()) {
                holder.chooseRb.setBackgroundResource(R.mipmap.rb_open_course_buy_on_enable);
            } else {
                if (buyMap != null) {
                    if (isBuy(data.getId())) {
                        holder.chooseRb.setBackgroundResource(R.mipmap.rb_open_course_buy_on);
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

    public void setBuyMap(HashMap<String,Boolean> buyMap) {
        this.buyMap = buyMap;
    }

    public HashMap<String,Boolean> getBuyMap() {
        return buyMap;
    }

    /**
     * Returns false for a null map, an empty id or an id with no entry, and otherwise returns the
     * stored flag.
     */
    public boolean isBuy(String lessionId) {
        boolean isBuy = false;
        if (getBuyMap() != null && !TextUtils.isEmpty(lessionId)) {
            if (getBuyMap().get(lessionId) != null) {
                isBuy = getBuyMap().get(lessionId);
            }
        }
        return isBuy;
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

/*
 * Shows a list of gold-coin records, each row holding a time label, a signed amount and a
 * description. Records live in an in-memory list that callers fill with add, addAll or clear. None
 * of these call notifyDataSetChanged, so the caller must do so after changing the list. getView
 * reuses rows through ViewHolder and formats each record's time and amount.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseGoldInfo;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 精读我的金币adpter
 */
public class OpenCourseMyGoldAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Created non-null and never reassigned, so the null checks below always pass.
     */
    private List<OpenCourseGoldInfo> messages = new ArrayList<>();

    private MyProgressDialog mProgressDialog;

    public OpenCourseMyGoldAdapter(Context context) {

        mContext = context;
    }

    @Override
    public int getCount() {

        if (messages != null) {

            return messages.size();
        }

        return 0;
    }

    @Override
    public OpenCourseGoldInfo getItem(int position) {

        if (messages != null) {

            // An index outside 0..size-1 throws from List.get.
            return messages.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_my_gold, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        OpenCourseGoldInfo gold = getItem(position);

        if (gold != null) {

            holder.contentTv.setText(gold.getInfo());

            String time = TimeFormatUtils.getOpenCourseGoldWeekTime(gold.getTime());

            if (!TextUtils.isEmpty(time)) {

                // When the formatted time is longer than five characters, the last five are drawn
                // at 12dp and the rest at 14dp; a 9-character string gets 14dp on indices 0 to 3
                // and 12dp on 4 to 8. Shorter strings keep the TextView's own size.
                if (time.length() > 5) {

                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(time);

                    stringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, time.length() - 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    stringBuilder.setSpan(new AbsoluteSizeSpan(12, true), time.length() - 5, time.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    holder.timeTv.setText(stringBuilder);
                } else {

                    holder.timeTv.setText(time);
                }
            } else {

                holder.timeTv.setText("");
            }

            // Positive amounts get a plus sign and red text, so 5 becomes "+5". Zero and negative
            // amounts are shown as String.valueOf gives them, so -3 is "-3", in grey.
            if (gold.getPrice() > 0) {

                holder.titleTv.setText("+" + gold.getPrice());
                holder.titleTv.setTextColor(0xffD0021B);
            } else {

                holder.titleTv.setText(String.valueOf(gold.getPrice()));
                holder.titleTv.setTextColor(0xff4A4A4A);
            }
        }

        return convertView;
    }

    public void clear() {

        if (messages != null) {

            messages.clear();
        }
    }

    public void add(OpenCourseGoldInfo message) {

        if (messages != null) {

            messages.add(message);
        }
    }

    /**
     * Inserts at position; List.add throws if position is below 0 or above the current size.
     */
    public void add(OpenCourseGoldInfo message, int position) {

        if (messages != null) {

            messages.add(position, message);
        }
    }

    /**
     * The parameter shadows the field, so this.messages names the adapter's own list.
     */
    public void addAll(List<OpenCourseGoldInfo> messages) {

        if (this.messages != null) {

            this.messages.addAll(messages);
        }
    }

    public class ViewHolder {

        @BindView(R.id.tv_time)
        TextView timeTv;

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.tv_content)
        TextView contentTv;

        @BindView(R.id.view_bottom_line)
        View bottomLineView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Renders Feedback items as list rows. getView inflates the row layout only when it is given no
 * view to recycle, and stores a ButterKnife-bound ViewHolder in the view's tag. Later calls for
 * recycled views reuse that holder. It then writes the item's content, relative time and reply
 * status into the row, and hides the divider on the last row.
 */
package com.elrato.mochi.ui.feedback;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.Feedback;

public class FeedbackListAdapter extends ArrayAdapter<Feedback> {

    private Context mContext;
    private int mResource;

    public FeedbackListAdapter(Context context) {
        // The public constructor fixes the row layout; the private one keeps it in mResource,
        // which getView inflates.
        this(context, R.layout.adapter_feedback_list);
        mContext = context;
    }

    private FeedbackListAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // Every view this adapter returns got its ViewHolder tag when it was inflated, so a
            // recycled view can be cast back safely.
            holder = (ViewHolder) view.getTag();
        }

        // Visibility is set in both branches because a recycled view may last have been used as
        // the final row. INVISIBLE still takes up space, so the last row keeps the same height as
        // the others.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        Feedback feedback = getItem(position);
        // When the item is null, the text views keep whatever a recycled view showed before.
        if (feedback != null) {
            holder.contentTv.setText(feedback.getContent());
            // getCtime is treated as seconds and scaled to milliseconds; e.g. a ctime of 1500
            // becomes 1,500,000 ms, and getRelativeTimeSpanString phrases that relative to the
            // current time.
            holder.timeTv.setText(DateUtils.getRelativeTimeSpanString(feedback.getCtime() * 1000L).toString());
            // isReply chooses both the status color and the label, so a replied item and an
            // unanswered one differ in both.
            holder.statusTv.setTextColor(feedback.isReply() ? 0xff4ab18c : 0xffe02e24);
            holder.statusTv.setText(feedback.isReply() ? "已处理" : "暂未处理");
        }

        return view;
    }

    /**
     * Fields are package-private so the binding class can assign them directly; ButterKnife.bind
     * finds that binding for this class and fills every field from the row view.
     */
    public class ViewHolder {
        @BindView(R.id.tv_content)
        TextView contentTv;
        @BindView(R.id.tv_time)
        TextView timeTv;
        @BindView(R.id.tv_status)
        TextView statusTv;
        @BindView(R.id.view_line)
        View lineView;
        @BindView(R.id.tv_thumb)
        ImageView imageView;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Lists CourseInfo entries as rows with the tutor's avatar, a tagged course name and a lesson and
 * enrolment summary. getView reuses recycled rows through the ViewHolder kept in each view's tag,
 * rewrites every shown field for the current item and sets a fresh click listener. That listener
 * records two events and opens the course detail with an extra argument of 3.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

public class HomeFreeAdapter extends ArrayAdapter<CourseInfo> {
    private Context mContext;
    private int mResource;

    public HomeFreeAdapter(Context context) {
        this(context, R.layout.adapter_home_free);
        mContext = context;
    }

    /**
     * Both construction paths come through here, so mResource holds the layout that getView
     * inflates.
     */
    private HomeFreeAdapter(Context context, int textViewResourceId) {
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

        final CourseInfo course = getItem(position);
        if (course != null) {
            // Recycled rows may still show an earlier avatar, so one of the two branches always
            // sets it: the tutor's face when the tutor exists and has a non-empty face, otherwise
            // the default drawable.
            if (course.getTutor() != null && !TextUtils.isEmpty(course.getTutor().getFace())) {
                LoadImageUtil.loadStringPath(getContext(), course.getTutor().getFace(), holder.thumbIv);
            } else {
                holder.thumbIv.setImageResource(R.drawable.icon_avatar);
            }

            SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
            // An empty or missing tag adds no chip, leaving only a leading space before the name.
            if (!TextUtils.isEmpty(course.getTag())) {
                spanBuilder.addRoundBackColorSection(" " + course.getTag() + " ", 0xfffd8107 , Color.WHITE, 3)
                        .setAbsSize(12);
            }
            spanBuilder.addSection(" " + course.getName());
            holder.nameTv.setText(spanBuilder.getSpanStrBuilder());
            // The lesson and enrolment counts fill the fixed summary text, so 10 lessons and 200
            // learners give 共10节 | 已有200人在学习.
            holder.descTv.setText("共" + course.getLesson_count() + "节 | 已有" + course.getEnroll_count() + "人在学习");

            // Each bind replaces the listener, so a recycled row opens the course it currently
            // shows; the listener captures this position's course.
            holder.freeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (course != null) {
                        Stat.event(mContext,"每日限免","每日限免[" +course.getId()+ "]");
                        Stat.onClickWeixinCourseFree(mContext, "" + course.getId());
                        mContext.startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id(), 3));
                    }
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.iv_thumb)
        MCCircleImageView thumbIv;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_desc)
        TextView descTv;
        @BindView(R.id.view_free)
        View freeView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

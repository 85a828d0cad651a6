/*
 * Fills course rows for a list and makes each row open its course when tapped. getView reuses
 * holders kept as view tags. It loads the tutor's face image or falls back to a default thumb,
 * builds a name line with an optional rounded tag section, and shows the lesson and enrollment
 * counts. The entrance value from setEntrance is read only when a row is tapped. It picks the flag
 * passed to IntentFactory and the labels sent to Stat, so the latest value applies to every row.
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

public class HomeVideoAdapter extends ArrayAdapter<CourseInfo> {
    private Context mContext;
    private int mResource;
    /**
     * A value of 1 selects the first set of event labels and intent flag 2, and any other value
     * selects the second set and flag 0. It starts at 0.
     */
    private int entrance;

    public HomeVideoAdapter(Context context) {
        this(context, R.layout.adapter_home_video);
        mContext = context;
    }

    private HomeVideoAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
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
            // A missing tutor and an empty face path both fall back to the default thumb. Setting
            // it explicitly also replaces any image left over from a recycled row.
            if(course.getTutor()!=null&&!TextUtils.isEmpty(course.getTutor().getFace())){
                LoadImageUtil.loadStringPath(getContext(),course.getTutor().getFace(),holder.thumbIv);
            }else{
                holder.thumbIv.setImageResource(R.mipmap.bg_default_thumb);
            }
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
            // Without a tag only the name is added, still preceded by a space. Example: tag "Hot"
            // and name "Java" yield " Hot " followed by " Java".
            if (!TextUtils.isEmpty(course.getTag())) {
                // The padded tag is drawn as a rounded colored section with white text at absolute
                // size 12.
                spanBuilder.addRoundBackColorSection(" " + course.getTag() + " ", 0xfffd8107, Color.WHITE, 3).setAbsSize(12);
            }
            spanBuilder.addSection(" " + course.getName());
            holder.nameTv.setText(spanBuilder.getSpanStrBuilder());
            holder.descTv.setText("共" + course.getLesson_count() + "节 | 已有" + course.getEnroll_count() + "人在学习");
            // Each call sets a new listener on the row, replacing the recycled row's old one, so a
            // tap opens the course now shown at this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(course!=null){
                        // Example: with entrance 1 and course id 42, the intent gets flag 2 and
                        // Stat logs "常关注的老师[42]" under "常关注的老师". Umeng then receives
                        // my_attention_teacher with id "42".
                        mContext.startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id(),entrance==1?2:0));
                        Stat.event(mContext, entrance==1?"常关注的老师":"精品录播课", (entrance==1?"常关注的老师":"精品录播课") + "[" + course.getId() + "]");
                        Stat.eventUmeng(mContext,entrance==1?"my_attention_teacher":"main_video_course",
                                "id", course.getId() + "");
                    }
                }
            });
        }
        return convertView;
    }
    /**
     * Changes only what later taps report, and rows are not redrawn.
     */
    public void setEntrance(int entrance){
        this.entrance=entrance;
    }

    public class ViewHolder {
        @BindView(R.id.view_item)
        View itemView;
        @BindView(R.id.iv_thumb)
        MCCircleImageView thumbIv;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_desc)
        TextView descTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

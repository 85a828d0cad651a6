/*
 * Fills a list with lessons, one row each, showing the lesson name and a right-hand label that
 * reads differently and changes colour depending on whether the lesson is enrolled. A row view is
 * inflated once and then reused. Its ViewHolder is bound to the row's views through Butter Knife
 * and kept as the view's tag.
 */
package com.elrato.mochi.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.network.openCourse.OpenCourseGuideRequest;

public class CourseSucceedAdapter extends ArrayAdapter<OpenCourseGuideRequest.Lesson> {

    private Context mContext;
    private int mResource;

    public CourseSucceedAdapter(Context context) {
        // Every public instance uses the adapter_course_succeed layout, which getView inflates
        // into mResource.
        this(context, R.layout.adapter_course_succeed);
        mContext = context;
    }

    private CourseSucceedAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag, so only a newly inflated row
        // needs binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        OpenCourseGuideRequest.Lesson item = getItem(position);
        // A null item leaves a recycled row's name and label as they were last set.
        if (item != null){
            viewHolder.nameTv.setText(item.getName());
            // Both branches set the label visible, so it shows regardless of the visibility the
            // inflated layout gives it.
            if (item.isEnroll()){
                viewHolder.rightTv.setVisibility(View.VISIBLE);
                viewHolder.rightTv.setText("已报名");
                viewHolder.rightTv.setTextColor(0xFF49DAB4);
            }else {
                viewHolder.rightTv.setVisibility(View.VISIBLE);
                viewHolder.rightTv.setText("未报名");
                viewHolder.rightTv.setTextColor(0xFFF24516);
            }
        }

        return convertView;
    }



    /**
     * The fields are package-private so the binding class in the same package can assign them.
     */
    public class ViewHolder {
        @BindView(R.id.view_line)
         View lineView;
        @BindView(R.id.tv_title)
         TextView nameTv;
        @BindView(R.id.tv_right)
         TextView rightTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows course rows for a list using one fixed layout. Each inflated row keeps its
 * OutlineListViewHolder as a tag, so recycled rows skip the view lookup. getView loads the course
 * image or a default thumb, builds the name with an optional rounded tag section through SpanUtil,
 * and writes the lesson and enrollment counts. Rows get no click handling here.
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
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

public class MainCourseAdapter  extends ArrayAdapter<CourseInfo>{
    private Context mContext;
    private int mResource;
    public MainCourseAdapter(Context context){
        // The public constructor fixes the layout, and the private constructor keeps it in
        // mResource for inflation in getView.
        this(context, R.layout.adapter_main_course_item);
        mContext=context;
    }

    private MainCourseAdapter(Context context, int resource) {
        super(context, resource);
        mContext=context;
        mResource=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutlineListViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(mResource, null);
            holder=new OutlineListViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(OutlineListViewHolder)convertView.getTag();
        }
        CourseInfo course=getItem(position);
        // For a null item the row is returned unchanged, keeping any content from its earlier use.
        if(course != null){
            // An empty image path sets the default thumb explicitly, so a recycled row never keeps
            // the previous course's picture.
            if(!TextUtils.isEmpty(course.getImage())){
                LoadImageUtil.loadStringPath(getContext(),course.getImage(),holder.thumbIv);
            }else{
                holder.thumbIv.setImageResource(R.mipmap.bg_default_thumb);
            }
            SpanUtil.SpanBuilder spanBuilder=SpanUtil.create();
            // The tag is padded with a space on each side and drawn with white text at absolute
            // size 12, and the name follows after one space. Example: tag "New" and name "Math"
            // yield " New " then " Math".
            if(!TextUtils.isEmpty(course.getTag())){
                spanBuilder.addRoundBackColorSection(" "+course.getTag()+" ",0xff16524d,Color.WHITE,3).setAbsSize(12);
            }
            spanBuilder.addSection(" "+course.getName());
            holder.nameTv.setText(spanBuilder.getSpanStrBuilder());
            // Example: 8 lessons and 50 enrollments give "共8节 | 已有50人在学习".
            holder.descTv.setText("共"+course.getLesson_count()+"节 | 已有" +course.getEnroll_count()+"人在学习");

        }
        return convertView;
    }
    public class OutlineListViewHolder{
        @BindView(R.id.iv_thumb)
        MCCircleImageView thumbIv;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_desc)
        TextView descTv;

        public OutlineListViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}

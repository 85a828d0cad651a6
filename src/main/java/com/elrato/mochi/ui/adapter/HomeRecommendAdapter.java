/*
 * Supplies course rows for a list. Each row is inflated once from a fixed layout, and its views
 * are found through ButterKnife into a ViewHolder. That holder is stored as the row's tag, so
 * later calls for a recycled row reuse it. getView fills in the course name, a line with the
 * lesson and enrollment counts, and a center-cropped thumbnail loaded by Glide.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class HomeRecommendAdapter  extends ArrayAdapter<CourseInfo>{
    private Context mContext;
    private int mResource;
    public HomeRecommendAdapter(Context context){
        // The public constructor always uses adapter_home_recommend, and the private constructor
        // keeps that layout in mResource for inflation.
        this(context, R.layout.adapter_home_recommend);
        mContext=context;
    }

    private HomeRecommendAdapter(Context context, int resource) {
        super(context, resource);
        mContext=context;
        mResource=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(mResource, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            // A recycled row already carries its holder as its tag, so the view lookup is not
            // repeated.
            holder=(ViewHolder)convertView.getTag();
        }
        CourseInfo courseInfo=getItem(position);
        // For a null item the row is returned untouched, so it keeps whatever content it showed in
        // its earlier use.
        if(courseInfo!=null){
            holder.titleTv.setText(courseInfo.getName());
            // Example: 12 lessons and 300 enrollments give "共12节 已有300人在学习".
            holder.descTv.setText("共"+courseInfo.getLesson_count()+"节 已有" +courseInfo.getEnroll_count()+"人在学习");
            // The default thumb is shown while the image loads and stays if the load fails.
            Glide.with(mContext)
                    .load(courseInfo.getImage())
                    .centerCrop()
                    .error(R.mipmap.bg_default_thumb)
                    .placeholder(R.mipmap.bg_default_thumb)
                    .into(holder.thumbIv);
        }
        return convertView;
    }
    public class ViewHolder{
        @BindView(R.id.iv_thumb)
        MCCircleImageView thumbIv;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_desc)
        TextView descTv;
        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}

/*
 * Header for the mentor course list. It shows a video section filled from the response's videos
 * and a course section whose rows are drawn by the enclosing activity's list. setData sets the
 * visibility of both sections from one response and hides both on null. Tapping a video records
 * its id and opens its video details.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.network.openCourse.OpenCourseMentorCourseRequest;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseVideoColumnAdapter;

public class OpenCourseMentorCourseHeaderView extends LinearLayout {
    private RelativeLayout courseRl;
    private RelativeLayout videoRl;
    private ListView videoListView;
     private OpenCourseVideoColumnAdapter videoAdapter;

     private OpenCourseMentorCourseRequest.Data data;


    public OpenCourseMentorCourseHeaderView(Context context) {
        super(context);
        initView();

    }

    private void initView(){
        // Inflated with this view as parent and attached, so the layout's views become children of
        // this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_open_course_mentor_course_head, this);
         courseRl = (RelativeLayout)view.findViewById(R.id.rl_course);
        videoRl = (RelativeLayout)view.findViewById(R.id.rl_video);
        videoListView = (ListView) view.findViewById(R.id.lv_video);
        videoAdapter = new OpenCourseVideoColumnAdapter(getContext());
        videoListView.setAdapter(videoAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner list has no headers, so the position indexes the adapter directly.
                OpenCourseVideoMainInfo info = videoAdapter.getItem(position);
                if (info != null) {
                    Stat.onClickWeixinCourseVideoDetails(getContext(), info.getId());
                    getContext().startActivity(IntentFactory.createOpenCourseVideoDetails(getContext(),
                            info.getId()));
                }
            }
        });

    }
    public void setData(OpenCourseMentorCourseRequest.Data data){
        this.data=data;
        if(data!=null){
             // Videos are replaced on every non-null update; on null the section is hidden but its
             // old items stay in the adapter.
             videoAdapter.clear();
            if(data.getVideos()!=null&&data.getVideos().size()>0){
                videoRl.setVisibility(VISIBLE);
                videoAdapter.addAll(data.getVideos());
            }else{
                videoRl.setVisibility(GONE);
            }

            // Here the courses set only the section's visibility; this view adds no course rows
            // itself.
            if(data.getCourses()!=null&&data.getCourses().size()>0){
                courseRl.setVisibility(VISIBLE);
            }else{
                courseRl.setVisibility(GONE);
            }
        }else{
            courseRl.setVisibility(GONE);
            videoRl.setVisibility(GONE);
        }
    }
}

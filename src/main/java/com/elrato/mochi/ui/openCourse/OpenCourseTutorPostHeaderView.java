/*
 * A LinearLayout that inflates the tutor-post header layout into itself and binds its title
 * TextView with ButterKnife. setData stores the tutor and sets the title to the tutor's name
 * followed by a fixed suffix; an empty name gives the suffix alone. A null tutor is stored but
 * leaves the title unchanged.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.network.openCourse.OpenCourseViewRequest;

public class OpenCourseTutorPostHeaderView extends LinearLayout {

    private OpenCourseViewRequest.Tutor tutor;

    @BindView(R.id.tv_title)
    TextView titleTv;

    public OpenCourseTutorPostHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to it, so binding
        // against the returned view finds tv_title.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_open_course_tutor_post_head, this);
        ButterKnife.bind(this, view);
    }

    public void setData(OpenCourseViewRequest.Tutor tutor) {
        this.tutor = tutor;
        if (tutor != null) {
            StringBuilder titleBuffer = new StringBuilder();
            titleBuffer.append(!TextUtils.isEmpty(tutor.getName()) ? tutor.getName() : "");
            titleBuffer.append("老师部分作品欣赏");
            titleTv.setText(titleBuffer.toString());
        }
    }

}

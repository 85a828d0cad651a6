/*
 * Hosts one OpenVideoCourseInfoFragment under a fixed tag. It passes the fragment the int "id"
 * extra and the utm source, and forwards activity results to it.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.openCourse.fragment.OpenVideoCourseInfoFragment;

/**
 * 录播课程详情页
 */

public class OpenVideoCourseInfoActivity extends BaseFragmentActivity {
    /**
     * The tag lets onCreate find a fragment restored after recreation instead of adding a second
     * one.
     */
    public final static String FRAGMENT_COURSE_LIST = "fragment_open_course_list";
    private OpenVideoCourseInfoFragment fragment;
    private int courseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorded_info);
        // A missing "id" extra yields 0.
        courseId = getIntent().getIntExtra("id", 0);
        setTitle("课程详情");
        fragment = (OpenVideoCourseInfoFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_COURSE_LIST);
        // Only a newly created fragment receives the course id and utm source; a restored one
        // keeps its own state.
        if (fragment == null) {
            fragment = new OpenVideoCourseInfoFragment();
            fragment.setCourseId(courseId);
            fragment.setUtmSource(getUtmSource());
        }
        // The transaction is committed allowing state loss, so it does not throw if the state has
        // already been saved.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_frame, fragment, FRAGMENT_COURSE_LIST)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Results are passed to the fragment explicitly, using the same request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

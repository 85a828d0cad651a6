/*
 * Hosts an OpenCourseListFragment in the base layout's fragment container and titles the screen.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseFragmentActivity;

public class OpenCourseListActivity extends BaseFragmentActivity {
    public static final String FRAGMENT_COURSE_LIST = "fragment_open_course_list";
    private OpenCourseListFragment courseListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setTitle("公开课列表");

        // The fragment is looked up by tag first, so after a recreation the instance the fragment
        // manager restored is reused instead of a duplicate being added.
        courseListFragment = (OpenCourseListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_COURSE_LIST);
        if (courseListFragment == null) {
            courseListFragment = new OpenCourseListFragment();
        }

        if (!courseListFragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved; such a commit may not be restored later.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, courseListFragment, FRAGMENT_COURSE_LIST).commitAllowingStateLoss();
        }
    }
}

/*
 * Hosts two tabs of mentor reviews for one lesson, reading the lesson id and title from the
 * intent. Both pages are the same fragment type with the same lesson id, created up front with
 * false for the first tab and true for the second. The pager adapter serves pages from mFragments
 * and takes tab labels from mTitles at the same index, so the two arrays must stay in the same
 * order.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseFragmentActivity;

import java.util.ArrayList;

public class OpenCourseMentorReviewListActivity extends BaseFragmentActivity implements
        OnTabSelectListener {

    /**
     * Filled once in onCreate, and getCount reports its size.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private final String[] mTitles = {"待点评", "已点评"};
    private String lessonId;
    private String titleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_mentor_review_list);
        if (getIntent() != null) {
            lessonId = getIntent().getStringExtra("lessonId");
            titleStr = getIntent().getStringExtra("title");
        }
        // Falls back to an empty title when the extra is missing or empty.
        setTitle(TextUtils.isEmpty(titleStr) ? "" : titleStr);

        mFragments.add(OpenCourseMentorReviewListFragment.getInstance(lessonId, false));
        mFragments.add(OpenCourseMentorReviewListFragment.getInstance(lessonId, true));

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitles by page, so it throws if mFragments ever holds more entries than
            // mTitles.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}

/*
 * Hosts a two-tab pager: the first tab holds the user's course list fragment and the second holds
 * the cache fragment, and the tabs are linked to the pager through a SlidingTabLayout. Both
 * fragments are created once in initView and kept in mFragments, and the adapter hands out those
 * same instances. Tab titles come from mTitles by position, so its order must match mFragments.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseActivity;

import java.util.ArrayList;

public class OpenCourseMyActivity extends BaseActivity implements OnTabSelectListener {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"我的课程", "我的缓存"};

    private int currentTab;

    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_my);

        setTitle("我的课程");

        initView();
    }

    private void initView() {
        mFragments.add(OpenCourseMyFragment.getInstance());
        mFragments.add(OpenCourseMyCacheFragment.getInstance());
        ViewPager viewPager = ((ViewPager) findViewById(R.id.view_pager));
        // The pager gets its adapter before the tab layout is attached, because the tab layout
        // builds its tabs from the adapter's count and page titles.
        viewPager.setAdapter(mAdapter = new MyPagerAdapter(getSupportFragmentManager()));
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        this.tabLayout.setViewPager(viewPager);
        this.tabLayout.setOnTabSelectListener(this);
        // currentTab keeps its default of 0 here, so the first tab starts selected.
        this.tabLayout.setCurrentTab(currentTab);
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
            // Indexes mTitles by pager position, so it needs at least as many titles as getCount()
            // returns.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}

/*
 * Hosts four course-list fragments in a ViewPager driven by a sliding tab strip, with one title
 * per page. initView creates each child fragment the first time, rebuilds mFragments in a fixed
 * order that matches tabs, and attaches a FragmentPagerAdapter that serves pages and titles from
 * those two arrays. refresh() passes the call on to every child that implements
 * MainFragmentInterface. currentTab records the strip's selection and is applied again whenever
 * the view is rebuilt.
 */
package com.elrato.mochi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseFragment;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements MainActivity.MainFragmentInterface {

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles in page order; index i titles mFragments.get(i), and the tab listener reads the title
     * at that index for its stat event.
     */
    private String[] tabs = new String[]{"全部", "公开课", "训练营", "录播课"};
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * Plain field that is not written to the bundle, so it lasts only while this fragment instance
     * does; initView applies it to the strip.
     */
    private int currentTab;
    /**
     * Kept in fields so that a rebuilt view reuses the same child instances instead of creating
     * new ones.
     */
    private MainAllCourseFragment mainAllCourseFragment;
    private MainCourseFragment mainCourseFragment;
    private MainCampFragment mainCampFragment;
    private MainVideoFragment mainVideoFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        view.setTag("MainFragment");
    }

    private void initView(View view) {
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                String tab = tabs[i];
                if (tab != null) {
                    mTabEntities.add(new TabEntity(tab));
                }
            }
        }

        if (mainAllCourseFragment == null) {
            mainAllCourseFragment = new MainAllCourseFragment();
        }
        if (mainCourseFragment == null) {
            mainCourseFragment = new MainCourseFragment();
        }
        if (mainCampFragment == null) {
            mainCampFragment = new MainCampFragment();
        }
        if (mainVideoFragment == null) {
            mainVideoFragment = new MainVideoFragment();
        }

        // Cleared first so that repeated initView calls don't add duplicates; the order must match
        // tabs.
        mFragments.clear();
        mFragments.add(mainAllCourseFragment);
        mFragments.add(mainCourseFragment);
        mFragments.add(mainCampFragment);
        mFragments.add(mainVideoFragment);

        ViewPager viewPager = view.findViewById(R.id.main_viewpager);
        viewPager.setAdapter(mAdapter = new MyPagerAdapter(getChildFragmentManager()));
        // Keeps up to two pages on each side of the current one alive; from page 0, pages 1 and 2
        // stay created.
        viewPager.setOffscreenPageLimit(2);

        //tab
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;

                Stat.event(mContext, "我的学习", tabs[position]);
            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
            }
        });
        // Restores the remembered tab after a view rebuild; on first creation it is 0.
        tabLayout.setCurrentTab(currentTab);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refresh() {
        // Reaches every child page, even ones without a view; MainCourseFragment.refresh returns
        // early when it has no context.
        for (Fragment f : mFragments) {
            if (f != null && f instanceof MainActivity.MainFragmentInterface){
                ((MainActivity.MainFragmentInterface) f).refresh();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, false);
    }


    /**
     * Serves pages and titles straight from mFragments and tabs, so both must have the same
     * length, four each here.
     */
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
            return tabs[position];
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }
    }
}

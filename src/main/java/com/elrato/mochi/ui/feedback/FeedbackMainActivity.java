/*
 * Hosts two tabs, one for submitting feedback and one listing the user's feedback, in a ViewPager
 * driven by a SlidingTabLayout. onCreate fills fragmentList, reusing fragments the FragmentManager
 * has restored, and MyPagerAdapter serves pages from that list. Selecting or reselecting the
 * second tab calls its FeedbackMainTabListener.selected to reload. Activity results are forwarded
 * to the submit fragment.
 */
package com.elrato.mochi.ui.feedback;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.ui.base.BaseActivity;

import java.util.ArrayList;

public class FeedbackMainActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewpager;
    /**
     * Supplies the tab titles, the pager's page count and the statistics label, so its order must
     * match fragmentsClass.
     */
    private String[] categorys = new String[]{"提反馈", "我的反馈"};
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_main);
        setTitle("意见反馈");

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);

        Class[] fragmentsClass = new Class[]{ FeedbackSubmitFragment.class, FeedbackListFragment.class};
        fragmentList = new ArrayList<>();

        for (int i = 0; i < fragmentsClass.length; i++) {
            try {
                // This tag matches the one FragmentPagerAdapter gives its fragments. After
                // recreation, e.g. with viewpager id 10 and i 1, "android:switcher:10:1" finds the
                // restored list fragment, which is reused instead of creating a second instance.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + viewpager.getId() + ":" + i);
                if (fragment == null) {
                    // newInstance needs a public no-argument constructor. Any failure stops the
                    // loop, leaving fragmentList shorter than the tab count.
                    fragment = (Fragment) fragmentsClass[i].newInstance();
                }
                fragmentList.add(fragment);
            } catch (Exception e) {
                break;
            }
        }

        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewpager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                load(position);
                // Only a real selection is recorded, labelled with that tab's title; a reselection
                // just reloads.
                Stat.event(FeedbackMainActivity.this, "意见反馈", categorys[position]);
            }

            @Override
            public void onTabReselect(int position) {
                load(position);
            }
        });
        // The badge on the second tab starts hidden, and load hides it again each time that tab is
        // picked.
        tabLayout.hideMsg(1);
    }

    private void load(int position) {
        // Only the list tab at position 1 reloads; the submit tab at position 0 is left as is.
        if (position == 1) {
            tabLayout.hideMsg(1);
            Fragment fragment = fragmentList.get(position);
            if (fragment instanceof FeedbackMainTabListener) {
                ((FeedbackMainTabListener)fragment).selected();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed by hand to every FeedbackSubmitFragment in the list before the
        // default handling runs.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof FeedbackSubmitFragment) {
                ((FeedbackSubmitFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categorys[position];
        }

        @Override
        public int getCount() {
            return categorys.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that every page is gone whenever
            // notifyDataSetChanged runs, so pages are rebuilt through getItem.
            return POSITION_NONE;
        }
    }

    /**
     * Implemented by tab fragments that reload when their tab is picked, as FeedbackListFragment
     * does.
     */
    public  interface FeedbackMainTabListener {
        void selected();
    }
}

/*
 * Shows the courses of one category, taking the category id and title from the launching intent.
 * The first load has no pages yet, so it shows a progress dialog and fetches through the
 * activity's own CourseCategoryRequest. A successful refresh rebuilds the tab titles, one
 * CourseCategoryFragment per named category behind a ViewPager, and a row of second-level category
 * check boxes. Later tab, page or check-box changes call refreshData, which hands loading to the
 * fragment under currentTab. currentTab and currentTag hold the shared selection. mFragments,
 * mTabEntities and the generation counter must stay in step for the pager to show the right pages.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Category;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.course.CourseCategoryRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.fragment.CourseCategoryFragment;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryActivity extends BaseActivity {
    /**
     * Category id from the intent, 0 when the extra is absent; it is sent with every request and
     * given to every fragment.
     */
    private int id;
    /**
     * Id of the checked second-level category, or 0 when none is checked; it is always sent as the
     * only child id.
     */
    private int currentTag;
    private String title;
    /**
     * Rows shown by ItemAdapter; replaced by an empty list on each successful refresh, and
     * appended to on load-more.
     */
    private List<CourseInfo> courses = new ArrayList<>();
    /**
     * Top-level categories from the last successful refresh; only non-null entries with a
     * non-empty name become tabs, so a tab index can differ from a list index.
     */
    private List<Category> category = new ArrayList<>();
    private List<Category> secondCategory = new ArrayList<>();
    private CourseCategoryRequest mRequest;
    /**
     * Set when a load-more fails, so the next load-more asks for the same page again instead of
     * advancing.
     */
    private boolean mRetryPage;
    private MyProgressDialog mProgressDialog;
    private ItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private NoneView mEmptyView;
    private RefreshLayout mRefreshLayout;
    /**
     * Selected tab index, counted over named categories only; it is also the index into
     * mFragments.
     */
    private int currentTab;
    private SlidingTabLayout tabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * One flag per header check box, in the order all, video, camp, course.
     */
    private boolean[] checks = new boolean[]{false, false, false, false};
    private ViewPager mViewPager;
    private MyPagerAdapter mPageAdapter;
    private LinearLayout cbView;
    /**
     * Read from default shared preferences; sent inverted as the disable-recommend flag.
     */
    private boolean isRecommend;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_course_category);
        // A missing extra gives 0, which is still sent as the category id.
        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }else{
            setTitle("精品书法课");
        }
        initView();
        // The preference is read before refreshData so that the first request already carries it;
        // it defaults to true when never set.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CourseCategoryActivity.this);
        isRecommend = sharedPref.getBoolean("orient_recommend", true);
        refreshData();
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh goes through the activity's request, so on success tabs and
                // fragments are rebuilt from scratch.
                request(true);
                Stat.event(CourseCategoryActivity.this,String.format("分类课程[%s]",title),"下拉刷新");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances the page unless the previous load-more failed (see
                // mRetryPage).
                request(false);
                Stat.event(CourseCategoryActivity.this,String.format("分类课程[%s]",title),"上拉加载更多");
            }
        });
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayout);
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Select and reselect both store the index and reload, so tapping the current tab
                // also asks for data again.
                currentTab = position;
                refreshData();
                statTab(position);
            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
                refreshData();
                statTab(position);
            }
        });

        cbView = (LinearLayout) findViewById(R.id.view_cb);

        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mPageAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby fragments keep
        // their loaded courses.
        mViewPager.setOffscreenPageLimit(2);
        // Links the strip to the pager so that the strip takes its titles from getPageTitle and
        // follows swipes.
        tabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A swipe updates currentTab the same way a tab tap does, so refreshData always
                // acts on the visible page.
                currentTab = position;
                refreshData();
                statTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Logs an event naming the category under the tab; nothing is logged when there are no
     * categories or the position matches no named category.
     */
    private void statTab(int position) {
        if (category != null && category.size() > 0) {
            Category tag = tabCategory(position);
            if (tag != null) {
                Stat.event(CourseCategoryActivity.this, String.format("分类课程[%s]", title), String.format("分类切换[%s]", tag.getName()));
            }
        }
    }

    /**
     * Counts only non-null categories with a non-empty name, the same rule used to build tabs.
     * Because of short-circuiting, tab advances only for such entries: with [A, unnamed, B],
     * position 1 returns B. An out-of-range position returns null.
     */
    private Category tabCategory(int position) {
        int tab = 0;
        for (Category c : category) {
            if (c != null && !TextUtils.isEmpty(c.getName()) && tab++ == position) {
                return c;
            }
        }
        return null;
    }

    /**
     * One fragment per tab, filled in the same loop as mTabEntities so that titles and pages share
     * indexes.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Raised on every rebuild so that item ids change and the pager makes new fragments instead of
     * reusing ones stored under the old ids.
     */
    private int mFragmentsGeneration;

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
            // Indexes mTabEntities directly, so it relies on that list being as long as
            // mFragments.
            return mTabEntities.get(position).getTabTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Generation in the high 32 bits and position in the low bits: generation 2, position
            // 3 gives 8589934595. Ids from different rebuilds therefore never match.
            return ((long) mFragmentsGeneration << 32) + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments dropped from mFragments report POSITION_NONE, so notifyDataSetChanged
            // removes their pages; kept ones stay at their list index.
            int index = mFragments.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }

    /**
     * With fragments present it reloads only the current page; before the first successful refresh
     * it fetches the whole category.
     */
    private void refreshData() {
        if (mFragments != null && mFragments.size() > 0) {
            // currentTab must be a valid index into mFragments here; the cast holds because only
            // CourseCategoryFragment instances are added.
            CourseCategoryFragment fragment = (CourseCategoryFragment) mFragments.get(currentTab);
            // A reload is skipped only when the fragment is already filtered by currentTag and has
            // at least one course.
            if (currentTag == fragment.getSecondId() && fragment.getCourses() != null && fragment.getCourses().size() > 0) {
                // the fragment already shows courses for the selected filter
            } else {
                // Otherwise the fragment gets a one-element id list with currentTag (0 when
                // unchecked) and reloads from its first page.
                List<Integer> childIds = new ArrayList<>();
                childIds.add(currentTag);
                fragment.setIds(childIds);
                fragment.request(true);
            }
        } else {
            // A new dialog is made for each first load; the request callbacks dismiss it.
            mProgressDialog = new MyProgressDialog(CourseCategoryActivity.this);
            mProgressDialog.show();
            request(true);
        }
    }


    /**
     * A single request object is reused, so its page position carries over between load-more
     * calls.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new CourseCategoryRequest();
        }
        // Refresh resets the page. Load-more moves to the next page only after a success, so after
        // a failed load-more the same page is asked for again.
        if (isRefresh) {
            mRequest.resetPage();
        } else if (!mRetryPage) {
            mRequest.nextPage();
        }
        // Cleared before sending, so only a new load-more failure sets it again.
        mRetryPage = false;
        mRequest.setId(id);
        // The tag id is set only when the current tab maps to a category; otherwise the reused
        // request keeps its earlier tag id, or none.
        if(category!=null && category.size()>0 && tabCategory(currentTab)!=null) {
            mRequest.setTagId(tabCategory(currentTab).getId());
        }
        // Always a one-element list, even when currentTag is 0.
        List<Integer> childIds = new ArrayList<>();
        childIds.add(currentTag);
        mRequest.setSecondIds(childIds);
        mRequest.setDisableRecommend(!isRecommend);
        getSpiceManager().execute(mRequest, new RequestListener<CourseCategoryRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Either indicator may be running, so both are stopped, and the dialog is closed
                // if shown.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed refresh swaps the list for the empty view with a network message; a
                // failed load-more keeps the list and marks the page for retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(CourseCategoryRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Counts as success only with a non-null response, its success flag set and
                // non-null data.
                boolean isSuccess = false;
                if (response != null && response.isSuccess() && response.getData() != null) {
                    isSuccess = true;
                }
                // The list replaces the empty view even when the server reports failure; only the
                // toast below differs.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (isSuccess) {
                    // Refresh replaces categories, second categories and courses, then rebuilds
                    // tab titles and fragments together so their indexes match.
                    if (isRefresh) {
                        category = response.getData().getCategory();
                        secondCategory = response.getData().getSecond_category();
                        courses = new ArrayList<>();
                        cbView.setVisibility(View.VISIBLE);
                        mTabEntities = new ArrayList<>();
                        mFragments.clear();
                        // Bumped before the new fragments are added so that every new page gets a
                        // fresh id.
                        mFragmentsGeneration++;
                        if (category != null && category.size() > 0) {
                            for (int i = 0; i < category.size(); i++) {
                                if (category.get(i) != null && !TextUtils.isEmpty(category.get(i).getName())) {
                                    mTabEntities.add(new TabEntity(category.get(i).getName()));
                                    CourseCategoryFragment fragment = new CourseCategoryFragment();
                                    fragment.setId(id);
                                    fragment.setTagId(category.get(i).getId());
                                    // Rebuilds the filter row from secondCategory and currentTag;
                                    // the loop index does not change what it builds.
                                    refreshSecondCategory();
                                    List<Integer> childIds = new ArrayList<>();
                                    childIds.add(currentTag);
                                    fragment.setIds(childIds);
                                    mFragments.add(fragment);
                                }
                            }
                            // Makes the strip reread titles from the pager; it runs only when
                            // there are categories.
                            tabLayout.notifyDataSetChanged();
                        }
                        // Runs on every refresh, so pages of the previous generation are dropped
                        // through getItemPosition even when no categories came back.
                        mPageAdapter.notifyDataSetChanged();
                    }
                    // Courses are appended both after a refresh, to the fresh empty list, and
                    // after a load-more, to the existing rows.
                    if (response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
                        courses.addAll(response.getData().getCourses());
                    }
                } else {
                    // The server's message is preferred; a generic failure toast is shown when it
                    // is empty or there is no response.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Runs on success and on server failure, so the list always shows the current
                // courses.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes every box and makes one per non-null second category; the row is hidden when the
     * list is null or empty.
     */
    private void refreshSecondCategory() {
        cbView.removeAllViews();
        if (secondCategory != null && secondCategory.size() > 0) {
            cbView.setVisibility(View.VISIBLE);
            for (int i = 0; i < secondCategory.size(); i++) {
                final Category sCategory = secondCategory.get(i);
                if (sCategory != null) {
                    final CheckBox cb = new CheckBox(CourseCategoryActivity.this);
                    cb.setText(sCategory.getName());
                    cb.setTextSize(14);
                    cb.setBackgroundResource(R.drawable.rb_category_selected);
                    // 16dp of side padding, converted to pixels and truncated to int.
                    cb.setPadding((int)Dip2Px.dp2px(16),0,(int)Dip2Px.dp2px(16),0);
                    // Removing the check mark leaves the background drawable alone to show the
                    // checked state.
                    cb.setButtonDrawable(null);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llp.setMargins((int)Dip2Px.dp2px(16), 0, 0, 0);
                    cb.setLayoutParams(llp);
                    // The box whose id equals currentTag starts checked with white text; all
                    // others start unchecked with dark text.
                    if (currentTag == sCategory.getId()) {
                        cb.setTextColor(0xFFffffff);
                        cb.setChecked(true);
                    }else{
                        cb.setTextColor(0xff333333);
                        cb.setChecked(false);
                    }
                    cbView.addView(cb);
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works as a single-choice toggle: with currentTag 5, tapping box 5
                            // sets it to 0 and tapping box 7 sets it to 7. The row is rebuilt to
                            // redraw the colors, and refreshData then reloads the current page
                            // with the new filter.
                            if (currentTag == sCategory.getId()) {
                                currentTag = 0;
                            } else {
                                currentTag = sCategory.getId();
                            }
                            refreshSecondCategory();
                            refreshData();
                        }
                    });
                }
            }
        }else{
            cbView.setVisibility(View.GONE);
        }
    }

    /**
     * Adapts courses to rows; the row count and content follow the outer list directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int VIEW_HEADER = 0;
        public static final int VIEW_LIST_ITEM = 1;
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case VIEW_HEADER:
                    View header = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_course_category_head, parent, false);
                    return new HeaderViewHolder(header);
                case VIEW_LIST_ITEM:
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_course_category_item, parent, false);
                    return new ListViewHolder(view);
            }
            // An unknown view type yields no holder.
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            // Only course rows are counted; the count is 0 while courses is null.
            if (courses != null) {
                return courses.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is reported as a course row.
            return VIEW_LIST_ITEM;
        }

        public class ListViewHolder extends BaseViewHolder {
            @BindView(R.id.view_course)
            View courseView;
            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;

            public ListViewHolder(View view) {
                super(view);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Position indexes courses directly, because no header row is counted before the
                // courses.
                final CourseInfo course = courses.get(position);
                if (course != null) {
                    // Uses the tutor's face image when there is one, otherwise the default avatar.
                    if (course.getTutor() != null && !TextUtils.isEmpty(course.getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext, course.getTutor().getFace(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                    }
                    SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                    if(!TextUtils.isEmpty(course.getTag())){
                        // A non-empty tag becomes a rounded badge padded with a space on each
                        // side, at absolute size 12.
                        spanBuilder.addRoundBackColorSection(" ".concat(course.getTag()).concat(" "),0xFF16524D,0xFFffffff,3).setAbsSize(12);
                    }
                    // The leading space separates the name from the badge.
                    spanBuilder.addSection(" " + course.getName());

                    nameTv.setText(spanBuilder.getSpanStrBuilder());

                    // Built from lesson and enroll counts: 12 lessons and 300 learners give "共12节
                    // | 已有300人在学习".
                    descTv.setText("共".concat("" + course.getLesson_count()).concat("节 | 已有").concat("" + course.getEnroll_count()).concat("人在学习"));
                    // A tap logs the course id, then opens the course page with its id, type and
                    // class id.
                    courseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Stat.event(CourseCategoryActivity.this,String.format("分类点击课程[%s]",title),String.format("分类点击课程[%s]",course.getId()));
                            startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id()));
                        }
                    });
                }
            }
        }

        /**
         * Header row holder; its tab strip is the optional binding and may be null.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            @Nullable
            @BindView(R.id.tab_layout)
            CommonTabLayout tabLayout;
            @BindView(R.id.cb_all)
            CheckBox allCb;
            @BindView(R.id.cb_video)
            CheckBox videoCb;
            @BindView(R.id.cb_camp)
            CheckBox campCb;
            @BindView(R.id.cb_course)
            CheckBox courseCb;

            public HeaderViewHolder(View view) {
                super(view);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Replaces the shared list that the pager reads for titles, rebuilt under the same
                // named-category rule.
                mTabEntities = new ArrayList<>();
                if (category != null && category.size() > 0) {
                    for (int i = 0; i < category.size(); i++) {
                        if (category.get(i) != null && !TextUtils.isEmpty(category.get(i).getName())) {
                            mTabEntities.add(new TabEntity(category.get(i).getName()));
                        }
                    }
                    // Tab data and selection are set only when categories exist; the listeners
                    // below are attached either way.
                    tabLayout.setTabData(mTabEntities);
                    tabLayout.setCurrentTab(currentTab);
                }
                tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Like the activity's own tab strip, a selection stores the index and
                        // reloads, and the title is logged only when the index is in range.
                        currentTab = position;
                        refreshData();
                        if (position < mTabEntities.size()) {
                            TabEntity tabEntity = (TabEntity) mTabEntities.get(position);
                            if (tabEntity != null) {
                                Stat.event(mContext, String.format("分类课程[%s]", title), tabEntity.getTabTitle());
                            }
                        }

                    }

                    @Override
                    public void onTabReselect(int position) {
                        currentTab = position;
                        refreshData();
                    }
                });
                allCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each box stores its state in its own checks slot, then reloads and logs
                        // the new state.
                        checks[0] = isChecked;
                        refreshData();
                        Stat.event(mContext, String.format("分类课程[%s]", title), String.format("全部[%s]", isChecked));
                    }
                });
                videoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checks[1] = isChecked;
                        refreshData();
                        Stat.event(mContext, String.format("分类课程[%s]", title), String.format("录播课[%s]", isChecked));
                    }
                });
                campCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checks[2] = isChecked;
                        refreshData();
                        Stat.event(mContext, String.format("分类课程[%s]", title), String.format("训练营[%s]", isChecked));
                    }
                });
                courseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checks[3] = isChecked;
                        refreshData();
                        Stat.event(mContext, String.format("分类课程[%s]", title), String.format("公开课[%s]", isChecked));
                    }
                });
            }
        }
    }
}

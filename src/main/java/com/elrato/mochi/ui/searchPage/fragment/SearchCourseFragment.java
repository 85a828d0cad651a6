/*
 * Shows a course search screen that starts on a panel of history, hot-tutor and hot-keyword tags,
 * then switches to a paged, tab-filtered result list once a query runs. changeQuery stores the
 * query, shows a progress dialog and calls load. load resets the shared SearchResultRequest to its
 * first page, refills the list and may prepend the query to the history tags. Load-more calls
 * loadNextPage, which advances that same request and appends results. Tab changes and
 * pull-to-refresh rerun load with the stored query, and tag taps echo their text into the search
 * box set through setSearchEt.
 */
package com.elrato.mochi.ui.searchPage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.search.SearchResultRequest;
import com.elrato.mochi.network.search.SearchTagRequest;
import com.elrato.mochi.ui.adapter.CourseItemAdapter;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TagFlowLayout;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.util.ArrayList;

public class SearchCourseFragment extends BaseFragment {
    /**
     * Inflates the row layout only for new views and stores the holder as the view's tag, so
     * recycled rows skip the id lookups. Each row shows the tutor avatar or a bundled icon, the
     * name with an optional tag badge, and lesson and enrolment counts.
     */
    public class ItemAdapter extends ArrayAdapter<CourseInfo> {
        private Context mContext;
        private int mResource;

        public ItemAdapter(Context context) {
            this(context, R.layout.activity_course_category_item);
            this.mContext = context;
        }

        /**
         * The resource id goes both to ArrayAdapter and to mResource, which getView inflates.
         */
        private ItemAdapter(Context context, int resource) {
            super(context, resource);
            this.mContext = context;
            this.mResource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Margins of 17dp on each side and 10dp on top are set only when a row is first
            // created. A recycled row keeps the params it already has.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(mResource, null);
                holder = new ViewHolder(convertView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = (int) Dip2Px.dp2px(17f);
                params.rightMargin = (int) Dip2Px.dp2px(17f);
                params.topMargin = (int) Dip2Px.dp2px(10f);
                holder.courseView.setLayoutParams(params);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CourseInfo course = getItem(position);
            // A null item leaves the row's views exactly as they were.
            if (course != null) {
                // The else branch resets the image, so a recycled row never keeps the previous
                // course's avatar when the tutor or face string is missing.
                if (course.getTutor() != null && !TextUtils.isEmpty(course.getTutor().getFace())) {
                    LoadImageUtil.loadStringPath(mContext, course.getTutor().getFace(), holder.thumbIv);
                } else {
                    holder.thumbIv.setImageResource(R.drawable.icon_avatar);
                }

                SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                if (!TextUtils.isEmpty(course.getTag())) {
                    // The tag is padded with spaces and drawn as a rounded badge at size 12. For
                    // example, tag "VIP" and name "Java" give a " VIP " badge followed by " Java";
                    // with no tag, only " Java" appears.
                    spanBuilder.addRoundBackColorSection(" " + course.getTag() + " ", 0xff16524d, Color.WHITE, 3).setAbsSize(12);
                }
                spanBuilder.addSection( " " + course.getName());

                holder.nameTv.setText(spanBuilder.getSpanStrBuilder());
                // Combines the lesson count and the enrolment count into one line; for example, 12
                // lessons and 300 learners both appear in it.
                holder.descTv.setText("共" + course.getLesson_count() + "节" + " | " + "已有" + course.getEnroll_count() + "人在学习");
            }
            return convertView;
        }

        /**
         * ButterKnife.bind fills the annotated fields through the generated binding class, which
         * is why these fields are not private.
         */
        public class ViewHolder {
            @BindView(R.id.view_course)
            View courseView;

            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;

            @BindView(R.id.tv_name)
            TextView nameTv;

            @BindView(R.id.tv_desc)
            TextView descTv;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    private View layoutView;
    private NoneView mEmptyView;
    /**
     * Exposed publicly, unlike the other views; load and loadNextPage end its refresh and
     * load-more animations.
     */
    public RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CourseItemAdapter mAdapter;
    /**
     * One request object is shared by load and loadNextPage. Its internal page is the paging
     * cursor, and it keeps the name set by the last load.
     */
    private SearchResultRequest mRequest;
    /**
     * Set only by changeQuery and null until then. A tab change before any search still calls load
     * with it.
     */
    private String query;
    /**
     * Replaced on every changeQuery. Both request listeners dismiss it if it is still showing.
     */
    private MyProgressDialog mProgressDialog;
    /**
     * Supplied from outside through setSearchEt and may be null, in which case tag taps search
     * without echoing the text.
     */
    private EditText searchEt;
    private SearchTagRequest searchTagRequest;
    private View mDefaultView;

    private TextView historyTv;
    private TextView hotTutorTv;
    private TextView hotTv;

    private TagFlowLayout historyTfl;
    private TagFlowLayout hotTutorTfl;
    private TagFlowLayout hotTfl;

    private CommonTabLayout tabLayout;

    private ArrayList<CustomTabEntity> mTabEntities;

    /**
     * The tab position is passed as the request type, so indexes 0 to 3 map to these labels in
     * order.
     */
    private String[] tabs = {"全部","公开课","训练营","录播课"};

    private int currentTab = 0;

    /**
     * Counts pages advanced past the first since the last load. The load-more failure path uses it
     * to rebuild the request's page.
     */
    private int nextPageCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init reads layoutView, so the field must be set before init runs.
        layoutView = inflater.inflate(R.layout.activity_search_course, null);
        init();
        return layoutView;
    }

    /**
     * Finds all views before refreshDefault, which uses tabLayout and mRecyclerView. initTag
     * starts the tag request asynchronously, so its callback may arrive after the default state is
     * set.
     */
    private void init() {
        mEmptyView = layoutView.findViewById(R.id.none_view);
        mEmptyView.setText("未搜索到课程");

        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        mRecyclerView = layoutView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CourseItemAdapter(getContext(), 1);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns the page-one search with the stored query and tab.
                load();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });

        mDefaultView = layoutView.findViewById(R.id.view_default);

        historyTv = layoutView.findViewById(R.id.tv_history);
        hotTutorTv = layoutView.findViewById(R.id.tv_hot_tutor);
        hotTv = layoutView.findViewById(R.id.tv_hot);

        historyTfl = layoutView.findViewById(R.id.tfl_history);
        hotTutorTfl = layoutView.findViewById(R.id.tfl_hot_tutor);
        hotTfl = layoutView.findViewById(R.id.tfl_hot);

        tabLayout = layoutView.findViewById(R.id.tab_layout);

        mTabEntities = new ArrayList<>();

        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    mTabEntities.add(new TabEntity(tabs[i]));
                }
            }
        }

        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(currentTab);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                load();
            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
                load();
            }
        });

        initTag();

        // The screen opens on the tag panel, with refresh and load-more disabled until a search
        // returns courses.
        refreshDefault();
    }

    /**
     * Returns to the tag panel and hides the tabs and the list. It does not change the empty
     * view's visibility.
     */
    public void refreshDefault() {
        mDefaultView.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
    }


    /**
     * Creates the tag request only once, then fills the three tag sections. Each section is
     * emptied before it is refilled, and its header is hidden when its list is null or empty. On
     * failure, the whole tag panel is hidden.
     */
    private void initTag() {
        if (searchTagRequest == null) {
            searchTagRequest = new SearchTagRequest();
        }

        getSpiceManager().execute(searchTagRequest, new RequestListener<SearchTagRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The dialog may belong to a search started while this request was pending, so it
                // is closed here as well.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mDefaultView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(SearchTagRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                boolean hasData;

                // A null response or null data changes nothing, and the panel keeps its current
                // visibility.
                if (response == null || response.getData() == null) {
                    hasData = false;
                } else {
                    hasData = true;
                }

                if (hasData) {
                    mDefaultView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                    historyTfl.removeAllViews();
                    // The header shows for any non-empty list, even if every entry is an empty
                    // string and no tag gets added.
                    if (response.getData().getHistory() != null && response.getData().getHistory().size() > 0) {
                        historyTv.setVisibility(View.VISIBLE);
                        for (String history : response.getData().getHistory()) {
                            if (!TextUtils.isEmpty(history)) {
                                addHistoryView(history);
                            }
                        }
                    } else {
                        historyTv.setVisibility(View.GONE);
                    }

                    hotTutorTfl.removeAllViews();
                    if (response.getData().getTutor() != null && response.getData().getTutor().size() > 0) {
                        hotTutorTv.setVisibility(View.VISIBLE);
                        for (User tutor : response.getData().getTutor()) {
                            // The listener captures tutor, so a tap writes that tutor's name into
                            // the search box and runs a search for it.
                            if (tutor != null && !TextUtils.isEmpty(tutor.getName())) {
                                hotTutorTfl.addView(getTagItem(tutor.getName(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (searchEt != null) {
                                            searchEt.setText(tutor.getName());
                                        }

                                        changeQuery(tutor.getName());
                                    }
                                }));
                            }
                        }
                    } else {
                        hotTutorTv.setVisibility(View.GONE);
                    }


                    hotTfl.removeAllViews();
                    if (response.getData().getHot() != null && response.getData().getHot().size() > 0) {
                        hotTv.setVisibility(View.VISIBLE);
                        for (String hot : response.getData().getHot()) {
                            if (!TextUtils.isEmpty(hot)) {
                                hotTfl.addView(getTagItem(hot, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (searchEt != null) {
                                            searchEt.setText(hot);
                                        }

                                        changeQuery(hot);
                                    }
                                }));
                            }
                        }
                    } else {
                        hotTv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Appends at the end, keeping the server's history order.
     */
    public void addHistoryView(final String history) {
        historyTfl.addView(getTagItem(history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEt != null) {
                    searchEt.setText(history);
                }

                changeQuery(history);
            }
        }));
    }

    /**
     * Inserts at index 0, so the latest search appears as the first history tag.
     */
    public void insertHistoryView(final String history) {
        historyTfl.addView(getTagItem(history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEt != null) {
                    searchEt.setText(history);
                }

                changeQuery(history);
            }
        }),0);
    }

    /**
     * Inflates a new tag view on each call. The click listener is on the inner btn_tag text view,
     * which load also reads when checking for duplicate history entries.
     */
    public View getTagItem(String text, View.OnClickListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_search_tag, null);
        TextView tagTv = view.findViewById(R.id.btn_tag);
        tagTv.setText(text);
        tagTv.setOnClickListener(listener);
        return view;
    }

    private void load() {
        // Logs the event before the request is sent, with the query text, even when the query is
        // null.
        Stat.event(mContext, "搜索课程", "搜索课程[" + query + "]");

        if (mRequest == null) {
            mRequest = new SearchResultRequest();
        }
        // Resetting both the request's page and nextPageCount makes the next load-more fetch the
        // page after the first.
        mRequest.resetPage();
        nextPageCount = 0;
        mRequest.setName(query);
        mRequest.setType(currentTab);

        getSpiceManager().execute(mRequest, new RequestListener<SearchResultRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The refresh animation is ended on both failure and success.
                mRefreshLayout.finishRefresh();
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mDefaultView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(SearchResultRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();

                boolean hasData;

                // An empty course list counts the same as a missing one, so the empty view is
                // shown instead.
                if (response == null || response.getData() == null || response.getData().getCourses() == null || response.getData().getCourses().size() <= 0) {
                    hasData = false;
                } else {
                    hasData = true;
                }

                if (hasData) {
                    // Refresh and load-more are enabled only once a search has returned courses.
                    mRefreshLayout.setEnableRefresh(true);
                    mRefreshLayout.setEnableLoadMore(true);

                    // Clearing before adding replaces the previous results instead of appending to
                    // them.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mDefaultView.setVisibility(View.GONE);

                    for (CourseInfo item : response.getData().getCourses()) {
                        if (item != null) {
                            mAdapter.add(item);
                        }
                    }

                    // Only add the query to the history if no tag shows it yet
                    boolean isInsert = true;

                    // Compares the query with the text of every history tag. For example, with
                    // history "java" and "python", the query "python" sets isInsert to false,
                    // while "go" leaves it true.
                    if (historyTfl.getChildCount() > 0) {
                        for (int i = 0; i < historyTfl.getChildCount(); i++) {
                            // Any exception while reading one child is ignored, and the scan moves
                            // on to the next tag.
                            try {
                                TextView tagTv = historyTfl.getChildAt(i).findViewById(R.id.btn_tag);
                                if (tagTv != null && !TextUtils.isEmpty(tagTv.getText().toString())) {
                                    if (!TextUtils.isEmpty(query) && query.equals(tagTv.getText().toString())) {
                                        isInsert = false;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    // Only a logged-in session records the query, and it goes to the front of the
                    // history tags.
                    if (LocalSession.getInstance().hasLogin() && isInsert) {
                        insertHistoryView(query);
                    }
                } else {
                    // The refresh and load-more flags keep whatever state they had before.
                    mEmptyView.setText("未搜索到课程");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mDefaultView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Moves the shared request forward by one page and keeps the name from the last load. The type
     * is reapplied from currentTab.
     */
    private void loadNextPage() {
        if (mRequest == null) {
            mRequest = new SearchResultRequest();
        }
        mRequest.nextPage();
        nextPageCount++;
        mRequest.setType(currentTab);

        getSpiceManager().execute(mRequest, new RequestListener<SearchResultRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mRefreshLayout.finishLoadMore();
                // Rolls the page back after a failure. For example, if nextPageCount is 3, it
                // drops to 2, the request is reset, and nextPage runs twice, so the next load-more
                // retries the failed page.
                if (nextPageCount > 0) {
                    nextPageCount--;
                    mRequest.resetPage();
                    for (int i = 0; i < nextPageCount; i++) {
                        mRequest.nextPage();
                    }
                }
            }

            @Override
            public void onRequestSuccess(SearchResultRequest.Response response) {
                mRefreshLayout.finishLoadMore();

                boolean hasData;

                if (response == null || response.getData() == null || response.getData().getCourses() == null || response.getData().getCourses().size() <= 0) {
                    hasData = false;
                } else {
                    hasData = true;
                }

                // An empty page appends nothing, and load-more stays enabled.
                if (hasData) {
                    for (CourseInfo item : response.getData().getCourses()) {
                        if (item != null) {
                            mAdapter.add(item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each call creates and shows a new dialog, which the search callbacks dismiss. Callers pass
     * history, tutor or hot tag text here.
     */
    public void changeQuery(String query) {
        this.query = query;
        mProgressDialog = new MyProgressDialog(getActivity());
        mProgressDialog.show();
        load();
    }

    /**
     * Only stored here. Tag click handlers use it to show the chosen text in the search box.
     */
    public void setSearchEt(EditText searchEt) {
        this.searchEt = searchEt;
    }
}

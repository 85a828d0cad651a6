/*
 * Shows a paged course list, filtered by category, progress, trial status and a search name, with
 * a filter header as the first row of a RecyclerView. Every load goes through request(): onCreate,
 * pull-to-refresh, load-more, each header tag click and the search action all call it, with true
 * to reset the page or false to advance it. The filter state lives in activity fields that both
 * request() and the header's binding read, so a tap updates a field, shows a progress dialog and
 * refreshes. The response listener stops the refresh layout, switches between the empty view and
 * the list, and on refresh replaces the adapter's courses and category tags.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.camp.MyCourseListRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TagFlowLayout;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程列表
 *
 */
public class MyCourseListActivity extends BaseFragmentActivity {
    /**
     * Its refresh and load-more callbacks call request(true) and request(false).
     */
    private RefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private NoneView mEmptyView;

    /**
     * Kept across calls so its page position carries from one load-more to the next; a refresh
     * resets it.
     */
    private MyCourseListRequest mRequest;
    /**
     * Read and then cleared at the start of each load-more, so it holds only the result of the
     * latest attempt.
     */
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    /**
     * Read from the "id" intent extra and sent as big_category with every request.
     */
    private int bigCategory;
    /**
     * Starts at 0; setCategory overwrites it with the first category's id until a category tag has
     * been clicked.
     */
    private int category; // 匹配到category下面分类的id
    private int progress; // {"全部", "进行中", "已结束"}
    private int trial;    // {"全部", "非试听", "仅试听"}

    /**
     * The index of a label is the value sent as progress or trial, so the label order fixes the
     * codes 0, 1 and 2.
     */
    private String[] progressTag = new String[]{"全部", "进行中", "已结束"};
    private String[] trialTag = new String[]{"全部", "非试听", "仅试听"};

    /**
     * Read from the "type" intent extra; 4 hides the trial filter row, and the value tags both
     * analytics events.
     */
    private int type;
    /**
     * Once true, setCategory stops replacing category with the first category's id.
     */
    private boolean isClickCategory; // 只有无操作才能赋值

    /**
     * Replaced by a new dialog on each filter action; the request callbacks dismiss whichever one
     * is current.
     */
    private MyProgressDialog mProgressDialog;
    /**
     * Trimmed search text from the header; it stays null until the first search and is logged as
     * an empty string while null.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_list);
        setTitle("我的课程列表");
        // initView only wires views; the extras are read after it but before the first request,
        // which sends them.
        initView();

        // Missing extras leave bigCategory and type at 0.
        if (getIntent() != null) {
            bigCategory = getIntent().getIntExtra("id", 0);
            type = getIntent().getIntExtra("type", 0);
        }


        // Covers the first load; both request callbacks dismiss it.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }

    /**
     * Must run before any request, because the callbacks use mRefreshLayout, mEmptyView and
     * mRecyclerView.
     */
    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);// 没多余数据自动回缩
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request(false);
            }
        });
        // Shown in place of the list when a refresh request fails.
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xff9b9b9b);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is an inner class and reads the activity's filter fields directly.
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * On refresh the page is reset and the filters are logged; otherwise the next page is
     * requested, unless the previous load-more did not succeed. The filters are set after the page
     * change, so they apply to both cases.
     */
    private void request(final boolean isRefresh) {
        // Created once, so the same object and its page state serve every later call.
        if (mRequest == null) {
            mRequest = new MyCourseListRequest();
        }

        if (isRefresh) {
            mRequest.resetPage();
            // A refresh starts the pages over, so any pending retry is dropped.
            mRetryPage = false;

            Stat.event(this, "我的课程列表筛选[" + type + "]",
                    "我的课程列表筛选[bigCategory:" + bigCategory + ",category:" + category + ",progress:" + progress + ",trial:" + trial + ",name:" + (name == null ? "" : name) + "]");
        } else {
            // When the last load-more failed, nextPage is skipped and that same page is requested
            // again. The flag is cleared either way and set again only if this attempt fails too.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }

        // Filters are copied on every call, so a load-more uses whatever filters are current.
        mRequest.setBig_category(bigCategory);
        mRequest.setCategory(category);
        mRequest.setTrial(trial);
        mRequest.setProgress(progress);
        mRequest.setName(name);
        mRequest.setType(type);
        getSpiceManager().execute(mRequest, new RequestListener<MyCourseListRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both finish calls run whichever gesture started the load, so either spinner
                // stops.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A failed refresh hides the list and shows the network message; a failed
                // load-more keeps the rows and marks the page for retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(MyCourseListRequest.Response res) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                //获取成功
                boolean isLoaded = (res != null && res.isSuccess() && res.getData() != null);
                // The list is shown and the empty view hidden even when the response below is
                // judged not loaded.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (isLoaded) {
                    // A refresh replaces the rows, re-enables load-more after an earlier no-more
                    // state, and rebuilds the category tags, which may also set category.
                    if (isRefresh) {
                        mAdapter.clear();
                        mRefreshLayout.resetNoMoreData();
                        mAdapter.setCategory(res.getData().getCategory());
                    }
                    // A null or empty course list ends loading with no-more-data in both branches,
                    // so pull-up stops until the next refresh resets it.
                    if (res.getData().getCourses() != null && res.getData().getCourses().size() > 0) {
                        mAdapter.addAll(res.getData().getCourses());
                    } else {
                        if (isRefresh) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            if (!isRefresh) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                } else {
                    //加载失败
                    if (!isRefresh) mRetryPage = true;
                    // A reply that was received but not loaded retries the same page on the next
                    // load-more, keeps the current rows, and shows the server message or a
                    // fallback.
                    if (res != null && !TextUtils.isEmpty(res.message))
                        App.getInstance().showToast(res.message);
                    else
                        App.getInstance().showToast("加载数据失败");
                }
                // Runs in both branches, so the header is rebound and its tags reflect the current
                // filter fields.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Row 0 is the filter header and each later row n shows courses[n - 1], so the header appears
     * even when there are no courses.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int TYPE_HEADER_VIEW = 0; //头部
        public static final int TYPE_CONTENT_VIEW = 1; // 内容

        private Context mContext;
        private List<CourseInfo> courses = new ArrayList<>();
        private List<OpenCourseCategoryInfo> categorys = new ArrayList<>();

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW: {
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_course_list_head, parent, false);
                    return new HeaderViewHolder(headerView);
                }

                case TYPE_CONTENT_VIEW: {
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_course_list_item, parent, false);
                    return new ListItemViewHolder(headerView);
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position);
                    break;
                case TYPE_CONTENT_VIEW:
                    ((ListItemViewHolder) holder).bindView(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // courses is never reassigned, so the count is one more than its size; three courses
            // give four rows.
            return courses != null ? getHeaderViewCount() + courses.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            } else {
                return TYPE_CONTENT_VIEW;
            }
        }

        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        /**
         * Builds one tag. A disabled tag has white text on the disabled background and is not
         * enabled; otherwise a checked tag is white on the pressed background and an unchecked one
         * black on the normal background.
         */
        public View getTagItem(String key, boolean isCheck, boolean disabled, View.OnClickListener listener) {
            // Inflated without a parent; the caller adds the view to a TagFlowLayout.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_course_tag, null);
            TextView tagChild = (TextView) itemView.findViewById(R.id.btn_tag);
            tagChild.setText(key);
            tagChild.setTextColor(disabled || isCheck ? Color.WHITE : Color.BLACK);
            tagChild.setEnabled(!disabled);
            tagChild.setBackgroundResource(disabled ? R.drawable.bg_my_course_tag_disable : (isCheck ? R.drawable.bg_my_course_tag_pressed : R.drawable.bg_my_course_tag_normal));
            tagChild.setOnClickListener(listener);
            return itemView;
        }

        /**
         * Neither clear nor addAll notifies; the request callback calls notifyDataSetChanged after
         * them.
         */
        public void clear() {
            courses.clear();
        }

        public void addAll(List<CourseInfo> add) {
            courses.addAll(add);
        }

        /**
         * Rebuilds the tag list and skips null entries. If entry 0 is non-null and no category tag
         * has been clicked, its id becomes the category filter; with ids "7" and "9", category
         * becomes 7. A non-numeric id leaves category unchanged. The new value shows in tag
         * highlighting at once, but the request already sent used the old value until the next
         * refresh.
         */
        public void setCategory(List<OpenCourseCategoryInfo> category) {
            categorys = new ArrayList<>();
            for (int i = 0; i < category.size(); i++) {
                OpenCourseCategoryInfo courseCategoryInfo = category.get(i);
                if (courseCategoryInfo != null) {
                    categorys.add(category.get(i));
                    if (i == 0 && !isClickCategory) { // 默认选取第一个
                        try {
                            MyCourseListActivity.this.category = Integer.parseInt(courseCategoryInfo.getId());
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * One fixed header row; getItemCount, isHeaderView and ListItemViewHolder.bindView all
         * offset by it.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        /**
         * The constructor binds these fields through ButterKnife.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.view_header)
            View headerView;

            @BindView(R.id.tfl_category)
            TagFlowLayout categoryTfl;
            @BindView(R.id.tfl_progress)
            TagFlowLayout progressTfl;
            @BindView(R.id.tfl_trial)
            TagFlowLayout trialTfl;

            @BindView(R.id.et_search)
            EditText searchEt;

            @BindView(R.id.iv_empty)
            View emptyView;

            @BindView(R.id.tv_trial)
            TextView trialTv;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * All tag rows are rebuilt from the activity fields on every bind, so the header
             * follows each notifyDataSetChanged.
             */
            @Override
            public void bindView(int position) {
                super.bindView(position);

                // The header's own empty image shows when no courses are loaded, separate from the
                // activity's NoneView.
                if (courses != null && courses.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                searchEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // The listener is replaced on every bind; returning false leaves the IME's default
                // handling in place.
                searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {//完成键
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                            // An empty field gives "", not null, and that value is sent as the
                            // name.
                            name = searchEt.getText().toString().trim();
                            mProgressDialog = new MyProgressDialog(mContext);
                            mProgressDialog.show();
                            request(true);
                        }
                        return false;
                    }
                });
                categoryTfl.removeAllViews();
                if (categorys != null) {
                    for (int i = 0; i < categorys.size(); i++) {
                        OpenCourseCategoryInfo cInfo = categorys.get(i);
                        // A non-numeric id leaves select at 0, so that tag is highlighted whenever
                        // category is 0.
                        int select = 0;

                        try {
                            select = Integer.parseInt(cInfo.getId());
                        } catch (Exception e) {
                        }
                        // Tags with a total_number of 0 or less are disabled. A click sets
                        // category, sets isClickCategory so setCategory stops overriding it, and
                        // refreshes.
                        categoryTfl.addView(getTagItem(cInfo.getName(), category == select, cInfo.getTotal_number() <= 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    category = Integer.parseInt(cInfo.getId());
                                } catch (Exception e) {
                                }
                                isClickCategory = true;
                                mProgressDialog = new MyProgressDialog(mContext);
                                mProgressDialog.show();
                                request(true);
                            }
                        }));
                    }
                }

                progressTfl.removeAllViews();
                // The tag index becomes progress; tapping "已结束" sets progress to 2 and refreshes.
                for (int i = 0; i < progressTag.length; i++) {
                    final int select = i;
                    progressTfl.addView(getTagItem(progressTag[i], progress == i, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progress = select;
                            mProgressDialog = new MyProgressDialog(mContext);
                            mProgressDialog.show();
                            request(true);
                        }
                    }));
                }

                // With type 4 the trial row and its label are hidden, but trial keeps its current
                // value and is still sent.
                if (type == 4) {
                    trialTv.setVisibility(View.GONE);
                    trialTfl.setVisibility(View.GONE);
                } else {
                    trialTv.setVisibility(View.VISIBLE);
                    trialTfl.setVisibility(View.VISIBLE);
                    trialTfl.removeAllViews();
                    for (int i = 0; i < trialTag.length; i++) {
                        final int select = i;
                        trialTfl.addView(getTagItem(trialTag[i], trial == i, false, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                trial = select;
                                mProgressDialog = new MyProgressDialog(mContext);
                                mProgressDialog.show();
                                request(true);
                            }
                        }));
                    }

                }

            }
        }

        public class ListItemViewHolder extends BaseViewHolder {

            @BindView(R.id.view_list_item)
            View itemView;
            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;

            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;

            public ListItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int index) {
                super.bindView(index);

                // The header row is skipped in the index, so position 1 shows courses[0].
                final CourseInfo courseInfo = courses.get(index - getHeaderViewCount());

                // A null entry leaves the holder's views as they were last bound.
                if (courseInfo != null) {

                    if (!TextUtils.isEmpty(courseInfo.getImage())) {
                        LoadImageUtil.loadStringPath(mContext, courseInfo.getImage(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.mipmap.bg_default_thumb);
                    }

                    SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                    if (!TextUtils.isEmpty(courseInfo.getTag())) {
                        // The tag becomes a rounded badge, padded with spaces, in front of the
                        // name.
                        spanBuilder.addRoundBackColorSection(" " + courseInfo.getTag() + " ", 0xff16524D, 0xffffffff, 3).setAbsSize(12);
                    }
                    spanBuilder.addSection(" " + courseInfo.getName());
                    nameTv.setText(spanBuilder.getSpanStrBuilder());

                    // For 12 lessons and 30 enrolled users this reads "共12节 | 已有30人在学习".
                    descTv.setText("共" + courseInfo.getLesson_count() + "节 | 已有" + courseInfo.getEnroll_count() + "人在学习");

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the course detail with the course's id, type and class id,
                            // then logs the course id under the list type.
                            startActivity(IntentFactory.createCourseInfo(MyCourseListActivity.this, courseInfo.getId(),
                                    courseInfo.getType(), courseInfo.getClass_id()));

                            Stat.event(mContext, "我的课程列表[" + type + "]", "我的课程列表[" + courseInfo.getId() + "]");

                        }
                    });
                }
            }
        }
    }

}

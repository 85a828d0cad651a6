/*
 * Shows the user's recorded courses as a RecyclerView list grouped by category, fetched page by
 * page with a reused MainListRequest run through the spice manager. First view creation,
 * pull-to-refresh, the header spinner and refresh() from the host activity all call request(true),
 * which resets paging and replaces the adapter rows. Pull-up calls request(false), which moves to
 * the next page and appends. Each response picks what is visible: the network-error NoneView, the
 * recycler list, or the empty-course panel, whose texts follow login state. The adapter's category
 * list is shared state, written by the response callbacks and read by the view holders behind one
 * fixed header row.
 */
package com.elrato.mochi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.MainTabEvent;
import com.elrato.mochi.model.CategoryCourseList;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.camp.MainListRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.adapter.MainCourseAdapter;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainVideoFragment extends BaseFragment implements MainActivity.MainFragmentInterface {

    private RefreshLayout mRefreshLayout;

    private NoneView mEmptyView;

    private RecyclerView mRecyclerView;

    private ItemAdapter mAdapter;

    private MyProgressDialog mProgressDialog;


    private View emptyCourseView;
    private TextView emptyTv;
    private Button lookBtn;


    private int filter;
    private MainListRequest mRequest;
    /**
     * Set only by a failed or data-less load-more response, and cleared at the start of every
     * request.
     */
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Shown before the first request. Either callback dismisses it once a response or failure
        // arrives.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        request(true);

    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Puts the footer into its no-more-data state before any data arrives. Each successful
        // refresh repeats this.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
                Stat.event(mContext, "我的录播课", "下拉刷新");

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(false);
                Stat.event(mContext, "我的录播课", "上拉加载更多");
            }
        });

        // NoneView is styled once here. Its text is only set later, when a refresh fails.
        mEmptyView = view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);


        emptyCourseView = view.findViewById(R.id.view_empty);
        emptyTv = view.findViewById(R.id.tv_empty_content);
        lookBtn = view.findViewById(R.id.btn_look);
        // The action follows login state, matching the labels refreshEmpty sets. A logged-out user
        // opens login and MainActivity.isLoginRuccess is raised. A logged-in user gets a
        // MainTabEvent(0) posted on the default EventBus.
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LocalSession.getInstance().hasLogin()) {
                    startActivity(IntentFactory.createLogin(getContext()));
                    MainActivity.isLoginRuccess=true;
                    Stat.event(mContext, "我的录播课", "点击登录");
                } else {
                    EventBus.getDefault().post(new MainTabEvent(0));
                    Stat.event(mContext, "我的录播课", "点击去看看");
                }

            }
        });
        // Sets the empty-panel texts for the current login state. They are set again only when a
        // refresh returns no categories.
        refreshEmpty();

    }


    /**
     * One MainListRequest is reused, so its page position carries over between calls. A refresh
     * resets it and load-more advances it unless the previous load-more did not succeed. Type 2 is
     * applied on every call.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new MainListRequest();
        }
        mRequest.setType(2);
        if (isRefresh) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            // Example: the load-more for the next page fails, so mRetryPage becomes true. The
            // following load-more then skips nextPage() and asks for that same page again, and the
            // flag is cleared before sending.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }

        getSpiceManager().execute(mRequest, new RequestListener<MainListRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Both callbacks dismiss a showing dialog and end both the refresh and load-more
                // animations, because either gesture may have started this request.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A failed refresh replaces the whole screen with the network-error view but
                // leaves the old rows in the adapter. A failed load-more keeps the rows shown and
                // flags the page for retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    emptyCourseView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }

            }

            @Override
            public void onRequestSuccess(MainListRequest.Response response) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Data counts as present when the response exists, reports success and carries a
                // data object. An empty or null category list still counts as present.
                boolean isHasData = response != null && response.isSuccess() && response.getData() != null;

                // Starts from the list-visible state. The empty-categories branch below may show
                // the empty-course panel again.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyCourseView.setVisibility(View.GONE);
                if (isHasData) {
                    // Old rows are dropped only once a refresh has usable data, so a refresh that
                    // gets an unusable response keeps the previous rows.
                    if (isRefresh) {
                        mAdapter.clear();
                        mRefreshLayout.finishLoadMoreWithNoMoreData();

                    }

                    if (response.getData().getCategorys() != null && response.getData().getCategorys().size() > 0) {
                        for (CategoryCourseList categoryCourseList : response.getData().getCategorys()) {
                            // Null categories and categories without courses are skipped, so no
                            // empty group reaches the adapter from this path.
                            if (categoryCourseList != null && categoryCourseList.getCourses() != null && categoryCourseList.getCourses().size() > 0) {
                                mAdapter.add(categoryCourseList);
                            }
                        }


                    } else {
                        // When a refresh has no categories, the adapter was just cleared, the
                        // empty-course panel is shown and its texts re-read login state. On
                        // load-more, paging only ends.
                        if (isRefresh) {
                            emptyCourseView.setVisibility(View.VISIBLE);
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            refreshEmpty();
                        } else if (!isRefresh) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }


                } else {
                    // For an unusable response, a load-more will retry the same page. The toast
                    // shows the server message when it is non-empty, and a generic failure text
                    // otherwise.
                    if (!isRefresh) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }

                }
                // Runs on every success path, including unusable responses, so the header's
                // visibility is rebound as well.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void refreshEmpty() {
        if (LocalSession.getInstance().hasLogin()) {
            emptyTv.setText("您当前未报名该类型课程" + "\n" + "去挑选您心仪的课程吧！");
            lookBtn.setText("去看看 >");
        } else {
            emptyTv.setText("登录账号查看您的课程");
            lookBtn.setText("立即登录");

        }
    }


    @Override
    public void refresh() {
        // Skipped when the fragment has no context. A showing dialog is dismissed before the field
        // is replaced, so the old one is not left on screen.
        if (getContext() != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new MyProgressDialog(getContext());
            mProgressDialog.show();
            request(true);
        }
    }

    /**
     * Position 0 is always the header row, and any position p >= 1 shows categorys.get(p - 1). As
     * an inner class, its holders reach the fragment's request, dialog, filter and startActivity.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int TYPE_HEADER_VIEW = 0;//头部视图

        public static final int TYPE_CONTENT_VIEW = 1;//内容视图

        public static final int TYPE_FOOTER_VIEW = 2;//加载视图

        private Context mContext;

        private ArrayList<CategoryCourseList> categorys = new ArrayList<>();

        public ItemAdapter(Context mContext) {
            this.mContext = mContext;
        }


        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder mViewHolder = null;

            // Only the header and content types are inflated here, and getItemViewType returns
            // only these two.
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    mViewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fragment_main_course_head, parent, false
                    ));
                    break;
                case TYPE_CONTENT_VIEW:
                    mViewHolder = new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.fragment_main_course_list, parent, false
                    ));
                    break;


            }


            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position);
                    break;
                case TYPE_CONTENT_VIEW:
                    ((ListViewHolder) holder).bindView(position);
                    break;

            }

        }

        @Override
        public int getItemCount() {
            if (categorys != null) {
                // For example, three categories give four items: the header plus three rows. With
                // no categories, the header alone remains.
                return categorys.size() + getHeaderViewCount();

            }
            return 0;
        }

        /**
         * Fixed at one. The item count and isHeaderView use it, while ListViewHolder.bindView
         * subtracts a literal 1.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            if (isHeaderView(position)) {
                return TYPE_HEADER_VIEW;//带头部的
            }

            return TYPE_CONTENT_VIEW;//内容布局
        }

        private boolean isHeaderView(int pos) {
            return pos < getHeaderViewCount();
        }


        /**
         * Does not notify the RecyclerView. The caller must call notifyDataSetChanged, as the
         * response callback does.
         */
        public void clear() {
            categorys.clear();
        }

        public void add(CategoryCourseList categoryCourseList) {
            categorys.add(categoryCourseList);
        }

        public void addAll(List<CategoryCourseList> categoryCourseLists) {
            categorys.addAll(categoryCourseLists);
        }

        /**
         * Returns the live list, not a copy, so changes through it skip any notify.
         */
        public ArrayList<CategoryCourseList> getCategorys() {
            return categorys;
        }

        public class HeaderViewHolder extends BaseViewHolder {

            @BindView(R.id.view_header)
            View headerView;
            @BindView(R.id.main_spinner)
            Spinner spinner;


            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // The header shows only when at least one category is loaded.
                if (categorys != null && categorys.size() > 0) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                // The spinner stays hidden, yet a new listener is attached on every bind.
                // Selecting an item stores its position in filter and runs a full refresh behind a
                // new progress dialog.
                spinner.setVisibility(View.GONE);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        filter = position;
                        //刷新
                        mProgressDialog = new MyProgressDialog(mContext);
                        mProgressDialog.show();
                        request(true);


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }


        }


        public class ListViewHolder extends BaseViewHolder {


            @BindView(R.id.view_group)
            View listView;
            @BindView(R.id.lv_course)
            ListView courseLv;

            @BindView(R.id.tv_group_name)
            TextView nameTv;
            @BindView(R.id.tv_group_english_name)
            TextView englishNameTv;

            @BindView(R.id.btn_more)
            Button moreBtn;
            @BindView(R.id.view_bottom_line)
            View lineView;

            private MainCourseAdapter outlineListAdapter;


            public ListViewHolder(View itemView) {
                super(itemView);

            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // The bottom line shows only on the last row. With N categories, the last adapter
                // position is N, since the header takes position 0.
                if (categorys.size() == position) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }

                // Shifts past the single header row: position 1 maps to index 0.
                int datapos = position - 1;

                CategoryCourseList categoryCourseList = categorys.get(datapos);
                if (categoryCourseList == null) {
                    listView.setVisibility(View.GONE);
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                nameTv.setText(categoryCourseList.getName());
                englishNameTv.setText("| " + categoryCourseList.getEnglish_name());

                // A fresh MainCourseAdapter on each bind means a recycled holder never keeps
                // courses from the category it showed before.
                outlineListAdapter = new MainCourseAdapter(mContext);

                courseLv.setAdapter(outlineListAdapter);


                if (categoryCourseList.getCourses() != null && categoryCourseList.getCourses().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    outlineListAdapter.addAll(categoryCourseList.getCourses());

                } else {
                    listView.setVisibility(View.GONE);
                }

                // The label always shows the total count, but the button appears only when the
                // total exceeds 3. For example, 5 shows it and 3 hides it.
                moreBtn.setText("全部" + categoryCourseList.getAll_number() + "个 >");
                if (categoryCourseList.getAll_number() > 3) {
                    moreBtn.setVisibility(View.VISIBLE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                }


                // Both listeners are replaced on every bind and capture this row's category, which
                // is effectively final.
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the category's full course list, passing its id and the constant
                        // 4.
                        startActivity(IntentFactory.createMyCourseList(getContext(), categoryCourseList.getId(), 4));
                        Stat.event(mContext, "我的录播课更多", "我的录播课更多[" + categoryCourseList.getName() + "]");

                    }
                });

                courseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        // pos indexes getCourses() directly, the same list handed to the inner
                        // adapter's addAll.
                        CourseInfo courseInfo = categoryCourseList.getCourses().get(pos);
                        if (courseInfo != null) {
                            startActivity(IntentFactory.createCourseInfo(getContext(), courseInfo.getId(), courseInfo.getType(), courseInfo.getClass_id()));

                            Stat.event(mContext, "我的录播课", "我的录播课[" + courseInfo.getId() + "]");

                        }
                    }
                });
            }


        }


    }
}

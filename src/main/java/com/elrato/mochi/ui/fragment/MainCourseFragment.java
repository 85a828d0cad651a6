/*
 * Shows courses grouped by category in a RecyclerView whose first row is a filter header, with
 * pull-to-refresh and pull-up paging. request(clear) drives everything: it sets the shared
 * MainListRequest's filter and page, runs it through the spice manager, and its listener switches
 * between the network-error view, the list and the empty-course panel before refilling
 * ItemAdapter. The header spinner, refresh() and the pull-down gesture all start a full reload.
 * mRetryPage links a failed load-more to the next one so that the same page is asked for again.
 * The adapter's category list is saved to and restored from instance state.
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
import androidx.annotation.Nullable;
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

public class MainCourseFragment extends BaseFragment implements MainActivity.MainFragmentInterface {

    /**
     * Shown before the first load, by refresh() and by a filter change; both request callbacks
     * dismiss it if it is still showing.
     */
    private MyProgressDialog mProgressDialog;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private View emptyCourseView;
    private TextView emptyTv;
    private Button lookBtn;
    /**
     * Created on the first request and then reused, so its page counter carries over between
     * load-more calls until resetPage().
     */
    private MainListRequest mRequest;
    /**
     * Set only by a failed load-more, in either callback; every request call clears it after
     * reading it.
     */
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页
    /**
     * Spinner position last chosen, sent with each request. It starts at 0, so a selection event
     * for position 0 starts no extra reload.
     */
    private int filter;
    private List<CategoryCourseList> categorys = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_course, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before request, because both request callbacks touch the views that initView
        // looks up.
        initView(view);

        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        request(true);
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        // Pulling down always reloads from the first page and replaces the list on success.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
                Stat.event(mContext, "我的公开课", "下拉刷新");
            }
        });
        // Pulling up asks for the next page, or for the same page again after a failed load-more.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(false);
                Stat.event(mContext, "我的公开课", "上拉加载更多");
            }
        });

        // Network-error view, shown only when a full reload fails.
        mEmptyView = view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Panel shown when a full reload returns no categories; its text and button label depend
        // on login state, see refreshEmpty.
        emptyCourseView = view.findViewById(R.id.view_empty);
        emptyTv = view.findViewById(R.id.tv_empty_content);
        lookBtn = view.findViewById(R.id.btn_look);
        // The login state is checked at click time, so the action is right even if the labels were
        // set before a login. A logged-in click posts MainTabEvent(0) on the default EventBus.
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LocalSession.getInstance().hasLogin()) {
                    startActivity(IntentFactory.createLogin(getContext()));
                    MainActivity.isLoginRuccess = true;
                    Stat.event(mContext, "我的公开课", "点击登录");
                } else {
                    EventBus.getDefault().post(new MainTabEvent(0));
                    Stat.event(mContext, "我的公开课", "点击去看看");
                }
            }
        });
        // Sets the panel text now; after this it is updated only when an empty full reload shows
        // the panel again.
        refreshEmpty();

    }

    /**
     * Loads one page of category lists. With clear=true it restarts at the first page and, on
     * success, replaces the adapter contents; with clear=false it moves to the next page, unless
     * the last load-more failed, and appends. Example: after page n has loaded, a failing
     * load-more for n+1 sets mRetryPage; the next pull-up skips nextPage(), asks for n+1 again and
     * clears the flag.
     */
    private void request(final boolean clear) {
        if (mRequest == null) {
            mRequest = new MainListRequest();
        }
        mRequest.setType(0);
        // Filter is read on each call, so a spinner change applies to the request it triggers.
        mRequest.setFilter(filter);
        if (clear) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            // The flag is cleared whatever happens here, because the callback sets it again if
            // this attempt also fails.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        getSpiceManager().execute(mRequest, new RequestListener<MainListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A pull gesture creates no dialog, so the old one may already be dismissed; hence
                // both checks.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both indicators are finished whichever gesture started the request, so neither
                // keeps spinning.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed full reload swaps the whole screen for the network-error view; a failed
                // load-more keeps the current rows and only marks the page for retry.
                if (clear) {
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

                // hasData needs a successful response with a data body; that body can still hold
                // zero categories, which is handled below.
                boolean hasData = false;
                if (response != null && response.isSuccess()) {
                    if (response.getData() != null) {
                        hasData = true;
                    }
                }

                // Any delivered response, even an unsuccessful one, shows the list and hides both
                // other views; the empty panel comes back below only for an empty full reload.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyCourseView.setVisibility(View.GONE);
                if (hasData) {
                    // A full reload drops the old rows before adding new ones and puts the footer
                    // back into its no-more-data state.
                    if (clear) {
                        mAdapter.clear();
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Only non-null categories with at least one course become rows; for example,
                    // categories with 2, 0 and 5 courses add two rows.
                    if (response.getData().getCategorys() != null && response.getData().getCategorys().size() > 0) {
                        for (CategoryCourseList categoryCourseList : response.getData().getCategorys()) {
                            if (categoryCourseList != null) {
                                if (categoryCourseList.getCourses() != null && categoryCourseList.getCourses().size() > 0) {
                                    mAdapter.add(categoryCourseList);
                                }
                            }
                        }
                    } else {
                        // No categories at all: a full reload shows the empty panel over the now
                        // cleared list and updates its text for the current login state, while a
                        // load-more just stops paging.
                        if (clear) {
                            emptyCourseView.setVisibility(View.VISIBLE);
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            refreshEmpty();
                        } else if (!clear) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // Unsuccessful response or no body: the adapter keeps its rows, and a
                    // load-more will retry the same page. The server message is toasted if it is
                    // present, otherwise a generic failure text.
                    if (!clear) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Notifies once, after all adds, so the header's visibility and every row are
                // bound again.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Chooses the empty panel's text and button label from the current login state.
     */
    private void refreshEmpty() {
        if (LocalSession.getInstance().hasLogin()) {
            emptyTv.setText("您当前未报名该类型课程\n去挑选您心仪的课程吧！");
            lookBtn.setText("去看看 >");
        } else {
            emptyTv.setText("登录账号查看您的课程");
            lookBtn.setText("立即登录");
        }
    }

    /**
     * Entry point through MainFragmentInterface. It does nothing while the fragment has no
     * context; otherwise it replaces any showing dialog with a new one and reloads from the first
     * page.
     */
    @Override
    public void refresh() {
        if (this.getContext() != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new MyProgressDialog(getContext());
            mProgressDialog.show();
            request(true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // putParcelableArrayList takes the adapter's own list, so what is saved is the rows
        // currently shown.
        outState.putParcelableArrayList("categorys", mAdapter.getCategorys());
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onViewCreated, so mAdapter already exists. The saved rows replace the adapter
     * contents, and the request(true) started in onViewCreated clears and refills them again when
     * it succeeds.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // 恢复保存的状态
            ArrayList<CategoryCourseList> categorys = savedInstanceState.getParcelableArrayList("categorys");
            mAdapter.clear();
            mAdapter.addAll(categorys);
        }
    }

    /**
     * Adapter with one fixed header row at position 0, then one row per category, so row p shows
     * categorys index p - 1. Example: 3 categories give an item count of 4, and the header row is
     * there even when the list is empty. Through inner-class access it shares filter,
     * mProgressDialog and request() with the fragment.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int TYPE_HEADER_VIEW = 0;
        public static final int TYPE_CONTENT_VIEW = 1;
        public static final int TYPE_FOOTER_VIEW = 2;

        /**
         * Context from the fragment, used for the nested course adapters and the Stat events.
         */
        private Context mContext;
        private ArrayList<CategoryCourseList> categorys = new ArrayList<>();


        public ItemAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType only returns the header or content type, so the null return is never
            // reached for the types it yields.
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    // 把第一个item当成headerview
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_course_head, parent, false));
                case TYPE_CONTENT_VIEW:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_course_list, parent, false));
                default:
                    break;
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
                    ((ListViewHolder) holder).bindView(position);
                    break;
                default:
                    break;
            }
        }

        // 这里注意要加上headerview的数量
        @Override
        public int getItemCount() {
            return (categorys != null ? categorys.size() + getHeaderViewCount() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isHeaderView(position) ? TYPE_HEADER_VIEW : TYPE_CONTENT_VIEW;
        }

        /**
         * With a header count of 1, only position 0 is the header.
         */
        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        protected int getHeaderViewCount() {
            return 1;
        }

        /**
         * These methods change the list only; callers must call notifyDataSetChanged, as the
         * success path of request does.
         */
        public void clear() {
            categorys.clear();
        }

        public void add(CategoryCourseList s) {
            categorys.add(s);
        }

        public void addAll(List<CategoryCourseList> list) {
            categorys.addAll(list);
        }

        /**
         * Returns the adapter's own list object, not a copy.
         */
        public ArrayList<CategoryCourseList> getCategorys() {
            return categorys;
        }

        /**
         * Header row holding the filter spinner; headerView shows only when there is at least one
         * category.
         */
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
                if (categorys != null && categorys.size() > 0) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                // A new listener is set on each bind. Picking a different position stores it in
                // filter, shows a dialog and reloads from the first page, and that reload's
                // notifyDataSetChanged binds this header again. Picking the current position does
                // nothing. Example: filter is 0 and the user picks 2, so request(true) runs with
                // filter 2.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (filter != position) {
                            filter = position;
                            mProgressDialog = new MyProgressDialog(getContext());
                            mProgressDialog.show();
                            request(true);

                            Stat.event(mContext, "我的公开课筛选", "我的公开课筛选[" + position + "]");
                        }
                        filter = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

        /**
         * Row for one category: its name and English name, its courses in a nested ListView, and a
         * button that opens the full list of the category.
         */
        @SuppressWarnings("rawtypes")
        public class ListViewHolder extends BaseViewHolder {

            //ListView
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

            /**
             * A new MainCourseAdapter is made on every bind, so a recycled row never keeps the
             * courses of its previous category.
             */
            private MainCourseAdapter outlineListAdapter;

            public ListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Because of the one-row header offset, position equals categorys.size() only for
                // the last row; with 4 categories, row 4 shows the bottom line.
                if (categorys.size() == position) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }
                // Position minus the header count gives the category index: row 1 maps to index 0.
                CategoryCourseList categoryCourseList = categorys.get(position - getHeaderViewCount());

                if (categoryCourseList == null) {
                    listView.setVisibility(View.GONE);
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                nameTv.setText(categoryCourseList.getName());
                englishNameTv.setText("| " + categoryCourseList.getEnglish_name());
                //课程
                outlineListAdapter = new MainCourseAdapter(mContext);
                courseLv.setAdapter(outlineListAdapter);
                // The group is shown only when the category has courses.
                if (categoryCourseList.getCourses() != null && categoryCourseList.getCourses().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    outlineListAdapter.addAll(categoryCourseList.getCourses());
                } else {
                    listView.setVisibility(View.GONE);
                }
                moreBtn.setText("全部" + categoryCourseList.getAll_number() + "个" + " >");
                // The button appears only when the category's total exceeds 3; for example,
                // all_number 5 shows it and 3 hides it.
                if (categoryCourseList.getAll_number() > 3) {
                    moreBtn.setVisibility(View.VISIBLE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                }
                // The listeners capture this bind's categoryCourseList, so a click acts on the
                // category currently bound to the row.
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(IntentFactory.createMyCourseList(getContext(), categoryCourseList.getId(), 0));
                        Stat.event(mContext, "我的公开课更多", "我的公开课更多[" + categoryCourseList.getName() + "]");
                    }
                });
                //课程列表点击
                courseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CourseInfo courseInfo = categoryCourseList.getCourses().get(position);
                        if (courseInfo != null) {
                            startActivity(IntentFactory.createCourseInfo(getContext(), courseInfo.getId(), courseInfo.getType(), courseInfo.getClass_id()));

                            Stat.event(mContext, "我的公开课", "我的公开课[" + courseInfo.getId() + "]");
                        }
                    }
                });
            }
        }
    }


}

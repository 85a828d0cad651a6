/*
 * Shows the user's training-camp courses in a pull-to-refresh list that is loaded page by page
 * with one reused MainListRequest run through the spice manager. The pull-to-refresh and load-more
 * gestures, and refresh() called by the host activity, all go through request. request adjusts the
 * page state held in mRequest and mRetryPage before sending. Its callback switches the screen
 * between a network-error view, the list, and an empty-course panel whose text and button depend
 * on login state. The inner adapter holds the course list, which the callback clears or appends to
 * before notifying, and binds each course into a card that opens its detail page.
 */
package com.elrato.mochi.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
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
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.camp.MainListRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.SpanUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the main-tab interface so the host activity can force a reload through refresh().
 */
public class MainCampFragment extends BaseFragment implements MainActivity.MainFragmentInterface {

    private RefreshLayout mRefreshLayout;
    private ItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private MainListRequest mRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    private MyProgressDialog mProgressDialog;
    private NoneView mEmptyView;

    private View emptyCourseView;
    private TextView emptyTv;
    private Button lookBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_camp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up first because the first request's callbacks use the refresh layout,
        // the list and the empty views.
        initView(view);

        mProgressDialog = new MyProgressDialog(getContext());
        // Whichever request callback arrives dismisses this dialog.
        mProgressDialog.show();

        // Passing true starts from the first page and replaces any list content.
        request(true);
    }

    private void initView(View view) {
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request(true);

                Stat.event(mContext, "我的训练营", "下拉刷新");
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request(false);

                Stat.event(mContext, "我的训练营", "上拉加载更多");
            }
        });

        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; items arrive only through the request callbacks.
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        emptyCourseView = view.findViewById(R.id.view_empty);
        emptyTv = (TextView) view.findViewById(R.id.tv_empty_content);
        lookBtn = (Button) view.findViewById(R.id.btn_look);
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not logged in: go to login; otherwise switch to the first main tab
                if (!LocalSession.getInstance().hasLogin()) {
                    startActivity(IntentFactory.createLogin(getContext()));
                    MainActivity.isLoginRuccess = true;
                    Stat.event(mContext, "我的训练营", "点击登录");
                } else {
                    EventBus.getDefault().post(new MainTabEvent(0));
                    Stat.event(mContext, "我的训练营", "点击去看看");
                }
            }
        });

        // Sets the empty panel's text and button label for the current login state before any data
        // arrives.
        refreshEmpty();
    }

    /**
     * One request object is reused across calls so its page state carries over. A refresh resets
     * it to the first page, and a load-more advances it by one page unless the previous load-more
     * did not succeed.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new MainListRequest();
        }
        mRequest.setType(1);

        if (isRefresh) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            // Example: page 2 fails and sets mRetryPage, so the next load-more skips nextPage,
            // asks for page 2 again and clears the flag. A refresh clears the flag as well.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }

        // The listener captures isRefresh, so each callback knows which kind of load it answers.
        getSpiceManager().execute(mRequest, new RequestListener<MainListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both finish calls run whichever gesture started the load, so neither spinner is
                // left running.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A failed refresh replaces the whole screen with the network error view. A failed
                // load-more keeps the list and only marks the page for retry.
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

                // A response counts only when it is non-null, reports success and carries data.
                // Anything else goes to the toast branch.
                boolean isSuccess = (response != null && response.isSuccess() && response.getData() != null);


                // The list is made visible before the result is checked, so an unusable response
                // still leaves the list shown.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyCourseView.setVisibility(View.GONE);

                if (isSuccess) {

                    // Only a refresh drops old items and re-enables load-more, which an earlier
                    // empty page may have switched off.
                    if (isRefresh) {
                        mAdapter.clear();
                        mRefreshLayout.resetNoMoreData();
                    }

                    // An empty or null course list means something different for each load. After
                    // a refresh the user has no courses, so the empty panel is shown. After a
                    // load-more the end of the list has been reached.
                    if (response.getData().getCourses()!= null && response.getData().getCourses().size() > 0) {
                        mAdapter.addAll(response.getData().getCourses());
                    } else {
                        if (isRefresh) {
                            emptyCourseView.setVisibility(View.VISIBLE);
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            // Called again here because login state may have changed since
                            // initView last set the text.
                            refreshEmpty();
                        } else if (!isRefresh) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // Only a load-more is marked for retry. An unusable refresh keeps whatever
                    // items the adapter already holds.
                    if (!isRefresh) mRetryPage = true;
                    // The server's message is shown when it has text; otherwise a generic
                    // load-failure message is shown.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                // clear and addAll do not notify the RecyclerView, so this one call redraws the
                // list after every branch.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The lookBtn click listener checks the same login state to choose between opening login and
     * switching to the first tab.
     */
    private void refreshEmpty() {
        if(LocalSession.getInstance().hasLogin()){
            emptyTv.setText("您当前未报名该类型课程" + "\n" + "去挑选您心仪的课程吧！");
            lookBtn.setText("去看看 >");
        }else{
            emptyTv.setText("登录账号查看您的课程");
            lookBtn.setText("立即登录" );
        }
    }

    @Override
    public void refresh() {
        // Without a context no dialog can be built, but the request still runs. Any dialog already
        // showing is dismissed first, so only the new one stays up and referenced.
        if (getContext() != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new MyProgressDialog(getContext());
            mProgressDialog.show();
        }
        request(true);
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        public static final int TYPE_CONTENT_VIEW = 0;
        public static final int TYPE_HEADER_VIEW = 1;
        public static final int TYPE_FOOTER_VIEW = 2;
        /**
         * Backing list for the rows; the row count is its size plus the header count.
         */
        private List<CourseInfo> courses = new ArrayList<>();
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header and content rows inflate different layouts but share one ViewHolder type.
            // Because there are no header positions, only the content case is reached.
            ViewHolder viewHolder = null;
            View view;
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_head, parent, false));
                    break;
                case TYPE_CONTENT_VIEW:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
                    viewHolder = new ViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (isHeaderView(position)) {
                return;
            }
            // Turns an adapter position into a list index; with zero headers the two are equal.
            position = position - getHeaderViewCount();

            final CourseInfo courseInfo = courses.get(position);
            if (courseInfo != null) {
                holder.titleTv.setText(courseInfo.getName());
                // Shows progress as done over total; for example, progress 3 of 10 shows 3/10
                // inside the label.
                holder.tagTv.setText(
                                        "作业进度（" +
                                        courseInfo.getProgress() + "/" +
                                        courseInfo.getProgress_total() +
                                        "）");

                // A positive time shows the start date; zero or a negative value shows the
                // course-ended label instead.
                if (courseInfo.getTime() > 0) {
                    holder.timeTv.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    // time is in seconds
                    holder.timeTv.setText("开课时间：" + sdf.format(new Date(courseInfo.getTime() * 1000L)));
                } else {
                    holder.timeTv.setText("课程已结束");
                    holder.timeTv.setVisibility(View.VISIBLE);
                }
                // The count view is hidden for every course, though its text is still set below.
                holder.numberTv.setVisibility(View.GONE);

                Glide.with(getContext())
                        .load(courseInfo.getImage())
                        .into(holder.thumbIv);
                if (courseInfo.getTotal_count()>0) {
                    SpanUtil.SpanBuilder builder = SpanUtil.create();
                    builder.addSection("剩余名额：");
                    builder.addAbsSizeSection("" + courseInfo.getTotal_count(), 18);
                    // Bold starts at 5, the length of the five-character label added before the
                    // count, so only the count is bold. For example, a count of 12 gives 7
                    // characters, and characters 5 to 7 are bolded.
                    builder.setStyle(Typeface.BOLD, 5, builder.getSpanStrBuilder().length());
                    holder.numberTv.setText(builder.getSpanStrBuilder());
                }else{
                    holder.numberTv.setText("名额已满");
                }

                // The listener is set again on each bind, so a recycled row opens the course it
                // now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(IntentFactory.createCampDetail(getActivity(), courseInfo.getId(), courseInfo.getClass_id(), 0));

                        Stat.event(mContext, "我的训练营", "我的训练营[" + courseInfo.getId() + "]");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list, which setCourses can install, gives zero rows.
            int count = 0;
            if (courses != null) {
                count = courses.size() + getHeaderViewCount();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) return TYPE_HEADER_VIEW;

            return TYPE_CONTENT_VIEW;
        }

        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }


        /**
         * Always zero, so isHeaderView is false for every position and every row is a content row.
         */
        protected int getHeaderViewCount() {
            return 0;
        }

        /**
         * Neither clear nor addAll notifies the RecyclerView; the caller must call
         * notifyDataSetChanged, as the request callback does.
         */
        public void clear() {
            courses.clear();
        }

        public void addAll(List<CourseInfo> courseInfos) {
            courses.addAll(courseInfos);
        }

        /**
         * Replaces the list reference itself, so later clear and addAll calls act on the list
         * passed in.
         */
        public void setCourses(List<CourseInfo> courseInfos) {
            courses = courseInfos;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ll_item)
            LinearLayout itemView;
            @BindView(R.id.iv_thumb)
            AppCompatImageView thumbIv;
            @BindView(R.id.tv_title)
            TextView titleTv;
            @BindView(R.id.tv_tag)
            TextView tagTv;
            @BindView(R.id.tv_time)
            TextView timeTv;
            @BindView(R.id.tv_number)
            TextView numberTv;


            public ViewHolder(View itemView) {
                super(itemView);
                // Binding runs through the generated binding class; an item layout without
                // tv_number makes this throw.
                ButterKnife.bind(this, itemView);
            }
        }
    }



}

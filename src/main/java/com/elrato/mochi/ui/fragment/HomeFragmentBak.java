/*
 * Shows a paged course list under one header row, with pull-to-refresh and load-more, loaded
 * through a single reused MainListRequest that the spice manager runs. onViewCreated builds the
 * views, shows a progress dialog and asks for the first page; pull-to-refresh and the host's
 * refresh() do the same, while load-more asks for the next page. The request callbacks dismiss the
 * dialog, end the refresh and load-more animations, and choose among the network-error view, the
 * list and the empty-course view. They also set mRetryPage so that a failed load-more fetches the
 * same page again. Refresh clears the adapter's course list and each page appends to it.
 */
package com.elrato.mochi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.camp.MainListRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeFragmentBak extends BaseFragment implements MainActivity.MainFragmentInterface {

    private MainListRequest mRequest;
    private ItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;
    private MyProgressDialog mProgressDialog;
    /**
     * Set only by a failed load-more and cleared by every call to request before it runs.
     */
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    /**
     * Visible only after a refresh that succeeds with no courses; every other outcome hides it.
     */
    private View emptyCourseView;
    private Button lookBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        mProgressDialog = new MyProgressDialog(getContext());
        // The dialog stays up until one of the request callbacks dismisses it.
        mProgressDialog.show();
        request(true);
    }

    /**
     * Hooks refresh to a first-page request and load-more to a next-page request, so both gestures
     * share one request object and one page counter.
     */
    private void initView(View view) {
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(false);
            }
        });
        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xff9b9b9b);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter(getContext());

        mRecyclerView.setAdapter(mAdapter);

        emptyCourseView = view.findViewById(R.id.view_empty);
        lookBtn = (Button) view.findViewById(R.id.btn_look);

        // Opens the course list page of the WeChat mini program
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                // When the WeChat client is missing, no request is sent and a toast asks the user
                // to install it.
                if (api.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.path = "pages/courses/main";
                    req.miniprogramType = 0;
                    api.sendReq(req);
                } else {
                    App.getInstance().showToast("请安装微信客户端");
                }
            }
        });
    }

    /**
     * One MainListRequest is reused, so its page state carries over between calls. True restarts
     * at the first page and replaces the list; false asks for the next page, or again for a page
     * whose load-more failed, and appends to it.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new MainListRequest();
        }
        // Example: a load-more fails, so mRetryPage turns true; the next load-more skips nextPage
        // and asks for that same page again, then clears the flag so a later call advances.
        if (isRefresh) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        // The anonymous listener captures isRefresh, so each callback knows whether it answers a
        // refresh or a load-more.
        getSpiceManager().execute(mRequest, new RequestListener<MainListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both are ended because the callback does not track which gesture started the
                // request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed refresh swaps the list for the network-error view; a failed load-more
                // keeps the rows shown and marks its page for retry.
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
                // Usable only with a non-null response, a success flag and non-null data.
                boolean isOk = false;
                if (response != null && response.isSuccess() && response.getData() != null) {
                    isOk = true;
                }
                // The list is shown even when the response is not usable, so rows left from an
                // earlier load come back after an error view.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyCourseView.setVisibility(View.GONE);


                if (isOk) {
                    if (isRefresh) {
                        mAdapter.clear();
                        // Lets load-more run again after an earlier page ended the list.
                        mRefreshLayout.resetNoMoreData();
                    }

                    // A null or empty page ends paging; on refresh it also shows the empty-course
                    // view.
                    if (response.getData().getCourses() == null || response.getData().getCourses().size() <= 0) {
                        if (isRefresh) {
                            emptyCourseView.setVisibility(View.VISIBLE);
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            if (!isRefresh) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        mAdapter.addAll(response.getData().getCourses());
                    }
                } else {
                    // Only a load-more retries its page, since a refresh restarts from the first
                    // page anyway.
                    if (!isRefresh) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Runs on every success path because clear and addAll do not notify the adapter
                // themselves.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void refresh() {
        // The old dialog is dismissed before being replaced, as the callbacks can only dismiss the
        // one held in mProgressDialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        request(true);
    }

    /**
     * Adapter position 0 is the header row; course i sits at position i + 1.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
        public static final int TYPE_CONTENT_VIEW = 0;
        public static final int TYPE_HEADER_VIEW = 1;
        public static final int TYPE_FOOTER_VIEW = 2;

        private List<CourseInfo> courses = new ArrayList<>();
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the two types that getItemViewType returns are handled.
            switch (viewType) {
                case TYPE_CONTENT_VIEW:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
                    return new ViewHolder(view);
                case TYPE_HEADER_VIEW:
                    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_head, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The header row gets no data.
            if (isHeaderView(position)) {
                return;
            }
            // Positions are shifted by the header rows
            final CourseInfo courseInfo = courses.get(position - getHeaderViewCount());
            if (courseInfo != null) {
                holder.titleTv.setText(courseInfo.getName());
                // Shows done and total together, e.g. progress 3 and total 10 give 作业进度（3/10）.
                holder.tagTv.setText("作业进度（" + courseInfo.getProgress() + "/" + courseInfo.getProgress_total() + "）");
                // getTime() is taken as seconds and multiplied by 1000L for Date's milliseconds,
                // e.g. 86400 gives 86,400,000; the long literal keeps the product from overflowing
                // int. Zero or below shows the ended text instead.
                if (courseInfo.getTime() > 0) {
                    holder.timeTv.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    holder.timeTv.setText("开课时间：" + sdf.format(new Date(courseInfo.getTime() * 1000L)));
                } else {
                    holder.timeTv.setText("课程已结束");
                    holder.timeTv.setVisibility(View.VISIBLE);
                }
                // Glide loads the image asynchronously into the thumbnail view.
                Glide.with(getContext()).load(courseInfo.getImage()).into(holder.thumbIv);
                // A new listener is set on every bind so a recycled row opens the course it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(IntentFactory.createCampDetail(getActivity(), courseInfo.getId(), courseInfo.getClass_id()));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Courses plus the header, e.g. 5 courses give 6 rows; with an empty list the header
            // alone still counts as one row.
            return courses != null ? courses.size() + getHeaderViewCount() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            }
            return TYPE_CONTENT_VIEW;
        }

        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        /**
         * Fixed at one; isHeaderView, getItemCount and the index shift in onBindViewHolder all
         * depend on this value.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        public void clear() {
            courses.clear();
        }

        /**
         * Appends without notifying; the caller must call notifyDataSetChanged afterwards.
         */
        public void addAll(List<CourseInfo> courses) {
            this.courses.addAll(courses);
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later clear and addAll change that
         * list.
         */
        public void setCourses(List<CourseInfo> courses) {
            this.courses = courses;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Nullable
            @BindView(R.id.ll_item)
            LinearLayout itemView;

            @Nullable
            @BindView(R.id.iv_thumb)
            AppCompatImageView thumbIv;

            @Nullable
            @BindView(R.id.tv_title)
            TextView titleTv;

            @Nullable
            @BindView(R.id.tv_tag)
            TextView tagTv;

            @Nullable
            @BindView(R.id.tv_time)
            TextView timeTv;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the @BindView fields through the matching ViewBinding class, which may
                // leave any of them null.
                ButterKnife.bind(this, itemView);
            }
        }
    }


}

/*
 * Shows a list of newbie-guide courses under one fixed header row, with a bottom button that
 * submits for a logged-in user. onCreate builds the views, shows a progress dialog and starts the
 * course request through the spice manager. Its callbacks dismiss that dialog, stop any refresh or
 * load-more indicator, and then either refill the adapter or show a toast or the empty view. The
 * submit path checks login first, shows its own dialog and sends a request whose reply only raises
 * a toast on failure. ItemAdapter keeps its own course list and shifts every course row down by
 * the single header position.
 */
package com.elrato.mochi.ui.course;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.course.NewbieGuideCourseRequest;
import com.elrato.mochi.network.course.NewbieGuideSubmitRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuideCourseActivity extends BaseActivity {

    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    /**
     * Built lazily on the first request() call and reused for every later call, including
     * refreshes.
     */
    private NewbieGuideCourseRequest mRequest;

    /**
     * Shared by the load and submit paths; each callback dismisses whichever dialog this field
     * holds at that moment.
     */
    private MyProgressDialog mProgressDialog;
    private View bottomBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_guide_course);
        setTitle("新手引导");
        initView();

        mProgressDialog = new MyProgressDialog(this);
        // Shown before request() so the first callback, success or failure, has a dialog to
        // dismiss.
        mProgressDialog.show();

        request();
    }

    private void initView(){
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more both start disabled, so the listeners below run only if
        // they are switched back on.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        // Fully opaque gray, given as ARGB.
        mEmptyView.setTextColor(0xFF9B9B9B);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        bottomBtn = findViewById(R.id.btn_bottom);
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit(){
        // Without a login the user gets the login prompt and the method returns before any dialog
        // or request is made.
        if(!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(NewbieGuideCourseActivity.this);
            return;
        }else {
            // A fresh dialog replaces the field's reference, so the callbacks below dismiss this
            // one.
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.show();
        }

        // Params are sent as constructed, with nothing set on them.
        NewbieGuideSubmitRequest.Params params = new NewbieGuideSubmitRequest.Params();
        getSpiceManager().execute(new NewbieGuideSubmitRequest(params), new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
            }

            @Override
            public void onRequestSuccess(BaseResponse result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Counts as success only when a result arrived and it reports success.
                boolean success = result != null && result.isSuccess();
                // Whatever the outcome, the empty view is hidden and the list is shown.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (!success) {
                    // The server's message is preferred; a null or empty message falls back to a
                    // fixed toast text.
                    if (result != null && !TextUtils.isEmpty(result.message)) {
                        App.getInstance().showToast(result.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
            }
        });
    }

    private void request(){
        if(mRequest == null) {
            mRequest = new NewbieGuideCourseRequest();
        }
        // The same request object goes out each time, and the listener below handles both
        // outcomes.
        getSpiceManager().execute(mRequest, new RequestListener<NewbieGuideCourseRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Both indicators are stopped on every path, so a refresh spinner never stays
                // running.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // On a network failure the list is swapped for the empty view, which shows a fixed
                // network message.
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setText("网络不给力");
            }

            @Override
            public void onRequestSuccess(NewbieGuideCourseRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Success needs a response, a success flag and non-null data.
                boolean success = response != null && response.isSuccess() && response.getData() != null;
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                // The list is replaced only with a non-empty course list. A failed or empty reply
                // keeps the previous courses and shows a toast, so a refresh returning zero
                // courses leaves the old rows in place.
                if (success && response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
                    // Clearing before addAll keeps a refresh from appending duplicates.
                    mAdapter.clear();
                    mAdapter.addAll(response.getData().getCourses());
                }else{
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                // Runs on both branches so the RecyclerView redraws even when only the header is
                // left.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * An inner class, so the view holders can read courses, mContext and getHeaderViewCount
     * directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int TYPE_HEADER_VIEW = 0x00;
        public static final int TYPE_ITEM_VIEW = 0x01;

        private Context mContext;

        private List<CourseInfo> courses = new ArrayList<>();

        public ItemAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_newbie_guide_course_head, parent, false));
                case TYPE_ITEM_VIEW:
                    return new ListItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_newbie_guide_course_item, parent, false));

            }
            // Reached only for an unknown view type; getItemViewType returns only the two types
            // above.
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            final int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position) ;
                    break;
                case TYPE_ITEM_VIEW:
                    ((ListItemViewHolder) holder).bindView(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One header plus the courses: three courses give four rows, and an empty list still
            // gives one header row.
            return courses == null ? 0 : courses.size() + getHeaderViewCount();
        }

        @Override
        public int getItemViewType(int position) {
            if(isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            }
            return TYPE_ITEM_VIEW;
        }

        /**
         * The header count drives both isHeaderView and the index offset in
         * ListItemViewHolder.bindView.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        private boolean isHeaderView(int position) {
            // With one header, only position 0 is the header.
            return position < getHeaderViewCount();
        }

        public class HeaderViewHolder extends BaseViewHolder {

            @BindView(R.id.tv_title)
            TextView titleTv;
            @BindView(R.id.tv_desc)
            TextView descTv;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

            }
        }

        public class ListItemViewHolder extends BaseViewHolder {

            @Nullable
            @BindView(R.id.cb_course)
            CheckBox checkBox;
            @Nullable
            @BindView(R.id.iv_thumb)
            ImageView imageView;
            @Nullable
            @BindView(R.id.tv_title)
            TextView titleTv;
            @Nullable
            @BindView(R.id.tv_info)
            TextView infoTv;
            @Nullable
            @BindView(R.id.tv_desc)
            TextView descTv;
            @Nullable
            @BindView(R.id.tv_price)
            TextView priceTv;

            public ListItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position) ;
                // Maps the adapter position to a list index by subtracting the header count, so
                // position 1 reads courses[0].
                final CourseInfo Course = courses.get(position - getHeaderViewCount());
                // A null entry leaves the row showing whatever a recycled holder last displayed.
                if(Course != null) {
                    // Glide loads the image into the thumbnail asynchronously, tied to the
                    // adapter's context.
                    Glide.with(mContext).load(Course.getImage()).into(imageView);
                    titleTv.setText(Course.getName());
                    // The info line is hidden when the text is null or empty, so rows without info
                    // take no space.
                    if (!TextUtils.isEmpty(Course.getInfo())) {
                        infoTv.setVisibility(View.VISIBLE);
                        infoTv.setText(Course.getInfo());
                    }else {
                        infoTv.setVisibility(View.GONE);
                    }
                    // Enroll count and price are joined into fixed text, and the price gets a
                    // leading currency sign.
                    descTv.setText("已有" + Course.getEnroll_count() + "人学习");
                    priceTv.setText("¥" + Course.getPrice());
                }
            }
        }

        public void clear(){
            // Does not notify the RecyclerView; the caller must call notifyDataSetChanged, as
            // request() does.
            courses.clear();
        }

        public void addAll(List<CourseInfo> items){
            courses.addAll(items);
        }

        public int getSize(){
            // Counts courses only, so it is one less than getItemCount.
            return courses != null ? courses.size() : 0;
        }
    }
}

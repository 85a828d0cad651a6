/*
 * Shows the user's coupons under three tabs, loading the selected tab page by page from the server
 * into one shared list that the inner adapter renders. Each resume, tab select or reselect goes
 * through refreshData, which shows a progress dialog and requests the first page. Pull-to-refresh
 * also restarts at the first page, while load-more asks for the next one. Replies for a tab that
 * is no longer selected are dropped. The adapter uses a course-style row for the first tab and a
 * plain coupon row for the others, and each row's button opens a follow-up screen.
 */
package com.elrato.mochi.ui.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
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
import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.course.MyCouponRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.SpanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCouponActivity extends BaseActivity {
    private CommonTabLayout mTabLayout;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;

    /**
     * Tab positions double as the request type passed to setType and as the label logged on tab
     * select, so the order matters.
     */
    private String[] tabs = new String[]{"为您推荐", "最近领取", "即将到期"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Index of the selected tab; read by request, by the stale-reply checks and by the adapter's
     * getItemViewType.
     */
    private int currentTab;

    private MyProgressDialog mProgressDialog;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    private MyCouponRequest mRequest;
    /**
     * Backing list for the adapter: a first-page success swaps in a new list, later pages append
     * to it, and failures leave it untouched.
     */
    private List<Coupon> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        setTitle("优惠中心");
        // No request is made here; the first load is started by onResume, which runs after
        // onCreate.
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                String tab = tabs[i];
                if (tab != null) {
                    mTabEntities.add(new TabEntity(tab));
                }
            }
        }
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(currentTab);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at the first page without the progress dialog that
                // refreshData adds.
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the current rows and asks for the following page, or for the
                // same page again after a failed attempt.
                request(false);
            }
        });

        mEmptyView = findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mEmptyView.setText("当前暂无优惠券");

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stored before refreshData so both the request and the adapter see the new tab.
                currentTab = position;
                refreshData();
                Stat.event(MyCouponActivity.this, "优惠中心", tabs[position]);
            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
                refreshData();
            }
        });

        findViewById(R.id.btn_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(MyCouponActivity.this, "优惠中心", "点击领券中心");
                startActivity(IntentFactory.createCouponCenter(MyCouponActivity.this));
            }
        });
    }

    private void refreshData() {
        // A dialog still showing from an earlier refresh is dismissed first, so only one dialog is
        // on screen at a time.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }

    /**
     * Pull-to-refresh and tab changes pass true and start again at the first page. Load-more
     * passes false and advances the page unless the previous load-more did not succeed. The same
     * request object is reused so its page position carries over between calls.
     */
    private void request(boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new MyCouponRequest();
        }
        if (isRefresh) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            // Trace: page 1 is loaded, load-more advances to page 2 and fails, setting mRetryPage;
            // the next load-more skips nextPage, asks for page 2 again and clears the flag, so no
            // page is skipped.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        // The tab index goes in unchanged, so tabs 0, 1 and 2 become request types 0, 1 and 2.
        mRequest.setType(currentTab);
        // Captured so the reply can tell whether the user has since moved to another tab.
        final int requestTab = currentTab;
        getSpiceManager().execute(mRequest, new RequestListener<MyCouponRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A reply for a tab left behind is ignored entirely, so its coupons do not mix
                // into the new tab's list and the newer request handles the dialog and the
                // indicators.
                if (requestTab != currentTab) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A failed first page hides the list and shows the network error text; a failed
                // later page keeps the shown rows and marks the page for retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(MyCouponRequest.Response response) {
                if (requestTab != currentTab) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Success needs a non-null response flagged successful with a non-null data
                // object; anything else falls to the toast branch below.
                boolean isSuccess = false;
                if (response != null && response.isSuccess() && response.getData() != null) {
                    isSuccess = true;
                }
                // The list is shown by default and swapped back to the empty view only when a
                // first page comes back with no coupons.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (isSuccess) {
                    if (isRefresh) {
                        // A first page replaces the list rather than extending it, so rows from an
                        // earlier tab or page set are dropped.
                        coupons = new ArrayList<>();
                    }
                    if (response.getData().getCoupons() != null && response.getData().getCoupons().size() > 0) {
                        coupons.addAll(response.getData().getCoupons());
                    } else {
                        // An empty later page changes nothing visible; the rows already shown
                        // stay.
                        if (isRefresh) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setText("当前暂无优惠券");
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A rejected later page is retried on the next load-more; the server's message
                    // is preferred for the toast when it is not empty.
                    if (!isRefresh) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Runs on every handled reply, including failures reported inside the response, so
                // the rows match the current list.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current tab from page one each time the screen comes to the foreground,
        // which also covers its first display.
        refreshData();
    }

    /**
     * Reads the activity's coupons and currentTab directly; each holder binds itself from
     * coupons.get(position).
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int VIEW_LIST_COURSE = 0;
        public static final int VIEW_LIST_ITEM = 1;

        private Context mContext;

        public ItemAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_LIST_COURSE:
                    return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_coupon_course, parent, false));
                case VIEW_LIST_ITEM:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_coupon_item, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            return coupons != null ? coupons.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on the selected tab, not the row: every row of tab 0 uses the
            // course layout, every row of the other tabs the plain one.
            if (currentTab == 0) {
                return VIEW_LIST_COURSE;
            }
            return VIEW_LIST_ITEM;
        }

        public class CourseViewHolder extends BaseViewHolder {
            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;
            @BindView(R.id.tv_price)
            TextView priceTv;
            @BindView(R.id.btn_use)
            Button useBtn;
            @BindView(R.id.tv_tag)
            TextView tagTv;
            @BindView(R.id.view_triangle)
            View triangleView;

            public CourseViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                final Coupon coupon = coupons.get(position);
                if (coupon != null) {
                    // The tutor image is loaded only when course, tutor and face path all exist;
                    // otherwise the default avatar is set so a recycled row does not keep another
                    // coupon's image.
                    if (coupon.getCourse() != null && coupon.getCourse().getTutor() != null && !TextUtils.isEmpty(coupon.getCourse().getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext, coupon.getCourse().getTutor().getFace(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                    }

                    // Type 0 is an amount off stored in hundredths, e.g. a reduce_money of 1500
                    // becomes 15.0 before formatting; type 1 shows the discount value with a 折
                    // suffix.
                    if (coupon.getType() == 0) {
                        priceTv.setText("可省" + NumberUtils.doubleString(coupon.getReduce_money() / 100f) + "元");
                    } else if (coupon.getType() == 1) {
                        priceTv.setText(NumberUtils.doubleString(coupon.getDiscount()) + "折");
                    }
                    if (coupon.getCourse() != null) {
                        nameTv.setText(coupon.getCourse().getName());
                        descTv.setText("共" + coupon.getCourse().getLesson_count() + "节 | 已有" + coupon.getCourse().getEnroll_count() + "人在学习");
                    }
                    // The triangle marker and the tag text are shown or hidden together, depending
                    // on whether the coupon carries a tag.
                    if (!TextUtils.isEmpty(coupon.getTag())) {
                        triangleView.setVisibility(View.VISIBLE);
                        tagTv.setVisibility(View.VISIBLE);
                        tagTv.setText(coupon.getTag());
                    } else {
                        tagTv.setVisibility(View.GONE);
                        triangleView.setVisibility(View.GONE);
                    }
                    // The button is disabled once the coupon is marked as used; a new listener is
                    // set on each bind so it refers to this row's coupon.
                    useBtn.setEnabled(!coupon.isIs_use());
                    useBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A coupon tied to a course opens that course's detail screen and logs
                            // the course id; one without a course opens the coupon-course screen
                            // for the coupon id.
                            if (coupon.getCourse() != null) {
                                startActivity(IntentFactory.createCourseInfo(MyCouponActivity.this, coupon.getCourse().getId(), coupon.getCourse().getType(), coupon.getCourse().getClass_id()));
                                Stat.eventUmeng(MyCouponActivity.this, "coupon_center_click", "id", "" + coupon.getCourse().getId());
                            } else {
                                startActivity(IntentFactory.createCouponCourse(MyCouponActivity.this, coupon.getId()));
                            }
                            Stat.event(MyCouponActivity.this, "优惠中心", "去使用");
                        }
                    });
                }
            }
        }

        public class ListViewHolder extends BaseViewHolder {
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_time)
            TextView timeTv;
            @BindView(R.id.tv_desc)
            TextView descTv;
            @BindView(R.id.tv_price)
            TextView priceTv;
            @BindView(R.id.tv_type_name)
            TextView typeNameTv;
            @BindView(R.id.btn_use)
            Button useBtn;

            public ListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                final Coupon coupon = coupons.get(position);
                if (coupon != null) {
                    typeNameTv.setText(coupon.getType_name());
                    nameTv.setText(coupon.getTitle());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    // Times are epoch seconds turned into milliseconds with 1000L, keeping the
                    // product in long range. Both set gives a from-to range, only an end time
                    // gives a valid-until line, and neither clears the text so a recycled row
                    // drops old dates.
                    if (coupon.getStart_time() > 0 && coupon.getEnd_time() > 0) {
                        timeTv.setText("有效时间：" + simpleDateFormat.format(new Date(coupon.getStart_time() * 1000L)) + "-" + simpleDateFormat.format(new Date(coupon.getEnd_time() * 1000L)));
                    } else if (coupon.getEnd_time() > 0) {
                        timeTv.setText("有效至：" + simpleDateFormat.format(new Date(coupon.getEnd_time() * 1000L)));
                    } else {
                        timeTv.setText("");
                    }
                    descTv.setText(coupon.getDesc());
                    // An amount coupon shows a currency sign section at absolute size 16 followed
                    // by the amount, e.g. 250 becomes 2.5 before formatting; a type 1 coupon shows
                    // its discount instead.
                    if (coupon.getType() == 0) {
                        SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                        spanBuilder.addAbsSizeSection("¥ ", 16);
                        spanBuilder.addSection("" + NumberUtils.doubleString(coupon.getReduce_money() / 100f));
                        priceTv.setText(spanBuilder.getSpanStrBuilder());
                    } else if (coupon.getType() == 1) {
                        priceTv.setText(NumberUtils.doubleString(coupon.getDiscount()) + "折");
                    }
                    useBtn.setEnabled(!coupon.isIs_use());
                    useBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every plain coupon opens the coupon-course screen for its id,
                            // whether or not a course is attached.
                            startActivity(IntentFactory.createCouponCourse(MyCouponActivity.this, coupon.getId()));
                            Stat.event(MyCouponActivity.this, "优惠中心", "去使用");
                        }
                    });
                }
            }
        }
    }
}

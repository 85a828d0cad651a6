/*
 * Shows a paged, pull-to-refresh list of coupons split across two tabs, and lets the user claim a
 * coupon. The selected tab index is sent as the coupon type on a single reused
 * CouponCenterRequest. A refresh resets its page and replaces the coupons list, while load-more
 * advances the page and appends to the list. Responses for a tab that is no longer selected are
 * dropped. ItemAdapter reads the activity's coupons list at bind time, and each row's claim button
 * calls getCoupon, which sends a CouponGetRequest and marks the row claimed on success.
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
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.course.CouponCenterRequest;
import com.elrato.mochi.network.course.CouponGetRequest;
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

public class CouponCenterActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    /**
     * Created on the first request and reused afterwards, so it carries the current page number
     * across refreshes, load-mores and tab switches.
     */
    private CouponCenterRequest mRequest;

    private RefreshLayout mRefreshLayout;

    private NoneView mEmptyView;

    private MyProgressDialog mProgressDialog;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    /**
     * Backing data for the adapter, which looks it up on every bind. A refresh swaps in a new list
     * and load-more appends to it, so replacing the reference before notifying is enough.
     */
    private List<Coupon> coupons = new ArrayList<>();

    private String[] tabs = {"立减券", "折扣券"};
    private CommonTabLayout mTabLayout;
    /**
     * Built from tabs in initView, skipping null titles; the positions the tab layout reports
     * index this list.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Index of the selected tab, also sent as the coupon type. It starts at 0, so the first load
     * is for the first tab.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById call there reads from
        // it.
        setContentView(R.layout.activity_coupon_center);
        setTitle("优惠中心");

        initView();

        // Initial load for the default tab, shown with the progress dialog.
        refreshData();
    }

    private void initView() {
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    mTabEntities.add(new TabEntity(tabs[i]));
                }
            }
        }
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setTabData(mTabEntities);
        // This cannot reach the select listener, which is only attached further down in this
        // method.
        mTabLayout.setCurrentTab(currentTab);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down reloads from the first page. Pulling up fetches the next page, or the same
        // page again after a failed load-more.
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

        // The empty view also serves as the error view: request shows it in place of the list
        // after a failed refresh or an empty first page.
        mEmptyView = this.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Selecting or reselecting a tab reloads that tab from the first page; only a real
        // selection is logged.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                refreshData();

                Stat.event(CouponCenterActivity.this, "领券中心", tabs[position]);
            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
                refreshData();
            }
        });
    }

    /**
     * Any dialog still showing is dismissed before a new one replaces the field, so the earlier
     * dialog is not left on screen without a reference.
     */
    private void refreshData() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }

    /**
     * When isRefresh is true the request starts over at the first page; when false it asks for
     * more. Example: after a page loads, load-more calls nextPage; if that load fails, mRetryPage
     * is set, so the next load-more skips nextPage, asks for the same page again and then clears
     * the flag.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new CouponCenterRequest();
        }
        if (isRefresh) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        // the selected tab index doubles as the coupon type
        mRequest.setType(currentTab);
        // The tab is captured so each callback can tell whether the user switched tabs while the
        // request was in flight. A stale response is ignored so it cannot overwrite the new tab's
        // list.
        final int requestTab = currentTab;
        getSpiceManager().execute(mRequest, new RequestListener<CouponCenterRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (requestTab != currentTab) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Both indicators are stopped, since either gesture may have started this request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A failed first page replaces the list with the error view. A failed load-more
                // keeps the existing rows and flags the page for a retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(CouponCenterRequest.Response response) {
                if (requestTab != currentTab) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Success needs a non-null response that reports success and carries data;
                // anything else is handled as a failure below.
                boolean isSuccess = false;
                if (response != null && response.isSuccess() && response.getData() != null) {
                    isSuccess = true;
                }

                // The list is shown by default and hidden again below only when a refreshed first
                // page comes back empty.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (isSuccess) {
                    if(isRefresh){
                        // The adapter reads this field on each bind, so notifyDataSetChanged below
                        // picks up the new list.
                        coupons = new ArrayList<>();
                    }
                    if (response.getData().getCoupons() != null && response.getData()
                            .getCoupons().size() > 0) {
                        coupons.addAll(response.getData().getCoupons());
                    } else {
                        if(isRefresh) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed load-more retries the same page next time. The toast prefers the
                    // server's message and falls back to a fixed text.
                    if (!isRefresh) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Rebinds every row, even when nothing was added, as with an empty load-more.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter over the activity's coupons list. As an inner class it reads that field and calls
     * getCoupon directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int VIEW_LIST_COURSE = 0;
        public static final int VIEW_LIST_ITEM = 1;
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_LIST_COURSE:
                    return new CourseViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.activity_my_coupon_course, parent, false));
                case VIEW_LIST_ITEM:
                    return new ListViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.activity_my_coupon_item, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Filling the row is left to the holder, which looks up coupons by the position it is
            // given.
            holder.bindView(position);
        }

        /**
         * Row for one coupon, showing its title, type name, validity dates, price and a claim
         * button.
         */
        public class ListViewHolder extends BaseViewHolder {
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;
            @BindView(R.id.tv_price)
            TextView priceTv;
            @BindView(R.id.tv_time)
            TextView timeTv;
            @BindView(R.id.tv_type_name)
            TextView typeNameTv;
            @BindView(R.id.btn_use)
            Button useBtn;

            public ListViewHolder(View v) {
                super(v);
            }

            @Override
            public void bindView(final int position) {
                super.bindView(position);
                // Position must lie within coupons; a null entry skips every update.
                final Coupon coupon = coupons.get(position);
                if (coupon != null) {
                    typeNameTv.setText(coupon.getType_name());
                    nameTv.setText(coupon.getTitle());

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    // Times are in seconds and multiplied by 1000 for Date. With both times set,
                    // the row shows a start-end range; with only an end, it shows an expiry date.
                    // Otherwise the text is cleared, so a recycled row does not keep an old date.
                    if (coupon.getStart_time() > 0 && coupon.getEnd_time() > 0) {
                        timeTv.setText("有效时间：" + dateFormat
                                .format(new Date(coupon.getStart_time() * 1000L)) + "-" + dateFormat
                                .format(new Date(coupon.getEnd_time() * 1000L)));
                    } else if (coupon.getEnd_time() > 0) {
                        timeTv.setText("有效至：" + dateFormat
                                .format(new Date(coupon.getEnd_time() * 1000L)));
                    } else {
                        timeTv.setText("");
                    }

                    descTv.setText(coupon.getDesc());

                    // Type 0 shows an amount off: reduce_money is divided by 100, so 1250 becomes
                    // 12.5 before NumberUtils.doubleString formats it, with the currency sign at
                    // size 16 and the number at size 30. Type 1 shows the discount value followed
                    // by the discount suffix.
                    if (coupon.getType() == 0) {
                        SpanUtil.SpanBuilder builder = SpanUtil.create();
                        builder.addAbsSizeSection("¥ ", 16);
                        builder.addAbsSizeSection("" + NumberUtils
                                .doubleString(coupon.getReduce_money() / 100f), 30);
                        priceTv.setText(builder.getSpanStrBuilder());
                    } else if (coupon.getType() == 1) {
                        priceTv.setText(NumberUtils.doubleString(coupon.getDiscount()) + "折");
                    }

                    useBtn.setText("领取");
                    // An already-claimed coupon disables the button. The listener captures this
                    // position so getCoupon can rebind just this row.
                    useBtn.setEnabled(!coupon.isIs_use());
                    useBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCoupon(position, coupon);
                        }
                    });
                }
            }
        }

        /**
         * Course-style row showing the tutor avatar, the course name and counts, the saving text
         * and an optional tag.
         */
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

            public CourseViewHolder(View v) {
                super(v);
            }

            @Override
            public void bindView(final int position) {
                super.bindView(position);
                final Coupon coupon = coupons.get(position);
                if (coupon != null) {
                    // Falls back to the default avatar when the course, tutor or face path is
                    // missing. Setting it explicitly keeps a recycled row from showing another
                    // tutor's face.
                    if (coupon.getCourse() != null && coupon.getCourse()
                            .getTutor() != null && !TextUtils
                            .isEmpty(coupon.getCourse().getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext,
                                coupon.getCourse().getTutor().getFace(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                    }

                    // Uses the same type rule as the list row, but as plain text, so a
                    // reduce_money of 1250 shows a saving of 12.5.
                    if (coupon.getType() == 0) {
                        priceTv.setText("可省" + NumberUtils
                                .doubleString(coupon.getReduce_money() / 100f) + "元");
                    } else if (coupon.getType() == 1) {
                        priceTv.setText(NumberUtils.doubleString(coupon.getDiscount()) + "折");
                    }

                    if (coupon.getCourse() != null) {
                        nameTv.setText(coupon.getCourse().getName());
                        descTv.setText("共" + coupon.getCourse().getLesson_count() + "节 | 已有" + coupon
                                .getCourse().getEnroll_count() + "人在学习");
                    }

                    // The tag and its triangle are always shown or hidden together.
                    if (!TextUtils.isEmpty(coupon.getTag())) {
                        triangleView.setVisibility(View.VISIBLE);
                        tagTv.setVisibility(View.VISIBLE);
                        tagTv.setText(coupon.getTag());
                    }else{
                        tagTv.setVisibility(View.GONE);
                        triangleView.setVisibility(View.GONE);
                    }

                    useBtn.setEnabled(!coupon.isIs_use());
                    useBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }

        // every coupon in this screen uses the list item layout
        @Override
        public int getItemViewType(int position) {
            return VIEW_LIST_ITEM;
        }

        @Override
        public int getItemCount() {
            // The count follows the current coupons list, so it changes whenever request replaces
            // or extends that list.
            return coupons.size();
        }
    }

    /**
     * Claims one coupon by its id. On success the coupon is marked used and only its row is
     * rebound, which disables its button. On failure the server's message or a fallback text is
     * shown. Every outcome is logged with Stat.event.
     */
    private void getCoupon(final int position, final Coupon coupon) {
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        Stat.event(this, "领券中心", "点击领取");

        CouponGetRequest request = new CouponGetRequest();
        request.setId(coupon.getId());
        getSpiceManager().execute(request, new RequestListener<BaseResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                App.getInstance().showToast("网络不给力");
                Stat.event(CouponCenterActivity.this, "领券中心", "网络不给力");
            }

            @Override
            public void onRequestSuccess(BaseResponse response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                boolean isSuccess = false;
                if (response != null && response.isSuccess()) {
                    isSuccess = true;
                }

                if (isSuccess) {
                    App.getInstance().showToast("领取成功");
                    // This is the same Coupon object held in coupons, so the rebind at position
                    // reads the new claimed state.
                    coupon.setIs_use(true);
                    mAdapter.notifyItemChanged(position);

                    Stat.event(CouponCenterActivity.this, "领券中心", "领取成功");
                } else {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);

                        Stat.event(CouponCenterActivity.this, "领券中心", response.message);
                    } else {
                        App.getInstance().showToast("领取失败");

                        Stat.event(CouponCenterActivity.this, "领券中心", "领取失败");
                    }
                }
            }
        });
    }
}

/*
 * Shows a training-camp course page as one RecyclerView. The first row is always a header with the
 * banner, price, start date, tab strip and description. The rows after it are outline groups or
 * assignment cards, chosen by the selected tab and by whether the user is enrolled. request()
 * loads pages of CampDetailRequest: a refresh replaces the course, enrolment, coupon, gold and
 * contact data and rebuilds the tab list, while a load-more only appends outline groups and
 * assignments. showEnrollMenu prices an order from the course price, the coupon selected in
 * couponItemAdapter and the user's gold, then either opens a payment screen or calls buy(), which
 * posts CourseEnrollPayRequest and may start WeChat pay. ItemAdapter reads the activity fields
 * directly when it counts and binds rows, so any change to them must be followed by a notify call.
 */
package com.elrato.mochi.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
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
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.LessonInfo;
import com.elrato.mochi.model.ReviewInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.camp.CampDetailRequest;
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.ui.adapter.AssignmentReviewAdapter;
import com.elrato.mochi.ui.adapter.CouponItemAdapter;
import com.elrato.mochi.ui.adapter.OutlineListAdapter;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.CourseInfoGridAdapter;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.ui.view.dialog.PayAddContactDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.DialogUtils;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Screen state lives in fields that ItemAdapter and its holders read on every bind. currentTab and
 * isEnroll together decide which rows exist, which request type is sent and which header block is
 * visible.
 */
public class CampDetailActivity extends BaseFragmentActivity {

    /**
     * Outline groups for the enrolled outline tab. Each successful refresh replaces this with a
     * new empty list, each page appends to it, and initGroupData mirrors it into dataBeanList.
     */
    public List<CampDetailRequest.Outline> outline;
    /**
     * Last lesson the user reached. When it is non-null the header shows a resume row and blurs
     * the banner.
     */
    public LessonInfo recently;
    /**
     * Course from the latest refresh. When it is null the empty view is shown and the enroll
     * button is hidden.
     */
    public CourseInfo course;
    /**
     * Assignment cards for the assignments tab, reset on refresh and appended on load-more.
     * Adapter position p maps to index p minus the single header row.
     */
    public List<AssignmentInfo> assignments;
    /**
     * Filled from the launching intent extras "id" and "class_id", with 0 as the default. Both ids
     * are sent with every detail request and stat event.
     */
    private int courseId;
    private int classId;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Rows for the outline list. Expanding a group inserts a child row directly after its parent
     * in this same list.
     */
    private List<GroupBean> dataBeanList = new ArrayList<>();
    private ItemAdapter mAdapter;
    /**
     * One request object is reused so its paging state carries from call to call. resetPage and
     * nextPage move it before each execute.
     */
    private CampDetailRequest mRequest;
    private MyProgressDialog mProgressDialog;
    /**
     * Index into the current tab list, so the same value means different content. With enrolment,
     * 1 is the outline and 2 is the assignments; without enrolment, 1 is the assignments.
     */
    private int currentTab = 0;
    private NoneView mEmptyView;
    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * Labels used until the first successful response. setTabData then replaces both this array
     * and mTabEntities.
     */
    private String[] tabs = {"课程详情", "课程大纲", "优秀作业"};
    private View enrollView;
    private TextView priceTv;
    private TextView countTv;
    private View enrollBtn;
    /**
     * Enrolment flag from the last refresh. It chooses the tab set, the request type, the header
     * price row and the visibility of the enroll bar.
     */
    private boolean isEnroll;
    private IWXAPI wxApi;
    private MyCustomDialog buyDialog;
    /**
     * Coupons of the current course. couponItemAdapter tracks the chosen one as an index into this
     * list, and a negative index means no coupon.
     */
    private List<Coupon> coupons;
    private CouponItemAdapter couponItemAdapter;
    private MyCustomDialog couponDialog;
    /**
     * Gold the user can spend, in the same hundredths unit as the price. Any value above zero
     * shows the gold row in the buy sheet.
     */
    private int goldAmount;
    /**
     * Optional follow-up prompt from the last refresh, shown by addContact after a payment or
     * class-choice result.
     */
    private CampDetailRequest.AddContact addContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_detail);
        setTitle("课程详情");
        initView();
        // Without an intent both ids stay 0 and are still sent.
        if (getIntent() != null) {
            courseId = getIntent().getIntExtra("id", 0);
            classId = getIntent().getIntExtra("class_id", 0);
        }
        mProgressDialog = new MyProgressDialog(CampDetailActivity.this);
        mProgressDialog.show();
        request(true);
    }

    /**
     * Builds the views and listeners once. The tab entities start from the three initial labels
     * and are rebuilt after the first response.
     */
    private void initView() {
        couponItemAdapter = new CouponItemAdapter(this);
        // The WeChat API object is created and registered with the app id before any payment can
        // start.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    mTabEntities.add(new TabEntity(tabs[i]));
                }
            }
        }
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh reloads page one and replaces the data; load-more fetches the next page
        // and appends to it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                request(false);
            }
        });
        mEmptyView = findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mEmptyView.setText("查无课程信息");
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter uses this callback to keep an outline group or its new child row in view
        // after expanding or collapsing.
        mAdapter.setOnScrollListener(new OnScrollListener() {
            @Override
            public void scrollTo(int position) {
                mRecyclerView.scrollToPosition(position);
            }
        });
        enrollView = findViewById(R.id.view_enroll);
        priceTv = findViewById(R.id.tv_price);
        countTv = findViewById(R.id.tv_count);
        enrollBtn = findViewById(R.id.btn_enroll);
        // Enrolling first opens the class chooser with request code 3. onActivityResult then
        // reloads the page and offers the contact prompt.
        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Stat.event(CampDetailActivity.this, "训练营详情", "点击立即报名", "id=" + courseId + "&class_id=" + classId);
                startActivityForResult(IntentFactory.createOpenCourseChoose(CampDetailActivity.this, "" + courseId, classId), 3);
            }
        });
    }

    /**
     * Rebuilds the labels and tab entities from isEnroll, so it must run after isEnroll is read
     * from a refresh. The header picks up mTabEntities on its next bind.
     */
    private void setTabData() {
        //是否是已经报名了（true:全部，false:除了课程大纲）
        if (isEnroll)
        {
            tabs = new String[]{ "课程详情","视频列表", "优秀作业"};
        }else {
            tabs = new String[]{ "课程详情", "优秀作业"};
        }
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    mTabEntities.add(new TabEntity(tabs[i]));
                }
            }
        }
    }

    /**
     * Adds one parent row per non-null outline group. Each ID is the group's 1-based position in
     * outline as a string, for example "1" for the first group, and getCurrentPosition looks rows
     * up by it. A null or empty outline leaves dataBeanList empty.
     */
    private void initGroupData() {
        dataBeanList.clear();
        if (outline == null || outline.size() == 0) {
            return;
        }
        // The loop counts from 1 so each id equals the group's position. A skipped null entry
        // leaves a gap, for example ids "1" and "3".
        for (int i = 1; i <= outline.size(); i++) {
            CampDetailRequest.Outline outline = this.outline.get(i - 1);
            if (outline == null) {
                continue;
            }
            GroupBean parentBean = new GroupBean();
            parentBean.setID("" + i);
            parentBean.setType(GroupBean.PARENT_ITEM);
            parentBean.setParentTxt(outline.getGroup_name());
            dataBeanList.add(parentBean);
        }
    }

    /**
     * Sends one detail request for the current tab. With isRefresh true it restarts paging and, on
     * success, replaces all page data; with false it asks for the next page and only appends.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new CampDetailRequest();
        }

        mRequest.id = courseId;
        mRequest.classId = classId;

        //如果没有报名，点击课程大纲，则切换为优秀作业
        if (!isEnroll && currentTab == 1)
        {
            mRequest.type = 2;
        }else {
            mRequest.type = currentTab;
        }



        // Paging has to be set before execute, because the reused request carries the page number.
        if (isRefresh) {
            mRequest.resetPage();
        } else {
            mRequest.nextPage();
        }

        // Callbacks arrive through the activity's spice manager. Both paths stop the progress
        // dialog and both refresh-layout spinners.
        getSpiceManager().execute(mRequest, new RequestListener<CampDetailRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed load-more keeps the rows already shown. Only a failed refresh swaps in
                // the network-error view.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(CampDetailRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A response counts only if it is non-null, successful and carries data. Otherwise
                // a toast shows the server message, or a generic text when there is none.
                boolean isSuccess = response != null && response.isSuccess() && response.getData() != null;
                // The list is made visible even for an unsuccessful response, so rows from earlier
                // data stay on screen.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (isSuccess) {
                    if (isRefresh) {
                        recently = response.getData().getRecently();
                        course = response.getData().getCourse();
                        isEnroll = response.getData().isIs_enroll();
                        goldAmount = response.getData().getGold_amount();

                        addContact = response.getData().getAdd_contact();
                        // New empty lists drop the previous tab's rows before the appends below,
                        // so a refresh never mixes pages from two tabs.
                        outline = new ArrayList<>();
                        assignments = new ArrayList<>();
                        if (course == null)
                        {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }else {
                            coupons = response.getData().getCourse().getCoupon();

                            // total_count is the number of seats left. A value of zero or below
                            // shows the full label, and further down it also hides the enroll
                            // button.
                            countTv.setText(course.getTotal_count() > 0?"仅剩" + course.getTotal_count():"名额已满");
                            // Prices are stored in hundredths, so 19900 becomes 199.0 before
                            // NumberUtils formats it.
                            String price = NumberUtils.doubleString(course.getPrice() / 100.0F);
                            priceTv.setText("¥" + price);
                        }
                        // The tabs depend on the new isEnroll, so they are rebuilt here, before
                        // the adapter is notified.
                        setTabData();
                        // Enrolled users never see the enroll bar. INVISIBLE rather than GONE
                        // keeps the bar's layout when no seats are left.
                        if (isEnroll)
                            enrollView.setVisibility(View.GONE);
                        else {
                            enrollView.setVisibility(View.VISIBLE);
                            if (course != null && course.getTotal_count() > 0)
                                enrollBtn.setVisibility(View.VISIBLE);
                            else
                                enrollBtn.setVisibility(View.INVISIBLE);
                        }

                    }
                    // Runs for refresh and load-more alike. After a refresh these are the first
                    // page's rows in the freshly cleared list.
                    if (response.getData().getOutline() != null && response.getData().getOutline().size() > 0){
                        outline.addAll(response.getData().getOutline());
                    }
                    // Runs after every successful load, so parent rows always match outline. This
                    // also drops any child rows that were expanded before.
                    initGroupData();
                    if (response.getData().getAssignments() != null && response.getData().getAssignments().size() > 0) {
                        assignments.addAll(response.getData().getAssignments());
                    }
                    // A non-empty start message pops the contact dialog with its QR code, on every
                    // successful load that carries one.
                    if (!TextUtils.isEmpty(response.getData().getCourse_start_message()))
                    {
                        DialogUtils.showContact(CampDetailActivity.this,response.getData().getContact_qrcode(),response.getData().getCourse_start_message());
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // A full notify is needed because the tab set, the header content and the row
                // count may all have changed together.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the bottom purchase sheet and computes the amount to pay in hundredths: the course
     * price first, then the selected coupon, then gold. Each call inflates a new sheet, so a
     * coupon change closes the old sheet and calls this method again to recompute.
     */
    public void showEnrollMenu() {
        View contentView = View.inflate(this, R.layout.dialog_camp_buy, null);
        buyDialog = new MyCustomDialog(this, contentView, R.style.ActionSheetDialogStyle);

        buyDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        buyDialog.show();

        TextView priceTv = contentView.findViewById(R.id.tv_price);
        View view_discounts = contentView.findViewById(R.id.view_discounts);
        TextView discountsTv = contentView.findViewById(R.id.tv_discounts);
        View view_gold = contentView.findViewById(R.id.view_gold);
        TextView goldTv = contentView.findViewById(R.id.tv_gold);
        TextView totalPriceTv = contentView.findViewById(R.id.tv_total_price);

        // Working totals in hundredths. totalPirce keeps the undiscounted price for the rate-based
        // coupon.
        int price = 0;
        int discountsPrice = 0;
        int goldTotalPrice = 0;
        if (course != null) price += course.getPrice();
        float totalPirce = price;
        priceTv.setText("¥ " + NumberUtils.doubleString(totalPirce / 100.0F));

        // The selected index must point into coupons. getSelectedCoupon below zero means no
        // coupon, and the row then shows how many coupons are available.
        if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0) {
            Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
            if (coupon != null) {
                // Type 0 applies only once the price reaches the threshold getMoney. For example,
                // a price of 19900 with threshold 10000 and reduction 2000 leaves 17900. Below the
                // threshold nothing is deducted and the label keeps its layout text.
                if (coupon.getType() == 0 && coupon.getMoney() <= price) {
                    //满减优惠券
                    discountsTv.setText("优惠" + NumberUtils.doubleString(coupon.getReduce_money() / 100.0F) + "元");
                    discountsPrice = coupon.getReduce_money();
                    price -= discountsPrice;
                } else if (coupon.getType() == 1) {
                    //折扣券
                    discountsTv.setText(NumberUtils.doubleString(coupon.getDiscount()) + "折优惠券");
                    // Type 1 is a rate out of ten. A discount of 8 on 19900 gives round(19900 * 8
                    // / 10) = 15920, which becomes the price to pay.
                    discountsPrice = Math.round(totalPirce * coupon.getDiscount() / 10);
                    price = discountsPrice;
                }
            } else {
                discountsTv.setText((coupons != null ? coupons.size() : 0) + "张可用优惠券");
            }
        } else {
            discountsTv.setText((coupons != null ? coupons.size() : 0) + "张可用优惠券");
        }

        //是否可以使用金币折扣
        if (goldAmount > 0)
        {
            view_gold.setVisibility(View.VISIBLE);
            // When gold covers the whole remainder the price drops to 0, which later sends the buy
            // button to buy() instead of the payment screen.
            if (goldAmount >= price)
            {
                goldTotalPrice = price;
                goldTv.setText("抵扣 ¥"+NumberUtils.doubleString(goldTotalPrice / 100.0F));
                price = price - goldTotalPrice;
                goldTotalPrice = price;
            }else {
                goldTotalPrice = goldAmount;
                goldTv.setText("抵扣 ¥"+NumberUtils.doubleString(goldTotalPrice / 100.0F));
                price = price - goldTotalPrice;
            }

        }else {
            view_gold.setVisibility(View.GONE);
        }

        // The total shown is the price after the coupon and gold steps, in the same hundredths
        // unit.
        totalPriceTv.setText("¥ " + NumberUtils.doubleString(price / 100.0F));

        // The click listeners need final copies of the computed amounts, fixed at the moment this
        // sheet was built.
        final int finalPrice = price;
        final int finalGoldTotalPrice = goldTotalPrice;
        // Tapping the discount row opens the coupon list, which reopens this sheet once a choice
        // is made.
        view_discounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponDialog();
                Stat.event(CampDetailActivity.this, "训练营详情支付", "点击优惠券", "id=" + courseId + "&class_id=" + classId);
            }
        });

        contentView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buyDialog != null)
                    buyDialog.dismiss();
                // A positive amount goes to the payment screen with request code 2, along with the
                // coupon id (0 when none) and the gold used. Zero or less goes straight to buy().
                if (finalPrice > 0) {
                    int couponId = 0;
                    if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0) {
                        Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
                        if (coupon != null) couponId = coupon.getId();
                    }
                    startActivityForResult(IntentFactory.createPay(CampDetailActivity.this, course, couponId, getUtmSource(),finalPrice,finalGoldTotalPrice), 2);
                } else {
                    buy();
                }
            }
        });
        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buyDialog != null)
                    buyDialog.dismiss();
                Stat.event(CampDetailActivity.this, "训练营详情支付", "点击关闭支付框", "id=" + courseId + "&class_id=" + classId);
            }
        });
    }

    /**
     * Posts an enrolment payment with the course, class, source and coupon. The server's answer
     * then chooses between WeChat pay, a finished gold payment and an error toast.
     */
    private void buy() {
        Stat.event(this, "训练营详情支付", "点击确认支付", "id=" + courseId + "&class_id=" + classId);
        // Without login it shows the login prompt and sends nothing.
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);
            Stat.event(this, "训练营详情支付", "支付未登录", "id=" + courseId + "&class_id=" + classId);
            return;
        }
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        CourseEnrollPayRequest mRequest = new CourseEnrollPayRequest();
        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
        params.setCourseId(courseId);
        // The class id comes from the loaded course, not from the intent extra, so this needs a
        // non-null course.
        params.setClassId(course.getClass_id());
        params.setUtmSource(getUtmSource());
        if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0) {
            Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
            if (coupon != null) params.setCouponId(coupon.getId());
        }
        mRequest.setParams(params);

        // This call uses the application's spice manager rather than the activity's.
        App.getInstance().getSpiceManager().execute(mRequest, new RequestListener<CourseEnrollPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("支付失败");
                Stat.event(CampDetailActivity.this, "训练营详情支付", "支付网络不给力", "id=" + courseId + "&class_id=" + classId);
            }

            @Override
            public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    // Payment data is passed to WXPayEntryActivity. Its answer returns as request
                    // code 1 with a pay_result extra.
                    if (response.isSuccess() && response.getData() != null) {
                        Stat.event(CampDetailActivity.this, "训练营详情支付", "微信支付", "id=" + courseId + "&class_id=" + classId);
                        Intent intent = new Intent(CampDetailActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        startActivityForResult(intent, 1);

                    } else if (response.code == 1) {
                        if (buyDialog != null)
                            buyDialog.dismiss();
                        App.getInstance().showToast("金币支付成功");
                        mProgressDialog = new MyProgressDialog(CampDetailActivity.this);
                        mProgressDialog.show();
                        request(true);
                        Stat.event(CampDetailActivity.this, "训练营详情支付", "金币支付成功", "id=" + courseId + "&class_id=" + classId);
                    } else {
                        App.getInstance().showToast(response.message);
                        Stat.event(CampDetailActivity.this, "训练营详情支付", response.message, "id=" + courseId + "&class_id=" + classId);
                    }
                } else {
                    App.getInstance().showToast("获取支付凭证错误");
                    Stat.event(CampDetailActivity.this, "训练营详情支付", "获取支付凭证错误", "id=" + courseId + "&class_id=" + classId);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                mProgressDialog = new MyProgressDialog(this);
                mProgressDialog.show();
                request(true);
            } else if (requestCode == 1) {
                //微信支付回调
                String payResult = data.getExtras().getString("pay_result");
                if (payResult == null) {
                    App.getInstance().showToast("未知消息");
                    Stat.event(CampDetailActivity.this, "训练营详情支付", "支付回调未知消息", "id=" + courseId + "&class_id=" + classId);
                    return;
                }
                switch (payResult) {
                    case "success":
                        App.getInstance().showToast("支付成功");
                        break;
                    case "fail":
                        App.getInstance().showToast("支付失败");
                        break;
                    case "cancel":
                        App.getInstance().showToast("支付已取消");
                        break;
                    case "invalid":
                        App.getInstance().showToast("未安装支付插件");
                        break;
                    default:
                        App.getInstance().showToast("未知消息");
                        break;
                }
                Stat.event(CampDetailActivity.this, "训练营详情支付", payResult, "id=" + courseId + "&class_id=" + classId);
                // A result dialog follows every known or unknown outcome. Only its confirm button
                // reloads the page and offers the contact prompt.
                PayResultDialog dialog = new PayResultDialog(CampDetailActivity.this, "wx");
                dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                    @Override
                    public void onOkClick() {
                        mProgressDialog = new MyProgressDialog(CampDetailActivity.this);
                        mProgressDialog.show();
                        request(true);
                        addContact();
                        Stat.event(CampDetailActivity.this, "训练营详情支付", "点击支付完成", "id=" + courseId + "&class_id=" + classId);
                    }

                    @Override
                    public void onCancelClick() {
                        Stat.event(CampDetailActivity.this, "训练营详情支付", "点击支付遇到问题", "id=" + courseId + "&class_id=" + classId);
                    }
                });
                dialog.show();
            } else if (requestCode == 3) {
                mProgressDialog = new MyProgressDialog(this);
                mProgressDialog.show();
                request(true);
                addContact();
            }
        }
        // The base class is called last, after the result has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when there is no contact data. The confirm button runs the server-provided jump
     * action when one exists.
     */
    private void addContact() {
        if (addContact == null) return;
        PayAddContactDialog dialog = new PayAddContactDialog(this);
        dialog.setContent(addContact.getContent());
        dialog.setBtnStr(addContact.getBtnStr());
        dialog.setOnClickListener(new PayAddContactDialog.OnClickListener() {
            @Override
            public void onOkClick() {
                Stat.event(CampDetailActivity.this, "训练营详情支付", "点击添加顾问", "id=" + courseId + "&class_id=" + classId);
                if (addContact.getJump() != null) {
                    addContact.getJump().runAction(CampDetailActivity.this);
                }
            }

            @Override
            public void onCancelClick() {
                Stat.event(CampDetailActivity.this, "训练营详情支付", "取消添加顾问", "id=" + courseId + "&class_id=" + classId);
            }
        });
        dialog.show();
    }

    /**
     * Only stores the id. It takes effect on the next request().
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Only stores the id. It takes effect on the next request() and on later stat events.
     */
    public void setClassId(int classId) {
        this.classId = classId;
    }

    @Override
    public void onBackPressed() {
        // Lets the video player consume the back press first, for example to leave full screen.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Row 0 is always the header. The rows after it come from dataBeanList on an enrolled user's
     * outline tab, or from assignments on the assignments tab. Row count and type are read from
     * currentTab and isEnroll at call time, so those fields must not change without a notify.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.BaseViewHolder> {

        public static final int TYPE_CONTENT_VIEW = 0;
        public static final int TYPE_HEADER_VIEW = 1;
        public static final int TYPE_FOOTER_VIEW = 2;
        public static final int TYPE_PARENT_ITEM = 3;
        public static final int TYPE_CHILD_ITEM = 4;
        public static final int TYPE_OUTLINE_ITEM = 5;
        private OnScrollListener mOnScrollListener;
        private Context mContext;
        /**
         * Inserts or removes the single child row under an outline group and keeps the affected
         * row in view.
         */
        private ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onExpandChildren(GroupBean bean) {
                // Finds the parent by its id string. The child goes at the next index.
                int currentPosition = getCurrentPosition(bean.getID());
                GroupBean childBean = getChildDataBean(bean);
                //对于错误的结果，不添加子条目
                if (childBean == null) return;
                add(childBean, currentPosition + 1);
                // After the insert, a parent at size - 2 means the new child is now the last row,
                // so the list scrolls to it.
                if (currentPosition == dataBeanList.size() - 2 && mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(currentPosition + 1);
                }
            }

            @Override
            public void onHideChildren(GroupBean bean) {
                int currentPosition = getCurrentPosition(bean.getID());
                // A group with no recorded child bean removes nothing.
                if (bean.getChildBean() == null) return;
                remove(currentPosition + 1);
                if (mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(currentPosition);
                }
            }
        };

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_camp_detail_head, parent, false));
                case TYPE_CONTENT_VIEW:
                    return new AssignmentViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_camp_detail_assignment, parent, false));
                case TYPE_PARENT_ITEM:
                    return new ParentViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_camp_detail_parent, parent, false));
                case TYPE_CHILD_ITEM:
                    return new ChildViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_camp_detail_child, parent, false));
                case TYPE_OUTLINE_ITEM:
                    return new OutlineViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_camp_detail_outline, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position);
                    break;
                case TYPE_CONTENT_VIEW:
                    ((AssignmentViewHolder) holder).bindView(position);
                    break;
                case TYPE_PARENT_ITEM:
                    ((ParentViewHolder) holder).bindView(position);
                    break;
                case TYPE_CHILD_ITEM:
                    ((ChildViewHolder) holder).bindView(position);
                    break;
                case TYPE_OUTLINE_ITEM:
                    ((OutlineViewHolder) holder).bindView(position);
                    break;
                default:
                    break;
            }

        }

        @Override
        public int getItemCount() {
            switch (currentTab) {
                case 0:
                    return getHeaderViewCount();
                case 1:
                    if (isEnroll)
                        return getHeaderViewCount() + dataBeanList.size();
                    else
                        return getHeaderViewCount() + (assignments != null ? assignments.size() : 0);
                case 2:
                    return getHeaderViewCount() + (assignments != null ? assignments.size() : 0);
                default:
                    return 0;
            }
        }

        /**
         * One header row. Every data row's list index is its position minus this count.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) return TYPE_HEADER_VIEW;
            //未报名时第二个标签显示优秀作业
            if (!isEnroll &&  currentTab == 1)
            {
                return TYPE_CONTENT_VIEW;
            }
            if (currentTab == 1)
                return TYPE_OUTLINE_ITEM;
            else if (currentTab == 2)
                return TYPE_CONTENT_VIEW;
            else
                return TYPE_FOOTER_VIEW;
        }

        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        /**
         * Sets whether load-more is allowed. Tabs filled by a single fetch finish with no more
         * data; assignment tabs reset so the next page can load.
         */
        private void refreshLayout() {
            switch (currentTab) {
                case 0:
                    mRefreshLayout.finishRefreshWithNoMoreData();
                    break;
                case 1:
                    if (isEnroll)
                        mRefreshLayout.finishRefreshWithNoMoreData();
                    else
                        mRefreshLayout.resetNoMoreData();
                    break;
                case 2:
                    mRefreshLayout.resetNoMoreData();
                    break;
                default:
                    break;
            }
        }

        /**
         * 增加条目
         *
         * @param data     数据
         * @param position 位置
         */
        public void add(GroupBean data, int position) {
            // The position indexes dataBeanList and is also the adapter position that gets
            // notified.
            dataBeanList.add(position, data);
            notifyItemInserted(position);
        }

        /**
         * 移除条目
         *
         * @param position 位置
         */
        protected void remove(int position) {
            dataBeanList.remove(position);
            notifyItemRemoved(position);
        }

        protected int getCurrentPosition(String id) {
            // A linear search that ignores case. It returns -1 when no row carries the id.
            for (int i = 0; i < dataBeanList.size(); i++) {
                if (id.equalsIgnoreCase(dataBeanList.get(i).getID())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 返回子条目数据对象
         *
         * @param bean 父条目对象
         * @return 子条目数据对象
         */
        private GroupBean getChildDataBean(GroupBean bean) {
            // Always builds a new child row that copies the parent's texts.
            GroupBean childBean = new GroupBean();
            childBean.setType(GroupBean.CHILD_ITEM);
            childBean.setParentTxt(bean.getParentTxt());
            childBean.setChildTxt(bean.getChildTxt());

            return childBean;
        }

        public void setOnScrollListener(OnScrollListener mOnScrollListener) {
            this.mOnScrollListener = mOnScrollListener;
        }

        public class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bindView(int position) {

            }
        }

        /**
         * Binds the whole top section and the tab strip. It also drives the refresh-layout state,
         * because it rebinds after each tab change and each data load.
         */
        public class HeaderViewHolder extends BaseViewHolder {

            @BindView(R.id.iv_banner)
            ImageView thumbIv;
            @BindView(R.id.tv_title)
            TextView titleTv;
            @BindView(R.id.tv_price)
            TextView priceTv;
            @BindView(R.id.iv_time_check)
            ImageView timeCheckIv;
            @BindView(R.id.tv_time)
            RTextView timeTv;
            @BindView(R.id.tab_layout)
            CommonTabLayout tabLayout;
            @BindView(R.id.tv_info)
            HtmlTextView infoTv;
            @BindView(R.id.view_study)
            View studyView;
            @BindView(R.id.tv_study)
            TextView studyTv;
            @BindView(R.id.btn_study)
            Button studyBtn;
            @BindView(R.id.tv_head_empty)
            TextView emptyTv;
            @BindView(R.id.jz_video)
            JzvdStd jzVideo;
            @BindView(R.id.view_free_video)
            View freeView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(final int position) {
                super.bindView(position);
                // The resume row appears only when a recent lesson exists.
                if (recently != null) {
                    studyView.setVisibility(View.VISIBLE);
                    studyTv.setText("最近学到：" + recently.getName());
                    studyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Stat.event(mContext, "训练营详情", "最近学到[" + recently.getId() + "]", "id=" + courseId + "&class_id=" + classId);
                            // The resume button opens the camp video with the course's class id
                            // and the lesson's video id.
                            startActivity(IntentFactory.createCampVideo(mContext, recently.getId(), course.getClass_id(),recently.getVideo_id()));
                        }
                    });
                } else {
                    studyView.setVisibility(View.GONE);
                }
                if (course != null) {
                    if (!TextUtils.isEmpty(course.getName())) {
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText(course.getName());
                    } else {
                        titleTv.setVisibility(View.GONE);
                    }
                    // Enrolled users see no price in the header.
                    if (isEnroll)
                        priceTv.setVisibility(View.GONE);
                    else {
                        priceTv.setVisibility(View.VISIBLE);
                        String price = NumberUtils.doubleString(course.getPrice() / 100.0F);
                        SpannableStringBuilder builder = new SpannableStringBuilder("价格 ￥" + price);
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFE34215);
                        // Both spans start at index 3, after the label and the space, so for "价格
                        // ￥99" the red 18dp style covers "￥99".
                        builder.setSpan(redSpan, 3, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) Dip2Px.dp2px(18));
                        builder.setSpan(sizeSpan, 3, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        priceTv.setText(builder);
                    }
                    // Start time is in seconds, hence the multiply by 1000. A time of zero or
                    // below hides the date and its check icon.
                    if (course.getTime() > 0) {
                        timeTv.setVisibility(View.VISIBLE);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                        timeTv.setText(sdf.format(new Date(course.getTime() * 1000L)) + " 开课");
                        // Enrolled users see plain grey text; others get an orange bordered pill
                        // next to the check icon.
                        if (isEnroll) {
                            timeCheckIv.setVisibility(View.GONE);
                            timeTv.setBorderWidth(0, 0, 0);
                            timeTv.setTextColor(0xFF9B9B9B);
                        } else {
                            timeCheckIv.setVisibility(View.VISIBLE);
                            timeTv.setCornerRadius(5);
                            timeTv.setBorderWidth(1, 1, 1);
                            timeTv.setBorderColor(0xFFF5A623, 0xFFF5A623, 0xFFF5A623);
                            timeTv.setTextColor(0xFFF5A623);
                            timeTv.setPadding(20,0,20,0);
                        }
                    } else {
                        timeTv.setVisibility(View.GONE);
                        timeCheckIv.setVisibility(View.GONE);
                    }
                    // A resume row blurs the banner with radius 20; otherwise the image loads
                    // unchanged.
                    if (recently != null)
                    {
                        Glide.with(CampDetailActivity.this).load(course.getImage()).transform(new BlurTransformation(20)).into(thumbIv);
                    }else {
                        Glide.with(CampDetailActivity.this).load(course.getImage()).into(thumbIv);
                    }

                    // The banner is hidden only when there is no resume row and no image. This
                    // method never sets it visible again.
                    if (recently == null && TextUtils.isEmpty(course.getImage()))
                    {
                        thumbIv.setVisibility(View.GONE);
                    }
                    // The free preview video appears only on the details tab.
                    if (! TextUtils.isEmpty(course.getFree_video())  && currentTab == 0)
                    {
                        freeView.setVisibility(View.VISIBLE);
                        jzVideo.setUp(course.getFree_video(), "");
                    }else {
                        freeView.setVisibility(View.GONE);
                    }
                }

                // Tab data is set on every bind, so a new tab set from setTabData shows after the
                // next notify.
                tabLayout.setTabData(mTabEntities);
                tabLayout.setCurrentTab(currentTab);
                tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // A tab switch changes the rows through a notify, fixes the load-more
                        // state and refetches page one for the new tab.
                        currentTab = position;
                        notifyDataSetChanged();
                        refreshLayout();
                        request(true);
                        // The stat label reads tabs at the new index, from the array setTabData
                        // built.
                        Stat.event(mContext, "训练营详情", "" + tabs[currentTab], "id=" + courseId + "&class_id=" + classId);
                    }

                    @Override
                    public void onTabReselect(int position) {
                        // Tapping the current tab again reloads it the same way, without a stat
                        // event.
                        currentTab = position;
                        notifyDataSetChanged();
                        refreshLayout();
                        request(true);
                    }
                });

                // On the details tab, description images are joined into img tags, so two urls
                // give two tags rendered by the HTML view. Plain info HTML is the fallback, and an
                // empty text is the last case.
                if (currentTab == 0) {
                    infoTv.setVisibility(View.VISIBLE);
                    emptyTv.setVisibility(View.GONE);
                    if (course != null && course.getInfo_images() != null && course.getInfo_images().size() > 0)
                    {
                        StringBuffer strBuf = new StringBuffer();
                        for (String s : course.getInfo_images())
                        {
                            strBuf.append("<img src=\""+s+"\"/>");
                        }
                        HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(infoTv, null, true);
                        infoTv.setHtml(strBuf.toString(),imageGetter);
                    }else if (course != null && ! TextUtils.isEmpty(course.getInfo())) {
                        HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(infoTv, null, true);
                        infoTv.setHtml(course.getInfo(), imageGetter);
                    } else {
                        emptyTv.setVisibility(View.VISIBLE);
                        infoTv.setVisibility(View.GONE);
                        emptyTv.setText("");
                    }
                    mRefreshLayout.finishRefreshWithNoMoreData();
                } else if (isEnroll && currentTab == 1 && outline.size() <= 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                    infoTv.setVisibility(View.GONE);
                    emptyTv.setText("无大纲信息");
                    mRefreshLayout.finishRefreshWithNoMoreData();
                } else if ((currentTab == 1 && !isEnroll) || (currentTab == 2 && isEnroll)) {
                    if (assignments == null || assignments.size() <= 0) {
                        emptyTv.setVisibility(View.VISIBLE);
                        infoTv.setVisibility(View.GONE);
                        emptyTv.setText("暂无优秀作业");
                        mRefreshLayout.finishRefreshWithNoMoreData();
                    }else {
                        infoTv.setVisibility(View.GONE);
                        emptyTv.setVisibility(View.GONE);
                    }
                } else {
                    infoTv.setVisibility(View.GONE);
                    emptyTv.setVisibility(View.GONE);
                }

                // Runs after the branches above so the last word on load-more depends on the tab
                // alone.
                refreshLayout();
            }
        }

        /**
         * Binds one assignment card: author, good tag, relative time, text, image grid and the
         * list of reviews.
         */
        public class AssignmentViewHolder extends BaseViewHolder {
            @BindView(R.id.user_assignment_face)
            UserFaceView faceView;
            @BindView(R.id.tv_assignment_username)
            TextView nameTv;
            @BindView(R.id.tv_assignment_time)
            TextView timeTv;
            @BindView(R.id.tv_assignment_content)
            TextView contentTv;
            @BindView(R.id.gv_assignment_images)
            GridView imagesGv;
            @BindView(R.id.rl_tutor)
            RelativeLayout tutorRl;
            @BindView(R.id.user_tutor_face)
            UserFaceView faceTutorView;
            @BindView(R.id.tv_tutor_username)
            TextView nameTutorTv;
            @BindView(R.id.tv_tutor_time)
            TextView timeTutorTv;
            @BindView(R.id.list_review_view)
            ListView mListView;
            @BindView(R.id.tv_tag)
            TextView tagTv;
            @BindView(R.id.rl_review_title)
            RelativeLayout reviewTitleRl;

            private CourseInfoGridAdapter imagesAdapter;

            private AssignmentReviewAdapter mReviewAdapter;

            public AssignmentViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // The index is the adapter position minus the header row.
                AssignmentInfo info = assignments.get(position - getHeaderViewCount());
                if (info == null) {
                    return;
                }
                if (info.getAuthor() != null) {
                    faceView.setUser(info.getAuthor(), true);
                    nameTv.setText(info.getAuthor().getName());
                }

                if (info.isIs_good()) {
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setVisibility(View.GONE);
                }
                // ctime is in seconds and is shown relative to now.
                timeTv.setText(DateUtils.getRelativeTimeSpanString(info.getCtime() * 1000L));
                if (!TextUtils.isEmpty(info.getContent())) {
                    contentTv.setVisibility(View.VISIBLE);
                    contentTv.setText(info.getContent());
                } else {
                    contentTv.setVisibility(View.GONE);
                }
                // A new grid adapter on every bind keeps the images of recycled cards from mixing.
                imagesAdapter = new CourseInfoGridAdapter(CampDetailActivity.this);
                imagesGv.setAdapter(imagesAdapter);
                imagesAdapter.clear();
                final List<ImageItem> imageList = info.getImages();
                if (imageList != null && imageList.size() > 0) {
                    // The column count equals the image count up to three: 1, then 2, then 3 for
                    // any larger count.
                    if (imageList.size() == 1)
                    {
                        imagesGv.setNumColumns(1);
                    }else if (imageList.size() == 2)
                    {
                        imagesGv.setNumColumns(2);
                    }else {
                        imagesGv.setNumColumns(3);
                    }
                    imagesAdapter.addAll(imageList);
                }
                imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clicks whose row id is negative open nothing.
                        if (l < 0) {
                            return;
                        }
                        Intent intent = new Intent(CampDetailActivity.this, AllImageViewPagerActivity.class);
                        intent.putExtra("entrance", 3);
                        intent.putExtra("current_img_position", i);
                        // The full image list and the tapped index go to the pager with entrance
                        // 3.
                        intent.putParcelableArrayListExtra("array", (ArrayList) imageList);
                        startActivity(intent);
                        Stat.event(CampDetailActivity.this, "训练营详情", "优秀作业图预览", "id=" + courseId + "&class_id=" + classId);
                    }
                });

                mReviewAdapter = new AssignmentReviewAdapter(mContext);
                mListView.setAdapter(mReviewAdapter);
                mReviewAdapter.clear();

                if (info.getReviews() != null && info.getReviews().size() > 0) {
                    //取第一条点评中的导师信息
                    ReviewInfo reviewInfo = info.getReviews().get(0);
                    if (reviewInfo != null && reviewInfo.getUser() != null) {
                        tutorRl.setVisibility(View.VISIBLE);
                        faceTutorView.setUser(reviewInfo.getUser(), false);
                        nameTutorTv.setText(reviewInfo.getUser().getName());
                        mReviewAdapter.setTutor(reviewInfo.getUser());
                    }
                    // Review time comes from the first review, in seconds, formatted as a day.
                    int createAt = info.getReviews().get(0).getCreate_at();
                    timeTutorTv.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(createAt * 1000L));
                    mReviewAdapter.addAll(info.getReviews());
                } else {
                    tutorRl.setVisibility(View.GONE);
                }
                mReviewAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Binds one outline group as a header that toggles an inline lesson list. The expand flag
         * lives on the outline bean, so it survives rebinding and view recycling.
         */
        public class OutlineViewHolder extends BaseViewHolder {
            @BindView(R.id.tv_group_name)
            TextView nameTv;
            @BindView(R.id.lv_outline)
            ListView listView;
            @BindView(R.id.view_container)
            View containerView;
            @BindView(R.id.iv_arraw)
            ImageView arrawView;

            private OutlineListAdapter outlineListAdapter;

            public OutlineViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                if (outline == null || outline.size() == 0) return;
                // The index is the adapter position minus the header row, read straight from
                // outline.
                final CampDetailRequest.Outline outlineBean = outline.get(position - getHeaderViewCount());
                if (outlineBean != null) {
                    nameTv.setText(outlineBean.getGroup_name());
                    // -180 degrees marks an expanded group and 0 a collapsed one; bind sets the
                    // angle directly without animation.
                    if (outlineBean.isExpand()) {
                        arrawView.setRotation(-180.0f);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        arrawView.setRotation(0.0f);
                        listView.setVisibility(View.GONE);
                    }
                    outlineListAdapter = new OutlineListAdapter(mContext);
                    listView.setAdapter(outlineListAdapter);
                    if (outlineBean.getLesson() != null && outlineBean.getLesson().size() > 0) {
                        outlineListAdapter.addAll(outlineBean.getLesson());
                    }
                    // A click flips the bean's flag and animates between the same two angles that
                    // bind uses.
                    containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (outlineBean.isExpand()) {
                                listView.setVisibility(View.GONE);
                                outlineBean.setExpand(false);
                                rotationExpandIcon(-180.0f, 0.0f);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                outlineBean.setExpand(true);
                                rotationExpandIcon(0.0f, -180.0f);
                            }
                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            final CampDetailRequest.Lesson lesson = outlineBean.getLesson().get(i);
                            // A locked lesson shows its unlock date, stored in seconds, and opens
                            // nothing.
                            if (lesson.getIs_lock()) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                                showDialogNoCancel("将于\n" + sdf.format(new Date(lesson.getLock_time() * 1000L)) + "解锁");
                                return;
                            }
                            switch (lesson.getType()) {
                                //（0：视频；1：课后作业；2：课后解析；3：课前提问；4：导师课件；5：课程评价）
                                case 1:
                                    Stat.event(CampDetailActivity.this, "训练营详情课程大纲", "课后作业[" + lesson.getLesson_id() + "]", "id=" + courseId + "&class_id=" + classId);
                                    startActivity(IntentFactory.createCampAssignmentList(mContext, lesson.getLesson_id(), course.getClass_id()));
                                    break;
                                case 2:
                                    Stat.event(CampDetailActivity.this, "训练营详情课程大纲", "课后解析[" + lesson.getLesson_id() + "]", "id=" + courseId + "&class_id=" + classId);
                                    startActivity(IntentFactory.createOpenCourseRecord(mContext, "" + lesson.getLesson_id(), course.getClass_id(), getUtmSource()));
                                    break;
                                case 5:
                                    Stat.event(CampDetailActivity.this, "训练营详情课程大纲", "课程评价[" + lesson.getLesson_id() + "]", "id=" + courseId + "&class_id=" + classId);
                                    startActivity(IntentFactory.createOpenCourseScoreList(mContext, "" + lesson.getLesson_id(), lesson.getName(), course.getClass_id()));
                                    break;
                                case 3:
                                    Stat.event(CampDetailActivity.this, "训练营详情课程大纲", "课前提问[" + lesson.getLesson_id() + "]", "id=" + courseId + "&class_id=" + classId);
                                    startActivity(IntentFactory.createOpenCourseQuestionList(mContext, "" + lesson.getLesson_id(), course.getClass_id()));
                                    break;
                                case 0:
                                    Stat.event(CampDetailActivity.this, "训练营详情课程大纲", "视频[" + lesson.getLesson_id() + "]", "id=" + courseId + "&class_id=" + classId);
                                    startActivity(IntentFactory.createCampVideo(mContext, lesson.getLesson_id(), course.getClass_id(),lesson.getVideo_id()));
                                    break;
                                case 4:
                                    Stat.event(CampDetailActivity.this, "训练营详情课程大纲", "导师课件[" + lesson.getLesson_id() + "]", "id=" + courseId + "&class_id=" + classId);
                                    // Courseware needs at least one url, or the tap does nothing
                                    // beyond the stat event.
                                    if (lesson == null || lesson.getType() != 4 || lesson.getCourseware() == null || lesson.getCourseware().size() <= 0)
                                        return;
                                    try {
                                        // Image courseware opens every url in the pager. Anything
                                        // else opens only the first url with a VIEW intent, and
                                        // any exception from starting it is dropped.
                                        if (isImage(lesson)) {
                                            Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                                            intent.putExtra("entrance", 0);
                                            intent.putStringArrayListExtra("image_list", lesson.getCourseware());
                                            mContext.startActivity(intent);
                                        } else {
                                            String url = lesson.getCourseware().get(0);
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(url);
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }

                                    } catch (Exception e) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }

            /**
             * Returns true only for a type-4 lesson whose first courseware url ends with .jpg,
             * .png, .jpeg or .gif. The match is case-sensitive, so ".JPG" counts as not an image.
             */
            public boolean isImage(CampDetailRequest.Lesson lesson) {
                if (lesson == null) {
                    return false;
                } else {
                    if (lesson.getType() != 4) {
                        return false;
                    } else {
                        if (lesson.getCourseware() != null && lesson.getCourseware().size() > 0) {
                            String url = lesson.getCourseware().get(0);
                            if (!TextUtils.isEmpty(url) && (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".gif"))) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            }

            /**
             * Animates the arrow over 300 ms. Below API 11 the arrow keeps its old angle until the
             * next bind.
             */
            private void rotationExpandIcon(float from, float to) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
                    valueAnimator.setDuration(300);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            arrawView.setRotation((Float) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.start();
                }
            }
        }

        /**
         * Binds a group row from dataBeanList. Expanding and collapsing go through
         * itemClickListener, which inserts or removes the child row, and then the flag flips.
         */
        public class ParentViewHolder extends BaseViewHolder {

            @BindView(R.id.iv_arraw)
            ImageView arrawView;
            @BindView(R.id.tv_group_name)
            TextView nameTv;
            @BindView(R.id.view_container)
            View containerView;

            public ParentViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // The index is the adapter position minus the header row.
                final GroupBean groupBean = dataBeanList.get(position - getHeaderViewCount());
                if (groupBean != null) {
                    nameTv.setText(groupBean.getParentTxt());
                    if (groupBean.isExpand()) {
                        // 90 degrees marks an expanded group.
                        arrawView.setRotation(90.0f);
                    } else {
                        arrawView.setRotation(0.0f);
                    }
                    containerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener runs before the flag flips and finds the row by the
                            // group's id.
                            if (groupBean.isExpand()) {
                                itemClickListener.onHideChildren(groupBean);
                                groupBean.setExpand(false);
                                rotationExpandIcon(90.0f, 0.0f);
                            } else {
                                itemClickListener.onExpandChildren(groupBean);
                                groupBean.setExpand(true);
                                rotationExpandIcon(0.0f, 90.0f);
                            }
                        }
                    });
                }
            }

            /**
             * Same arrow animation as the outline holder, but over 500 ms and through 90 degrees.
             */
            private void rotationExpandIcon(float from, float to) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
                    valueAnimator.setDuration(500);
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            arrawView.setRotation((Float) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.start();
                }
            }
        }

        /**
         * Binds nothing beyond the base class, so its views keep their layout values.
         */
        public class ChildViewHolder extends BaseViewHolder {
            @BindView(R.id.iv_icon)
            ImageView iconView;
            @BindView(R.id.tv_child_name)
            TextView nameTv;

            public ChildViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
            }
        }
    }

    /**
     * Row model for dataBeanList. A parent carries the id and the group name, and a child copies
     * the parent's texts; isExpand is flipped by the group row's click.
     */
    public class GroupBean {

        public static final int PARENT_ITEM = 0;  // 父条目
        public static final int CHILD_ITEM = 1; // 子条目
        private int type;   // 类型，父条目或者子条目
        private boolean isExpand;
        private GroupBean childBean;

        /**
         * An id string derived from position, which getCurrentPosition matches case-insensitively.
         */
        private String ID;       // 标识
        private String parentTxt;  // 父条目内容
        private String childTxt;   // 子条目内容

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public GroupBean getChildBean() {
            return childBean;
        }

        public void setChildBean(GroupBean childBean) {
            this.childBean = childBean;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getParentTxt() {
            return parentTxt;
        }

        public void setParentTxt(String parentTxt) {
            this.parentTxt = parentTxt;
        }

        public String getChildTxt() {
            return childTxt;
        }

        public void setChildTxt(String childTxt) {
            this.childTxt = childTxt;
        }
    }

    /**
     * Lets ItemAdapter ask the activity's RecyclerView to scroll to a position.
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }

    /**
     * Expand and collapse callbacks for a group row, called with that row's bean.
     */
    public interface ItemClickListener {
        void onExpandChildren(GroupBean bean);

        void onHideChildren(GroupBean bean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared media player when the screen is destroyed.
        MediaPlayerManager.getInstance().destroy();
    }

    /**
     * Shows a full-screen, non-cancelable coupon list over the buy sheet. Any choice closes the
     * list and reopens the sheet, so the price is recomputed from couponItemAdapter's selection.
     */
    private void showCouponDialog() {
        if (coupons == null || coupons.size() == 0) return;
        View contentView = View.inflate(this, R.layout.dialog_coupon_list, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponItemAdapter.setCoupons(coupons);
        if (course != null) {
            // The adapter receives the undiscounted price in whole units, for example 199.0 for
            // 19900.
            couponItemAdapter.setTotalPrice((float) course.getPrice() / 100.0f);
        }
        recyclerView.setAdapter(couponItemAdapter);
        couponItemAdapter.setOnCouponsListener(new CouponItemAdapter.OnCouponsListener() {
            @Override
            public void onClose() {
                if (couponDialog != null) couponDialog.dismiss();
                Stat.event(CampDetailActivity.this, "训练营优惠券选择", "返回支付页面", "id=" + courseId + "&class_id=" + classId);
            }

            @Override
            public void onItemClickListener(int position) {
                if (buyDialog != null)
                    buyDialog.dismiss();
                showEnrollMenu();
                if (couponDialog != null)
                    couponDialog.dismiss();
                Coupon coupon = coupons.get(position);
                if (coupon != null)
                    Stat.event(CampDetailActivity.this, "训练营优惠券选择", "优惠券选择[" + coupon.getId() + "]", "id=" + courseId + "&class_id=" + classId);
            }
        });
        couponDialog = new MyCustomDialog(this, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this), contentView, R.style.dialog);
        // Back does not close it; only onClose, a choice or the bottom button do.
        couponDialog.setCancelable(false);
        couponDialog.show();

        contentView.findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An index of -1 clears the coupon, so the reopened sheet charges without one.
                couponItemAdapter.setSelectedCoupon(-1);
                mAdapter.notifyDataSetChanged();
                if (buyDialog != null)
                    buyDialog.dismiss();
                showEnrollMenu();
                if (couponDialog != null)
                    couponDialog.dismiss();
                Stat.event(CampDetailActivity.this, "训练营优惠券选择", "不使用优惠券", "id=" + courseId + "&class_id=" + classId);
            }
        });
    }
}

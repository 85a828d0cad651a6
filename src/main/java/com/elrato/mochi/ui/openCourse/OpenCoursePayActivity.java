/*
 * Shows an enrollment checkout for a course's lessons, turns the current selection into a payable
 * price, and hands payment to WeChat or a separate pay page. Lessons come either from the
 * launching Intent or from an enroll-info request. Both paths seed a selection map held by the
 * list adapter, and refreshBuy rebuilds every price row from that map, the coupon index held by
 * the coupon adapter and the loaded data. Discounts apply in a fixed order: activity rate, coupon,
 * bundle discount for lessons, then gold, and the result lands in paymentPrice and deductGold.
 * Tapping buy either opens the pay page for course types 5 and 7 or sends an enroll-and-pay
 * request. That request's reply opens the WeChat pay screen, and results come back through
 * onActivityResult and end in toGuide.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.network.openCourse.OpenCourseEnrollRequest;
import com.elrato.mochi.ui.adapter.CouponItemAdapter;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCoursePayAdapter;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 公开课报名页
 */

public class OpenCoursePayActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate, and its clicks go to onBuyClick; refreshBuy sets its
     * enabled state and the amount shown on it.
     */
    @BindView(R.id.open_course_choose_btn_buy)
    public Button buyBtn;
    /**
     * Lives in the list footer rather than the activity layout, so it is looked up in
     * initFooterView instead of bound; code touching it must run after that call.
     */
    public CheckBox checkAllCb;
    public TextView checkAllTv;
    @BindView(R.id.open_course_choose_lv_course)
    public ListView courseLv;
    /**
     * Looked up by id in onCreate; refreshBuy shows it with totalPrice minus paymentPrice, or
     * hides it when nothing was taken off.
     */
    public TextView minusTv;//已减金额
    @BindView(R.id.none_view)
    public NoneView mEmptyView;
    private IWXAPI wxApi;
    private OpenCoursePayAdapter mAdapter;
    private View headerView;//头部信息
    private View courseView;
    private ImageView courseIv;
    private TextView courseNameTv, chooseTitleTv, chooseDescTv;
    /**
     * Either passed in through the Intent or replaced by the lessons from the enroll response;
     * refreshBuy, selectAll and requestEnroll all iterate it.
     */
    private List<OpenCourseLessonInfo> lessonList;//所有课程列表
    /**
     * Set only from the enroll response; when true, a click on one lesson selects or clears all
     * unenrolled lessons together, except those priced 1.00.
     */
    private boolean isWhole;//是否是系列课
    private LinearLayout goldLl;
    private TextView goldRulesTv, goldPayTv;
    private View checkAllView;

    /**
     * Request codes that let onActivityResult tell the WeChat pay screen apart from the separate
     * pay page.
     */
    private final static int WECHAT_PAY = 1;
    private final static int RECHARGE = 2;
    private MyProgressDialog mProgressDialog;
    /**
     * Kept after the first load so a repeated load reuses the same request object.
     */
    private OpenCourseEnrollRequest mRequest;
    /**
     * Defaults to true when the extra is absent; when false, only the lesson at position is
     * preselected.
     */
    private boolean isAllBuy;//是否购买全部课程
    /**
     * Index into lessonList of the lesson the user came from, read only when isAllBuy is false.
     */
    private int position;//点击的课程
    private String courseId;
    private int classId;
    /**
     * Final amount after every discount, in main currency units; the pay page receives it in cents
     * as Math.round(paymentPrice * 100), so 49.2 becomes 4920.
     */
    private float paymentPrice;//实付价格
    private OpenCourseEnrollRequest.Data data;
    /**
     * Price before any discount; the amount saved is measured against it, and the coupon adapter
     * receives it when the dialog opens.
     */
    private float totalPrice;//总价格

    private View goldDiscountView;
    private TextView goldDiscountTv;
    /**
     * Gold to spend, in the same cent unit as gold_number; set by refreshGold and passed on to the
     * pay page.
     */
    private int deductGold;
    private View priceRealityView, priceOriginalView, priceActivityView, priceSpareView;
    private TextView priceRealityTv, priceOriginalTv, priceActivityTv, priceSpareTv;
    private View couponView;
    private RTextView couponTv;
    private TextView couponPiceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_pay);
        ButterKnife.bind(this);
        setTitle("报名");
        // Registers the app id with the WeChat SDK so onBuyClick can ask whether the client is
        // installed and which API level it supports.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
            classId = intent.getIntExtra("classId", 0);
            lessonList = intent.getParcelableArrayListExtra("lessonList");
            // A missing extra means every unenrolled lesson is preselected; position falls back to
            // -1.
            isAllBuy = intent.getBooleanExtra("isAllBuy", true);
            position = intent.getIntExtra("position", -1);

            initBuy();
        }

        minusTv = findViewById(R.id.tv_minus);
        // Header and footer must exist before refreshBuy runs, because it writes to the footer's
        // price rows and check-all box.
        initHeaderView();
        initFooterView();
        // Created before load so the response handler can clear the coupon choice, and so
        // refreshBuy can read getSelectedCoupon even if the dialog was never opened.
        couponItemAdapter = new CouponItemAdapter(this);
        mAdapter = new OpenCoursePayAdapter(this);
        courseLv.setAdapter(mAdapter);

        if (lessonList != null && lessonList.size() > 0) {
            // Runs again now that mAdapter exists, so the preselection reaches the adapter's buy
            // map before the lessons are added and priced.
            initBuy();
            mAdapter.addAll(lessonList);
            refreshBuy();
            // If refreshBuy already checked the box, this call changes nothing and fires no
            // listener; otherwise the listener selects every unenrolled lesson and reprices.
            if (isAllBuy) {
                checkAllCb.setChecked(true);
            }
            mEmptyView.setVisibility(View.GONE);
        } else {
            // With no lessons passed in, the list is filled from the network while a progress
            // dialog covers the wait.
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.show();
            load();
        }
    }

    private void initHeaderView() {
        // Added as a ListView header, so list position 0 is this view; onCourseItemClick shifts
        // positions by one to skip it.
        headerView = getLayoutInflater().inflate(R.layout.activity_open_course_pay_header, null, false);
        courseView = headerView.findViewById(R.id.view_course);
        courseIv = headerView.findViewById(R.id.iv_header_thumb);
        courseNameTv = headerView.findViewById(R.id.tv_header_name);
        chooseTitleTv = headerView.findViewById(R.id.tv_choose_title);
        chooseDescTv = headerView.findViewById(R.id.tv_choose_desc);
        courseLv.addHeaderView(headerView);
    }

    private void initFooterView() {
        // The footer holds the gold, coupon, check-all and price rows; it follows the last lesson,
        // so list positions past mAdapter.getCount() land here.
        View footerView = getLayoutInflater().inflate(R.layout.activity_open_course_pay_footer, null, false);
        goldLl = footerView.findViewById(R.id.ll_no_gold);
        goldRulesTv = footerView.findViewById(R.id.tv_gold_rules);
        goldPayTv = footerView.findViewById(R.id.tv_gold_pay);
        checkAllView = footerView.findViewById(R.id.view_check_all);
        checkAllCb = footerView.findViewById(R.id.open_course_choose_cb_check_all);
        checkAllTv = footerView.findViewById(R.id.open_course_choose_tv_check_all);
        courseLv.addFooterView(footerView);

        priceOriginalView = footerView.findViewById(R.id.view_price_original);
        priceOriginalTv = footerView.findViewById(R.id.tv_price_original);

        priceSpareView = footerView.findViewById(R.id.view_price_spare);
        priceSpareTv = footerView.findViewById(R.id.tv_price_spare);

        goldDiscountView = footerView.findViewById(R.id.view_gold_discount);
        goldDiscountTv = footerView.findViewById(R.id.tv_gold_discount);

        priceActivityView = footerView.findViewById(R.id.view_price_activity);
        priceActivityTv = footerView.findViewById(R.id.tv_price_activity);

        couponView = footerView.findViewById(R.id.view_coupon);
        couponTv = footerView.findViewById(R.id.tv_coupon);
        couponPiceTv = footerView.findViewById(R.id.tv_coupon_pice);

        priceRealityView = footerView.findViewById(R.id.view_price_reality);
        priceRealityTv = footerView.findViewById(R.id.tv_price_reality);

        goldRulesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createWebViewIntent(OpenCoursePayActivity.this, "http://help.example/gold-rules.html"));
                Stat.event(OpenCoursePayActivity.this, "支付页", "点击金币规则", "id=" + courseId + "&class_id=" + classId);
            }
        });

        goldPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createOpenCourseDeposit(OpenCoursePayActivity.this));
                Stat.event(OpenCoursePayActivity.this, "支付页", "点击金币充值", "id=" + courseId + "&class_id=" + classId);
            }
        });

        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponDialog();
            }
        });

        // Tapping the label toggles the box, which then runs the box's own listener below.
        checkAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAllCb.setChecked(!checkAllCb.isChecked());
                Stat.event(OpenCoursePayActivity.this, "支付页", "全选[" + checkAllCb.isChecked() + "]", "id=" + courseId + "&class_id=" + classId);
            }
        });
        // CompoundButton calls this only when the checked state actually changes; selectAll with
        // isWhole false also picks lessons priced 1.00, and the prices are then recomputed.
        checkAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAll(isChecked, false);
                refreshBuy();
            }
        });
    }

    /**
     * Fetches enroll info for courseId. On success it replaces data, lessonList and coupons, seeds
     * the selection, prices it and fills the header course row.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseEnrollRequest(courseId);
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseEnrollRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the progress dialog is closed and nothing else on screen changes.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Stat.event(OpenCoursePayActivity.this, "支付页", "加载失败，网络不给力", "id=" + courseId + "&class_id=" + classId);
            }

            @Override
            public void onRequestSuccess(OpenCourseEnrollRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null response or null data counts as failure and shows the empty view with a
                // message instead of the list.
                boolean isSuccess = response != null && response.getData() != null;
                if (isSuccess) {
                    data = response.getData();
                    isWhole = response.getData().isIs_whole();
                    lessonList = response.getData().getLessons();
                    coupons = response.getData().getCoupons();
                    mEmptyView.setVisibility(View.GONE);

                    //活动时，默认不选择优惠卷
                    if (data != null && data.getActivityDiscount() > 0f) {
                        couponItemAdapter.setSelectedCoupon(-1);
                    }

                    // Same order as in onCreate: seed the selection, add the lessons, price them,
                    // then optionally check all.
                    initBuy();
                    mAdapter.addAll(lessonList);
                    refreshBuy();
                    if (isAllBuy) {
                        checkAllCb.setChecked(true);
                    }

                    mEmptyView.setVisibility(View.GONE);
                    // The course row shows only when the response carries a course; the tutor face
                    // loads through Glide, with the placeholder used while loading and on error.
                    if (data.getCourse() != null) {
                        courseView.setVisibility(View.VISIBLE);
                        courseNameTv.setText(data.getCourse().getName());
                        if (data.getCourse().getTutor() != null) {
                            Glide.with(OpenCoursePayActivity.this)
                                    .asBitmap()
                                    .load(data.getCourse().getTutor().getFace())
                                    .fitCenter()
                                    .placeholder(R.drawable.placeholder)
                                    .error(R.drawable.placeholder)
                                    .into(courseIv);
                        }
                    } else {
                        courseView.setVisibility(View.GONE);
                    }
                    // The series hint shows only for series courses.
                    chooseDescTv.setVisibility(isWhole ? View.VISIBLE : View.GONE);

                } else {
                    mEmptyView.setText("无公开课信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    Stat.event(OpenCoursePayActivity.this, "支付页", "加载失败", "id=" + courseId + "&class_id=" + classId);
                }
            }
        });
    }

    /**
     * Builds the preselection and merges it into the adapter's buy map, so entries already there
     * are kept. Enrolled lessons are never preselected. With isAllBuy false, only lessonList at
     * position is considered; for example, position 2 with that lesson unenrolled puts just its
     * id. Nothing is stored while mAdapter is still null.
     */
    public void initBuy() {
        HashMap<String, Boolean> buyMap = new HashMap<>();
        if (lessonList != null && lessonList.size() > 0) {
            if (!isAllBuy) {
                OpenCourseLessonInfo lessonInfo = lessonList.get(position);
                if (lessonInfo != null && !lessonInfo.is_enrolled()) {
                    buyMap.put(lessonInfo.getId(), true);
                }
            } else {
                for (OpenCourseLessonInfo info : lessonList) {
                    if (info != null && !info.is_enrolled()) {
                        buyMap.put(info.getId(), true);
                    }
                }
            }
        }
        if (mAdapter != null) {
            // putAll adds to the existing entries rather than replacing the map.
            mAdapter.getBuyMap().putAll(buyMap);
        }
    }

    /**
     * Set by refreshCoupon when a rate coupon was applied; refreshBuy reads it right after that
     * call to block the bundle discount, so it only means something within one pass.
     */
    private boolean isCouponDiscount = false;

    /**
     * Recomputes every price row from the current selection, coupon and data, and writes the final
     * figure into paymentPrice. Types 4, 5 and 7 are priced as one course from total_price, while
     * other courses sum the selected lessons. Each branch applies the activity rate, then the
     * coupon, then (for lessons only) the bundle discount, then gold. It has to run after any
     * change to the buy map, the coupon selection or data.
     */
    public void refreshBuy() {

        if (data != null && data.getCourse() != null && (data.getCourse().getType() == 4
                || data.getCourse().getType() == 5
                || data.getCourse().getType() == 7)) {
            //这几类课程按整门课程的价格计算
            mAdapter.clear();
            // Clearing the adapter hides the lessons, and the check-all row is hidden because
            // there is nothing to select.
            checkAllView.setVisibility(View.GONE);
            buyBtn.setEnabled(true);
            chooseTitleTv.setText("课程支付");
            // total_price is in cents, so 9900 gives 99.00.
            totalPrice = data.getCourse().getTotal_price() / 100f;
            priceOriginalTv.setText("￥" + NumberUtils.doubleString(totalPrice));

            // A selected type 0 coupon whose threshold fits the total and that is flagged for
            // common use lets the activity rate stack with it; any other selected coupon turns the
            // activity rate off.
            boolean isCommonUse = false;
            if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0 && couponItemAdapter.getSelectedCoupon() < coupons.size()) {
                Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
                if (coupon != null) {
                    if (coupon.getType() == 0 && (coupon.getMoney() / 100f) <= totalPrice) {
                        //是否可以和活动联用
                        isCommonUse = coupon.isIs_common_use();
                    }
                }
            }

            float priceTotal = totalPrice;//所有购买课程总价
            // The activity discount is a rate in tenths: 8 on 99.00 gives 99.00 * 0.8 = 79.20. It
            // applies when no coupon is selected or the coupon stacks.
            if (data.getActivityDiscount() > 0f && (couponItemAdapter.getSelectedCoupon() < 0 || isCommonUse)) {
                //活动支付
                priceActivityView.setVisibility(View.VISIBLE);
                priceTotal = priceTotal * (data.getActivityDiscount() / 10f);
                priceActivityTv.setText("￥" + NumberUtils.doubleString(priceTotal));
            } else {
                priceActivityView.setVisibility(View.GONE);
            }
            //计算优惠卷
            priceTotal = refreshCoupon(priceTotal, true);
            //计算金币
            priceTotal = refreshGold(priceTotal);
            // Example: 99.00 at activity 8 with a stacking 10.00-off coupon over 50.00 gives
            // 69.20; gold 3000 then leaves 39.20, and the saved row shows 59.80.
            paymentPrice = priceTotal;
            buyBtn.setText("立即支付：￥" + NumberUtils.doubleString(paymentPrice));
            priceRealityTv.setText("￥" + NumberUtils.doubleString(paymentPrice));
            if (totalPrice > paymentPrice) {
                minusTv.setVisibility(View.VISIBLE);
                minusTv.setText("已减￥" + NumberUtils.doubleString(totalPrice - paymentPrice));
            } else {
                minusTv.setVisibility(View.GONE);
            }

        } else {
            //计算已选择课程的价格
            if (mAdapter.getBuyMap() != null && mAdapter.getBuyMap().size() > 0) {
                // Lesson branch, reached when at least one lesson is selected.
                checkAllView.setVisibility(View.VISIBLE);
                buyBtn.setEnabled(true);
                // Ids of unenrolled lessons whose price is not 1.00; the bundle discount needs
                // every one of them selected.
                List<String> courseIdList = new ArrayList<>();//待购买的课程id
                float priceTotal = 0f;//所有购买课程总价
                int unBuyCount = 0;
                boolean isWholePrice = true;//已报名的课程是否都是一元课
                // Each enroll_price is a cent string, so "4900" gives 49.00; an empty or
                // non-numeric value counts as 0.
                for (OpenCourseLessonInfo info : lessonList) {
                    float f;
                    try {
                        if (!TextUtils.isEmpty(info.getEnroll_price())) {
                            f = Float.valueOf(info.getEnroll_price()) / 100f;
                        } else {
                            f = 0f;
                        }
                    } catch (NumberFormatException e) {
                        f = 0f;
                    }
                    // Only selected lessons add to the total, and enrolled ones are never in the
                    // buy map through initBuy, selectAll or item clicks.
                    if (info != null && mAdapter.isBuy(info.getId())) {
                        priceTotal += f;
                    }

                    if (info != null && info.is_enrolled() && f != 1f) {
                        //已报名课程的金额不为1
                        isWholePrice = false;
                    }
                    // Counts every unenrolled lesson, including those priced 1.00, for the
                    // check-all test further down.
                    if (info != null && !info.is_enrolled()) {
                        unBuyCount++;
                        if (f != 1f) {
                            courseIdList.add(info.getId());
                        }
                    }
                }

                // totalPrice becomes the undiscounted sum of the selected lessons.
                totalPrice = priceTotal;

                // discount_money is a bundle reduction in cents, treated as 0 when missing or
                // unparsable; "2000" gives 20.00.
                float discount;
                try {
                    if (data != null && !TextUtils.isEmpty(data.getDiscount_money())) {
                        discount = Float.valueOf(data.getDiscount_money()) / 100f;
                    } else {
                        discount = 0f;
                    }
                } catch (NumberFormatException e) {
                    discount = 0f;
                }
                priceOriginalTv.setText("￥" + NumberUtils.doubleString(totalPrice));
                boolean isWholeCourse = true;//是否选中了全部非一元课
                boolean isBuyBoolean = false;//是否购买商品
                // Afterwards isWholeCourse is true when every non-1.00 unenrolled lesson is
                // selected, and isBuyBoolean is true when at least one is; with none in the list
                // they stay true and false.
                for (String courseId : courseIdList) {
                    if (!mAdapter.isBuy(courseId)) {
                        isWholeCourse = false;
                    } else {
                        isBuyBoolean = true;
                    }
                }

                // Same stacking test as the whole-course branch, measured against the
                // selected-lessons total.
                boolean isCommonUse = false;
                if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0 && couponItemAdapter.getSelectedCoupon() < coupons.size()) {
                    Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
                    if (coupon != null) {
                        if (coupon.getType() == 0 && (coupon.getMoney() / 100f) <= priceTotal) {
                            //是否可以和活动联用
                            isCommonUse = coupon.isIs_common_use();
                        }
                    }
                }

                boolean isActivity = false;
                // A selection made only of 1.00 lessons leaves isBuyBoolean false, so neither the
                // activity rate nor a rate coupon applies to it.
                if (isBuyBoolean && data != null && data.getActivityDiscount() > 0f && (couponItemAdapter.getSelectedCoupon() < 0 || isCommonUse)) {
                    //活动支付
                    isActivity = true;
                }

                if (isActivity) {
                    priceActivityView.setVisibility(View.VISIBLE);
                    priceTotal = priceTotal * (data.getActivityDiscount() / 10f);
                    priceActivityTv.setText("￥" + NumberUtils.doubleString(priceTotal));
                } else {
                    priceActivityView.setVisibility(View.GONE);
                }

                //计算优惠卷
                priceTotal = refreshCoupon(priceTotal, isBuyBoolean);

                //计算优惠价
                if (isWholeCourse && discount > 0f && isWholePrice && !isCouponDiscount && !isActivity) {
                    // Example: three 49.00 lessons, none enrolled, all selected, discount 20.00,
                    // no rate coupon and no activity gives 147.00 - 20.00 = 127.00 before gold.
                    priceTotal = priceTotal - discount;
                    priceSpareView.setVisibility(View.VISIBLE);
                    String price_spare = NumberUtils.doubleString(discount);
                    priceSpareTv.setText("-￥" + price_spare);
                } else {
                    priceSpareView.setVisibility(View.GONE);
                }

                //计算金币
                priceTotal = refreshGold(priceTotal);
                // When the buy map holds as many entries as there are unenrolled lessons, all are
                // selected and the box is checked; if it was unchecked, this fires its listener
                // and one more repricing pass.
                if (unBuyCount == mAdapter.getBuyMap().size()) {
                    checkAllCb.setChecked(true);
                }
                paymentPrice = priceTotal;
                buyBtn.setText("立即支付：￥" + NumberUtils.doubleString(paymentPrice));
                priceRealityTv.setText("￥" + NumberUtils.doubleString(paymentPrice));
                if (totalPrice > paymentPrice) {
                    minusTv.setVisibility(View.VISIBLE);
                    minusTv.setText("已减￥" + NumberUtils.doubleString(totalPrice - paymentPrice));
                } else {
                    minusTv.setVisibility(View.GONE);
                }
            } else {
                //未选择课程
                checkAllCb.setChecked(false);
                buyBtn.setEnabled(false);
                buyBtn.setText("立即支付：￥" + 0);
                priceRealityTv.setText("￥" + 0);
                priceOriginalTv.setText("￥" + 0);
                couponPiceTv.setText("");
                minusTv.setVisibility(View.GONE);
                goldDiscountView.setVisibility(View.GONE);
                priceSpareView.setVisibility(View.GONE);
                if (coupons != null && coupons.size() > 0) {
                    couponView.setVisibility(View.VISIBLE);
                    couponTv.setText(coupons.size() + "张可用");
                    couponTv.setBackgroundColorNormal(0xFFF32618);
                    couponTv.setTextColorNormal(0xFFFFFFFF);
                    couponTv.setCornerRadius(Dip2Px.dp2px(4f));
                } else {
                    couponView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Coupons from the enroll response, indexed by the coupon adapter's selected position, where
     * -1 means no coupon.
     */
    private List<Coupon> coupons;

    /**
     * Applies the selected coupon to price and updates the coupon row. Type 0 is a threshold
     * coupon: money 5000 and reduce_money 1000 turn 79.20 into 69.20. Type 1 is a rate coupon and
     * applies only when the second argument is true: discount 9 on 79.20 gives 71.28 and sets
     * isCouponDiscount. A coupon that fails its rule leaves the price unchanged, and no selection
     * just shows the coupon count.
     */
    private float refreshCoupon(float price, boolean isCommonUse) {
        // Reset first so a rate-coupon flag from an earlier pass cannot block the bundle discount.
        isCouponDiscount = false;
        if (coupons != null && coupons.size() > 0) {
            couponView.setVisibility(View.VISIBLE);
            if (couponItemAdapter.getSelectedCoupon() >= 0 && couponItemAdapter.getSelectedCoupon() < coupons.size()) {
                Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
                if (coupon != null) {
                    // The threshold is checked against the price passed in, which already includes
                    // any activity rate, not against the undiscounted total.
                    if (coupon.getType() == 0 && (coupon.getMoney() / 100f) <= price) {
                        price -= (coupon.getReduce_money() / 100f);
                        StringBuffer priceRules = new StringBuffer("满" + NumberUtils.doubleString(coupon.getMoney() / 100f));
                        priceRules.append("减" + NumberUtils.doubleString(coupon.getReduce_money() / 100f));
                        StringBuffer couponPrice = new StringBuffer("-¥" + NumberUtils.doubleString(coupon.getReduce_money() / 100f));
                        couponPiceTv.setText(couponPrice);
                        couponTv.setText(priceRules);
                        couponTv.setBackgroundColorNormal(0xFFFDF3DB);
                        couponTv.setTextColorNormal(0xFFFD8107);
                        couponTv.setCornerRadius(Dip2Px.dp2px(4f));
                    } else if (coupon.getType() == 1 && isCommonUse) {
                        // The saved amount is taken before price is reassigned: 79.20 - 0.9 *
                        // 79.20 = 7.92.
                        String couponPrice = "-¥" + NumberUtils.doubleString(price - ((coupon.getDiscount() / 10f) * price));
                        price = price * (coupon.getDiscount() / 10f);
                        isCouponDiscount = true;
                        String buyText = NumberUtils.doubleString(coupon.getDiscount()) + "折";
                        couponPiceTv.setText(couponPrice);
                        couponTv.setText(buyText);
                        couponTv.setBackgroundColorNormal(0xFFFDF3DB);
                        couponTv.setTextColorNormal(0xFFFD8107);
                        couponTv.setCornerRadius(Dip2Px.dp2px(4f));
                    } else {
                        couponTv.setText("0张可用");
                        couponPiceTv.setText("");
                        couponTv.setBackgroundColorNormal(0xFFF32618);
                        couponTv.setTextColorNormal(0xFFFFFFFF);
                        couponTv.setCornerRadius(Dip2Px.dp2px(4f));
                    }
                } else {
                    couponTv.setText("0张可用");
                    couponPiceTv.setText("");
                    couponTv.setBackgroundColorNormal(0xFFF32618);
                    couponTv.setTextColorNormal(0xFFFFFFFF);
                    couponTv.setCornerRadius(Dip2Px.dp2px(4f));
                }
            } else {
                couponPiceTv.setText("");
                couponTv.setText(coupons.size() + "张可用");
                couponTv.setBackgroundColorNormal(0xFFF32618);
                couponTv.setTextColorNormal(0xFFFFFFFF);
                couponTv.setCornerRadius(Dip2Px.dp2px(4f));
            }

        } else {
            couponView.setVisibility(View.GONE);
        }
        return price;
    }

    /**
     * Gold is counted in cents, so gold_number 3000 is worth 30.00. On a price of 79.20 that
     * leaves 49.20 to pay and deductGold 3000. On a price of 20.00 it leaves 0 and deductGold
     * 2000. Without data no gold is deducted. This step runs last so gold only covers what remains after
     * the activity price, coupon and bundle discount.
     */
    private float refreshGold(float price) {
        if (data != null && data.getGold_number() > 0) {
            goldDiscountView.setVisibility(View.VISIBLE);
            float goldPrice = data.getGold_number() / 100f;
            String goldPriceStr;
            if (goldPrice >= price) {
                goldPriceStr = NumberUtils.doubleString(price);
                // Rounding back to cents, rather than casting, keeps a float product just under a
                // whole number from losing a cent.
                deductGold = Math.round(price * 100);
                price = 0f;
            } else {
                goldPriceStr = NumberUtils.doubleString(goldPrice);
                price = price - goldPrice;
                deductGold = Math.round(goldPrice * 100);
            }
            goldDiscountTv.setText("-￥" + goldPriceStr);
        } else {
            goldDiscountView.setVisibility(View.GONE);
            deductGold = 0;
        }
        return price;
    }

    //立即支付
    @OnClick(R.id.open_course_choose_btn_buy)
    public void onBuyClick() {

        Stat.event(this, "支付页", "点击支付", "id=" + courseId + "&class_id=" + classId);
        // Checks run in order: login, WeChat installed, then WeChat API level; each failure shows
        // a prompt and stops before anything is sent.
        if (!LocalSession.getInstance().hasLogin()) {
            //没有登录，前往登录
            App.showNeedLogin(this);
            Stat.event(this, "支付页", "点击支付提示登录", "id=" + courseId + "&class_id=" + classId);
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            Stat.event(this, "支付页", "请安装微信客户端", "id=" + courseId + "&class_id=" + classId);
            return;
        } else if (wxApi.getWXAppSupportAPI() < 570425345) {
            //微信版本不支持支付
            Toast.makeText(this, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            Stat.event(this, "支付页", "微信暂不支持支付", "id=" + courseId + "&class_id=" + classId);
            return;
        }

        // Types 5 and 7 with something left to pay go to the separate pay page with coupon id,
        // price in cents and gold. A zero price, type 4 and lesson courses use the enroll request
        // instead.
        if (data != null && data.getCourse() != null && paymentPrice > 0f
                && (data.getCourse().getType() == 7
                || data.getCourse().getType() == 5)) {
            // 0 is sent when no coupon is selected.
            int couponId = 0;
            if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0) {
                Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
                if (coupon != null) {
                    couponId = coupon.getId();
                }
            }
            // The result comes back under RECHARGE and closes this screen on success.
            startActivityForResult(IntentFactory.createPay(this, data.getCourse(),
                    couponId, getUtmSource(), Math.round(paymentPrice * 100), deductGold), RECHARGE);
            Stat.event(OpenCoursePayActivity.this, "支付页", "跳转支付方式页", "id=" + courseId + "&class_id=" + classId);
        } else {
            //调用报名请求
            requestEnroll();
        }
    }

    /**
     * Guards requestEnroll against a second tap while a request is in flight; both request
     * callbacks clear it.
     */
    private boolean isClick = false;

    /*
     * 调用报名请求
     */
    private void requestEnroll() {
        // Sends the selected lessons, coupon, source and activity flag in one enroll-and-pay
        // request. The reply either opens the WeChat pay screen, reports a gold-only payment or
        // shows the server's message.
        if (isClick) {
            return;
        }
        isClick = true;
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        CourseEnrollPayRequest request = new CourseEnrollPayRequest();
        // Selected ids joined with a trailing semicolon, such as "12;15;", passed to
        // Stat.onClickWeixinCoursePay.
        final StringBuffer lessonSb = new StringBuffer();
        ArrayList<String> buyLessonList = new ArrayList<>();//已选择购买的课程列表
        if (lessonList != null && lessonList.size() > 0) {
            for (OpenCourseLessonInfo info : lessonList) {
                if (info != null && mAdapter.isBuy(info.getId())) {
                    buyLessonList.add(info.getId());
                    lessonSb.append(info.getId() + ';');
                }
            }
        }

        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();

        try {
            params.setCourseId(Integer.parseInt(courseId));
        } catch (Exception e) {

        }
        //这几类课程按整门课程报名，不传课时
        if (data == null || data.getCourse() == null ||
                data.getCourse().getType() != 4 && data.getCourse().getType() != 5
                        && data.getCourse().getType() != 7) {
            // Whole-course types enroll the course itself, so lesson ids are left out for them;
            // when no data is loaded, they are always sent.
            params.setLessonIds(buyLessonList);
        }
        params.setUtmSource(getUtmSource());
        request.setParams(params);
        // A coupon id goes out when an index is selected. The activity flag below reads the
        // visibility refreshBuy last set, so the request matches what the screen showed.
        if (coupons != null && coupons.size() > 0 && couponItemAdapter.getSelectedCoupon() >= 0) {
            Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
            params.setCouponId(coupon.getId());
        }
        //是否使用活动价
        params.setUsed_double(priceActivityView.getVisibility() == View.VISIBLE);
        Stat.onClickWeixinCoursePay(this, courseId, lessonSb.toString());
        getSpiceManager().execute(request, new RequestListener<CourseEnrollPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Clearing the guard on failure lets the user try again.
                isClick = false;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(OpenCoursePayActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
                Stat.event(OpenCoursePayActivity.this, "支付页", "支付失败，网络不给力", "id=" + courseId + "&class_id=" + classId);
            }

            @Override
            public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    // Success with data opens WXPayEntryActivity with type 0 and the payment
                    // payload; its result arrives under WECHAT_PAY.
                    if (response.isSuccess() && response.getData() != null) {
                        Intent intent = new Intent(OpenCoursePayActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        startActivityForResult(intent, WECHAT_PAY);
                        Stat.event(OpenCoursePayActivity.this, "支付页", "微信支付", "id=" + courseId + "&class_id=" + classId);
                    } else {
                        // Code 1 without payment data means gold covered the whole price, so the
                        // flow goes straight to toGuide.
                        if (response.code == 1) {
                            Toast.makeText(OpenCoursePayActivity.this, "金币支付成功", Toast.LENGTH_SHORT).show();
                            Stat.event(OpenCoursePayActivity.this, "支付页", "金币支付成功", "id=" + courseId + "&class_id=" + classId);
                            toGuide();
                        } else {
                            Toast.makeText(OpenCoursePayActivity.this, TextUtils.isEmpty(response.message) ? "支付失败" : response.message, Toast.LENGTH_SHORT).show();
                            Stat.event(OpenCoursePayActivity.this, "支付页", (TextUtils.isEmpty(response.message) ? "支付失败" : response.message), "id=" + courseId + "&class_id=" + classId);
                        }
                    }
                } else {
                    Toast.makeText(OpenCoursePayActivity.this, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                    Stat.event(OpenCoursePayActivity.this, "支付页", "获取支付凭证错误", "id=" + courseId + "&class_id=" + classId);
                }
                // Reset after every success reply as well, including replies that lead away from
                // the screen.
                isClick = false;
            }
        });

    }

    @OnItemClick(R.id.open_course_choose_lv_course)
    public void onCourseItemClick(int position) {
        // Position counts the header as 0: with 3 lessons, positions 1 to 3 map to items 0 to 2,
        // while 0 (header) and 4 (footer) are ignored.
        if (position <= 0 || position >= mAdapter.getCount() + 1) {
            //不在课程列表内
            return;
        }
        OpenCourseLessonInfo info = mAdapter.getItem(position - 1);
        if (info != null) {
            // Enrolled lessons can't be toggled and return before any repricing.
            if (info.is_enrolled()) {
                //当前课程已经报名
                return;
            } else if (mAdapter.isBuy(info.getId())) {
                //切换是否选择
                mAdapter.getBuyMap().remove(info.getId());
            } else {
                mAdapter.getBuyMap().put(info.getId(), true);
            }
            // enroll_price "100" is 1.00. Such a lesson toggles alone even in a series, while any
            // other series lesson makes selectAll copy its new state onto every non-1.00
            // unenrolled lesson.
            if (info.getEnroll_price() != null && info.getEnroll_price().equals("100") && isWhole) {
                //整个系列不选择一元课
                mAdapter.notifyDataSetChanged();
            } else {
                if (isWhole) {
                    //全部选中或全部取消
                    selectAll(mAdapter.isBuy(info.getId()), isWhole);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Repricing follows every tap that toggled something.
        refreshBuy();
    }

    /**
     * Adds or removes every unenrolled lesson in the buy map; with isWhole true, lessons priced
     * "100" are left as they are. Enrolled lessons and null entries are never touched. It only
     * refreshes the list view, so callers run refreshBuy themselves.
     */
    public void selectAll(boolean isChecked, boolean isWhole) {
        //未报名、不是一元课添加至购买列表、不添加
        if (lessonList != null) {
            for (OpenCourseLessonInfo info : lessonList) {
                if (info != null) {
                    if (!info.is_enrolled()) {
                        if (info.getEnroll_price() != null && info.getEnroll_price().equals("100") && isWhole) {
                            //整个系列不选择一元课
                            continue;
                        }
                        if (isChecked) {
                            //选择添加
                            mAdapter.getBuyMap().put(info.getId(), true);
                        } else {
                            if (mAdapter.isBuy(info.getId())) {
                                mAdapter.getBuyMap().remove(info.getId());
                            }
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the WeChat screen, a RESULT_OK reply carries pay_result. A missing value stops after
        // a toast; any other value gets its toast and then the result dialog, whose OK button
        // leads to toGuide.
        if (requestCode == WECHAT_PAY) {
            //微信支付返回
            if (resultCode == RESULT_OK) {
                String payResult = data.getExtras().getString("pay_result");
                if (payResult == null) {
                    App.getInstance().showToast("未知消息");
                    Stat.event(OpenCoursePayActivity.this, "支付页", "未知消息", "id=" + courseId + "&class_id=" + classId);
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
                Stat.event(OpenCoursePayActivity.this, "支付页", payResult, "id=" + courseId + "&class_id=" + classId);
                final PayResultDialog dialog = new PayResultDialog(this, "wx");
                dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                    @Override
                    public void onOkClick() {
                        Stat.event(OpenCoursePayActivity.this, "支付页", "点击支付完成", "id=" + courseId + "&class_id=" + classId);
                        toGuide();
                    }

                    @Override
                    public void onCancelClick() {
                        Stat.event(OpenCoursePayActivity.this, "支付页", "点击支付遇到问题", "id=" + courseId + "&class_id=" + classId);
                    }
                });
                dialog.show();
            }
        } else if (requestCode == RECHARGE) {
            // The pay page finished the payment, so success goes back to the caller and this
            // screen closes without the result dialog.
            if (resultCode == RESULT_OK) {
                //支付方式页支付完成
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For courses other than types 4, 5 and 7, or when no data was loaded, opens the WeChat guide
     * page and ignores any failure starting it. Either way the screen reports RESULT_OK and
     * closes.
     */
    private void toGuide() {
        if (this.data == null || this.data.getCourse() == null || this.data.getCourse().getType() != 4
                && this.data.getCourse().getType() != 5 && this.data.getCourse().getType() != 7) {
            try {
                startActivity(IntentFactory.createOpenCourseWechatGuide(this, courseId));
                Stat.event(OpenCoursePayActivity.this, "支付页", "跳转报名成功页", "id=" + courseId + "&class_id=" + classId);
            } catch (Exception e) {

            }
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Holds the selected coupon index read by refreshBuy, refreshCoupon, onBuyClick and
     * requestEnroll; it outlives each dialog, so the choice persists between openings.
     */
    private CouponItemAdapter couponItemAdapter;
    /**
     * Kept in a field so the adapter callbacks and the bottom button can dismiss it.
     */
    private MyCustomDialog couponDialog;

    /**
     * Only shows a dialog when coupons exist. The dialog is full screen and not cancelable, so it
     * closes through the adapter's close or item callbacks or through the bottom button; only the
     * item and bottom-button paths reprice.
     */
    private void showCouponDialog() {
        Stat.event(OpenCoursePayActivity.this, "支付页", "点击选择优惠券", "id=" + courseId + "&class_id=" + classId);
        if (coupons != null && coupons.size() != 0) {
            View dialogView = View.inflate(this, R.layout.dialog_coupon_list, null);
            View recyclerView = dialogView.findViewById(R.id.recycler_view);
            recyclerView = dialogView.findViewById(R.id.recycler_view);
            RecyclerView recyclerView1 = (RecyclerView) recyclerView;
            recyclerView1.setLayoutManager(new LinearLayoutManager(this));
            couponItemAdapter.setCoupons(coupons);
            couponItemAdapter.setTotalPrice(totalPrice);
            recyclerView1.setAdapter(couponItemAdapter);
            couponItemAdapter.setOnCouponsListener(new CouponItemAdapter.OnCouponsListener() {
                @Override
                public void onClose() {
                    if (couponDialog != null) {
                        couponDialog.dismiss();
                    }
                    Stat.event(OpenCoursePayActivity.this, "公开课优惠券选择", "返回支付页面", "id=" + courseId + "&class_id=" + classId);
                }

                @Override
                public void onItemClickListener(int position) {
                    if (couponDialog != null) {
                        couponDialog.dismiss();
                    }
                    // refreshBuy rereads the adapter's selected index, so the new choice reaches
                    // the price rows.
                    refreshBuy();
                    Coupon coupon = coupons.get(position);
                    if (coupon != null) {
                        Stat.event(OpenCoursePayActivity.this, "公开课优惠券选择", "优惠券选择[" + coupon.getId() + "]", "id=" + courseId + "&class_id=" + classId);
                    }
                }
            });
            couponDialog = new MyCustomDialog(this, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this), dialogView, R.style.dialog);
            couponDialog.setCancelable(false);
            couponDialog.show();
            dialogView.findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting -1 means no coupon, so the next refreshBuy prices without one and
                    // may turn the activity rate back on.
                    couponItemAdapter.setSelectedCoupon(-1);
                    mAdapter.notifyDataSetChanged();
                    if (couponDialog != null) {
                        couponDialog.dismiss();
                    }
                    refreshBuy();
                    Stat.event(OpenCoursePayActivity.this, "公开课优惠券选择", "不使用优惠券", "id=" + courseId + "&class_id=" + classId);
                }
            });
        }
    }
}

/*
 * Lets a signed-in user pick unenrolled lessons of an open course and pay for them. Lessons come
 * either from intent extras or, when none are passed, from OpenCourseEnrollRequest, whose response
 * also supplies the bundle discount, coupons and gold balance. Selection lives in the adapter's
 * buy map, and every change to it must be followed by refreshBuy. refreshBuy recomputes the price
 * after coupon, bundle discount and gold, and updates the footer and pay button. onBuyClick then
 * sends CourseEnrollPayRequest, which either opens the WeChat pay screen (its result returns in
 * onActivityResult) or, for a fully gold-paid order, jumps straight to the guide.
 */
package com.elrato.mochi.ui.openCourse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemClick;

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
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseChooseAdapter;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpenCourseChooseActivity extends BaseActivity {
    @BindView(R.id.none_view)
    public NoneView mEmptyView;

    @BindView(R.id.open_course_choose_lv_course)
    public ListView courseLv;

    @BindView(R.id.open_course_choose_cb_check_all)
    public CheckBox checkAllCb;

    @BindView(R.id.open_course_choose_tv_check_all)
    public TextView checkAllTv;

    @BindView(R.id.open_course_choose_tv_total)
    public TextView totalTv;

    @BindView(R.id.open_course_choose_btn_buy)
    public Button buyBtn;

    private MyProgressDialog mProgressDialog;

    private TextView footTv ;

    private LinearLayout goldLl;
    private TextView goldDiscountTv;
    private TextView goldRulesTv;
    private TextView goldPayTv;

    /**
     * Created on the first load and reused on later calls.
     */
    private OpenCourseEnrollRequest mRequest;

    private OpenCourseChooseAdapter mAdapter;

    private String courseId;

    private List<OpenCourseLessonInfo> lessonList;

    /**
     * Set from the enroll response; when true, clicking one lesson makes every unenrolled lesson
     * not priced "100" follow its new selected state.
     */
    private boolean isWhole;

    /**
     * Read from the intent with a default of true; true preselects every unenrolled lesson, false
     * only the one at position.
     */
    private boolean isAllBuy;

    /**
     * Sum of the selected lessons' prices in yuan before coupon, bundle discount or gold; also the
     * base for coupon thresholds and for the saved amount on the pay button.
     */
    private float totalPrice;
    /**
     * Gold to spend on this order, in hundredths of a yuan (500 means 5.00); set by refreshBuy and
     * shown in the confirm dialog before enrolling.
     */
    private int deductGold;
    /**
     * Index into lessonList of the lesson preselected when isAllBuy is false; -1 when the intent
     * gives none.
     */
    private int position;

    private IWXAPI wxApi;
    /**
     * Response payload; stays null when lessons came from the intent, so refreshBuy then shows no
     * bundle discount and no gold deduction.
     */
    private OpenCourseEnrollRequest.Data data;

    private TextView couponTv;

    private CouponItemAdapter couponItemAdapter;

    private MyCustomDialog couponDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_choose);
        ButterKnife.bind(this);
        setTitle("");

        // Kept for onBuyClick's checks that WeChat is installed and recent enough to pay.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        Intent intent = getIntent();
        HashMap<String, Boolean> map = new HashMap<>();
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
            lessonList = intent.getParcelableArrayListExtra("lessonList");
            isAllBuy = intent.getBooleanExtra("isAllBuy", true);
            position = intent.getIntExtra("position", -1);

            if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                setTitle(intent.getStringExtra("title"));
            }
        }

        // The footer views must exist before the first refreshBuy, which writes to footTv,
        // couponTv and the gold views.
        initFooterView();
        couponItemAdapter = new CouponItemAdapter(this);

        mAdapter = new OpenCourseChooseAdapter(this);
        // Fills the buy map from lessonList; with lessons from the intent this preselects them,
        // otherwise it does nothing here and load repeats the step.
        initBuy();

        courseLv.setAdapter(mAdapter);

        if (lessonList != null && lessonList.size() > 0) {
            mAdapter.addAll(lessonList);
            refreshBuy();

            if (isAllBuy) {
                // Checking the box fires checkAllClick(boolean), which selects every unenrolled
                // lesson and refreshes the totals again; nothing fires if it is already checked.
                checkAllCb.setChecked(true);
            }

            mEmptyView.setVisibility(View.GONE);
        } else {
            // No lessons were passed in, so they are fetched; either callback of load dismisses
            // this dialog.
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.show();
            load();
        }

    }

    private void initFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.activity_open_course_foot, null, false);

        footTv = (TextView) footerView.findViewById(R.id.open_course_choose_foot_text);
        goldLl = (LinearLayout) footerView.findViewById(R.id.ll_no_gold);
        goldDiscountTv = (TextView) footerView.findViewById(R.id.tv_gold_discount);
        goldRulesTv = (TextView) footerView.findViewById(R.id.tv_gold_rules);
        goldPayTv = (TextView) footerView.findViewById(R.id.tv_gold_pay);
        couponTv = (TextView) footerView.findViewById(R.id.tv_coupon);

        // The footer counts as an extra row after the adapter's items, which is why
        // onCourseItemClick checks the position against getCount.
        courseLv.addFooterView(footerView);

        goldRulesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createWebViewIntent(OpenCourseChooseActivity.this, "http://news.example/gold-rules.html"));
            }
        });

        goldPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentFactory.createOpenCourseDeposit(OpenCourseChooseActivity.this));
            }
        });

        couponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponDialog();
            }
        });
    }

    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseEnrollRequest(courseId);
        }
        // On failure only the progress dialog closes; the list and empty view stay as they were.
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseEnrollRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onRequestSuccess(OpenCourseEnrollRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null && response.getData() != null) {
                    data = response.getData();

                    isWhole = response.getData().isIs_whole();
                    lessonList = response.getData().getLessons();

                    // coupons must be set before refreshBuy below, which decides from them whether
                    // the coupon row is shown.
                    coupons = response.getData().getCoupons();
                    mEmptyView.setVisibility(View.GONE);
                    // The buy map is filled before the lessons reach the adapter, so the first
                    // draw already shows the preselection.
                    initBuy();

                    mAdapter.addAll(lessonList);

                    refreshBuy();
                    if (isAllBuy) {
                        checkAllCb.setChecked(true);
                    }
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    // Shown when the response or its data is null.
                    mEmptyView.setText("无公开课信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Marks lessons as selected by putting id -> true in the adapter's buy map; enrolled lessons
     * are never added. Deselecting elsewhere removes the key rather than storing false, so the map
     * size equals the number of selected lessons, which refreshBuy relies on.
     */
    public void initBuy() {
        HashMap<String, Boolean> map = new HashMap<>();
        if (lessonList != null && lessonList.size() > 0) {
            if (!isAllBuy) { // 不是全部购买
                // position comes from the intent and must be a valid index whenever isAllBuy is
                // false.
                OpenCourseLessonInfo lessonInfo = lessonList.get(position);
                if (lessonInfo != null && !lessonInfo.is_enrolled()) {
                    mAdapter.getBuyMap().put(lessonInfo.getId(), true);
                }
            }else {
                for (OpenCourseLessonInfo lessonInfo : lessonList) {
                    if (lessonInfo != null && !lessonInfo.is_enrolled()) {
                        mAdapter.getBuyMap().put(lessonInfo.getId(), true);
                    }
                }
            }
        }
    }

    /**
     * Recomputes the amount due from the buy map in a fixed order: sum of selected prices, then a
     * coupon, then the bundle discount, then gold, setting the footer, coupon row and pay button
     * text along the way. With nothing selected it unchecks select-all and disables paying.
     */
    public void refreshBuy() {
        if (mAdapter.getBuyMap() != null && mAdapter.getBuyMap().size() > 0) {
            buyBtn.setEnabled(true);
            float thisTotalPrice = 0.0f;

            boolean isFreePrice = true;
            boolean isDiscountPrice = true;
            boolean isFreeCanCombine = true;
            List<String> halfFreeLessonIds = new ArrayList<>();

            // One pass over every lesson sums the selected prices and works out whether the bundle
            // discount can apply.
            int noEnrolledCount = 0;
            for (OpenCourseLessonInfo courseLessonInfo : lessonList) {
                float price = 0.0f;
                try {
                    if (!TextUtils.isEmpty(courseLessonInfo.getEnroll_price())) {
                        // Prices arrive in hundredths of a yuan: "1990" becomes 19.9; empty or
                        // unparsable values count as 0.
                        price = Float.parseFloat(courseLessonInfo.getEnroll_price()) / (float) 100;
                    }
                } catch (NumberFormatException e) {
                    price = 0.0f;
                }
                if (courseLessonInfo != null && mAdapter.isBuy(courseLessonInfo.getId())) {
                    thisTotalPrice += price;
                }
                // An enrolled lesson priced other than exactly 1 cancels the bundle discount; an
                // enrolled 1-yuan lesson keeps it but switches the footer to the remaining-courses
                // wording. So isFreePrice stays true only when no lesson is enrolled.
                if (courseLessonInfo != null && courseLessonInfo.is_enrolled()) {
                    if (price != 1) {
                        isFreePrice = false;
                        isDiscountPrice = false;
                    }else {
                        isFreePrice = false;
                    }
                }

                if (courseLessonInfo != null && !courseLessonInfo.is_enrolled()) { // 未报名的课
                    noEnrolledCount++;
                    // Unenrolled lessons priced other than 1 must all be selected for the bundle
                    // discount; 1-yuan lessons are not required.
                    if (price != 1) {
                        halfFreeLessonIds.add(courseLessonInfo.getId());
                    }
                }
            }

            // Stored before any deduction so the pay button can later show how much was saved.
            totalPrice = thisTotalPrice;

            float discount = 0.0f;
            try {
                if (data != null && !TextUtils.isEmpty(data.getDiscount_money())) {
                    // Bundle discount, also in hundredths: "500" gives 5.0.
                    discount = Float.parseFloat(data.getDiscount_money()) / (float) 100;
                }
            } catch (NumberFormatException e) {
                discount = 0.0f;
            }


            if (discount > 0 && isDiscountPrice) {
                footTv.setVisibility(View.VISIBLE);

                String discountStr = NumberUtils.doubleString(discount);

                if (isFreePrice) {
                    SpannableStringBuilder builder = new SpannableStringBuilder("报名全部课程立省 ￥" + discountStr + "元");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffd0021b);
                    // Colors everything from index 8, just after the eight-character prefix, to
                    // the end: the space, currency sign, amount and unit.
                    builder.setSpan(redSpan, 8, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    footTv.setText(builder);
                }else {
                    SpannableStringBuilder builder = new SpannableStringBuilder("报名剩余课程立省 ￥" + discountStr + "元");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffd0021b);
                    builder.setSpan(redSpan, 8, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    footTv.setText(builder);
                }

            }else {
                footTv.setVisibility(View.GONE);
            }

            boolean isUserCoupon = false;
            if (coupons != null && coupons.size() > 0) { // 有优惠券
                couponTv.setVisibility(View.VISIBLE);

                // A selected index outside the list, such as -1 after choosing no coupon, falls to
                // the plain prompt text.
                if (couponItemAdapter.getSelectedCoupon() >= 0 && couponItemAdapter.getSelectedCoupon() < coupons.size()) { // 使用优惠券
                    Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
                    if (coupon != null) {
                        // Type 0 applies only when its minimum spend (money) is within the
                        // pre-discount subtotal and subtracts reduce_money; it leaves isUserCoupon
                        // false, so the bundle discount can still stack. A type 0 coupon above the
                        // subtotal falls to the no-coupon text.
                        if (coupon.getType() == 0 && coupon.getMoney() / 100.0f <= thisTotalPrice) {
                            couponTv.setText("(可选)使用听课券折扣 ¥" + NumberUtils.doubleString(coupon.getReduce_money() / 100.0f) + " >");
                            isUserCoupon = false;
                            thisTotalPrice -= coupon.getReduce_money() / 100.0f;
                        }else if (coupon.getType() == 1) { // 折扣券
                            couponTv.setText("(可选)使用听课券折扣 " + NumberUtils.doubleString(coupon.getDiscount()) + "折 >");
                            isUserCoupon = true;
                            // Type 1 scales by discount/10 and rounds to whole yuan: 59.7 at 8.5
                            // gives 50.745, rounded to 51. It sets isUserCoupon, which blocks the
                            // bundle discount, and hides the discount footer.
                            thisTotalPrice = Math.round(thisTotalPrice * coupon.getDiscount() / 10.0f);
                            footTv.setVisibility(View.GONE);
                        }else {
                            couponTv.setText("(可选)无可用的优惠券 >");
                        }
                    }else {
                        couponTv.setText("(可选)无可用的优惠券 >");
                    }
                }else {
                    couponTv.setText("(可选)使用听课券折扣 >");
                }

            }else {
                couponTv.setVisibility(View.GONE);
            }

            // The combined discount only applies when every listed lesson is selected
            for (String freeLessonId : halfFreeLessonIds) {
                    if (!mAdapter.isBuy(freeLessonId)) {
                        isFreeCanCombine = false;
                    }
            }

            // The bundle discount needs all required lessons selected, a positive discount, no
            // enrolled lesson priced other than 1 and no type 1 coupon.
            if (isFreeCanCombine && discount > 0 && isDiscountPrice && !isUserCoupon) {
                thisTotalPrice = thisTotalPrice - discount;
            }


            if (data != null && data.getGold_number() > 0) { // 有钱
                goldLl.setVisibility(View.GONE);
                goldPayTv.setVisibility(View.GONE);
                goldDiscountTv.setVisibility(View.VISIBLE);
                String gold;
                float goldF = (float) data.getGold_number() / (float) 100;
                // When the balance covers the rest, only the rest is deducted and the amount due
                // becomes 0; otherwise the whole balance is used. Example: balance 500 (5.00)
                // against 19.9 leaves 14.9 to pay and deductGold 500.
                if (goldF >= thisTotalPrice) { // 够钱
                   gold = NumberUtils.doubleString(thisTotalPrice);
                    // The cast truncates, so any fraction of a hundredth is dropped.
                    deductGold = (int) (thisTotalPrice * 100);
                    thisTotalPrice = 0;
                }else { // 不够钱
                    thisTotalPrice = thisTotalPrice - goldF;
                   gold = NumberUtils.doubleString(goldF);
                    deductGold = (int) (goldF * 100);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder("金币已抵现 ￥" + gold);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffd0021b);
                // Index 5 skips the five-character prefix so only the amount part is red.
                builder.setSpan(redSpan, 5, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                goldDiscountTv.setText(builder);
            }else {
                goldLl.setVisibility(View.VISIBLE);
                goldPayTv.setVisibility(View.VISIBLE);
                goldDiscountTv.setVisibility(View.GONE);
                // Without a balance no gold is spent and the footer shows the links to the rules
                // page and the deposit screen.
                deductGold = 0;
            }

            // All unenrolled lessons are selected; if the box was unchecked, checking it fires
            // checkAllClick(boolean), which selects nothing new and refreshes once more, then
            // stops because the box is already checked.
            if (noEnrolledCount == mAdapter.getBuyMap().size()) {
                checkAllCb.setChecked(true);
            }

            // Gold is added back before the comparison, so the saved part covers only coupon and
            // bundle discount: total 49.8, discount 5 and gold 5.00 leave 39.8 to pay and show 5
            // saved.
            if (totalPrice > thisTotalPrice + deductGold / 100.0f) {
                buyBtn.setText("支付：￥" + NumberUtils.doubleString(thisTotalPrice) + " (已减" + NumberUtils.doubleString(totalPrice - (thisTotalPrice + deductGold / (float) 100)) + "元)");
            }else {
                buyBtn.setText("支付：￥" + NumberUtils.doubleString(thisTotalPrice));
            }
        } else {
            // If the box was checked, unchecking fires checkAllClick(boolean), which clears the
            // map and calls refreshBuy again into this same branch.
            checkAllCb.setChecked(false);
            buyBtn.setEnabled(false);
            buyBtn.setText("支付：￥0");
        }
    }

    @OnClick(R.id.open_course_choose_btn_buy)
    public void onBuyClick() {
        // Checks run in order: login, WeChat installed, WeChat API level; each failure shows a
        // message and stops.
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);
            return;
        }
        if (!wxApi.isWXAppInstalled()) { // 未安装微信
            Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // minimum WeChat API level that supports payment
        boolean supportPay = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!supportPay) { // 暂不支持微信支付
            Toast.makeText(this, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            return;
        }

        if (lessonList != null && lessonList.size() > 0) {
            // Spending gold needs confirmation in a dialog showing deductGold; cancelling just
            // closes it without a request.
            if (deductGold > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("确定报名")
                        .setMessage("将扣除您 " + deductGold + " 金币")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("立即报名", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestEnroll();
                            }
                        })
                        .show();
            }else {
                requestEnroll();
            }
        }else {
            Toast.makeText(this, "没有可结算的课", Toast.LENGTH_SHORT).show();
        }
        
    }

    /**
     * Sends the selected lesson ids, course id, utm source and an applicable coupon to the server,
     * which either returns WeChat pay data or settles the order with gold alone.
     */
    private void requestEnroll() {
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        CourseEnrollPayRequest request = new CourseEnrollPayRequest();
        StringBuffer buffer = new StringBuffer();
        ArrayList<String> strings = new ArrayList<>();
        // Collects ids both as a list for the request and as a semicolon-joined string for the
        // stats event, for example "12;15;".
        for (OpenCourseLessonInfo info : lessonList) {
            if (info != null && mAdapter.isBuy(info.getId())) {
                strings.add(info.getId());
                buffer.append(info.getId() + ";");
            }
        }
        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
        try {
            // A non-numeric courseId is ignored and the course id is left unset in the params.
            params.setCourseId(Integer.parseInt(courseId));
        }catch (Exception e){

        }
        params.setLessonIds(strings);
        params.setUtmSource(getUtmSource());
        request.setParams(params);
        if (coupons != null && coupons.size() > 0) { // 有优惠券
            if (couponItemAdapter.getSelectedCoupon() >= 0) {
               Coupon coupon = coupons.get(couponItemAdapter.getSelectedCoupon());
               // Same applicability rule as refreshBuy: any type 1 coupon, or a type 0 coupon
               // whose minimum spend is within the pre-discount total.
               if (coupon != null && (coupon.getType() == 1 || (coupon.getType() == 0 && coupon.getMoney() / 100.0f <= totalPrice))) {
                   params.setCouponId(coupon.getId());
               }
            }
        }
        Stat.onClickWeixinCoursePay(this, courseId, buffer.toString());
        
        getSpiceManager().execute(request, new RequestListener<CourseEnrollPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(OpenCourseChooseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        // Pay data present: the pay screen opens with request code 1, handled in
                        // onActivityResult.
                        Intent intent = new Intent(OpenCourseChooseActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        startActivityForResult(intent, 1);
                    }else {
                        // code 1 without pay data means gold covered the order, so the user goes
                        // straight to the guide.
                        if (response.code == 1) {
                            Toast.makeText(OpenCourseChooseActivity.this, "金币支付成功", Toast.LENGTH_SHORT).show();
                            toGuide();
                        }else {
                            Toast.makeText(OpenCourseChooseActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }else {
                    Toast.makeText(OpenCourseChooseActivity.this, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set only from the enroll response; null when lessons came from the intent, which hides the
     * coupon row and keeps the coupon dialog from opening.
     */
    private List<Coupon> coupons;

    @OnItemClick(R.id.open_course_choose_lv_course)
    public void onCourseItemClick(int position) {
        // Rejects the footer row, whose position equals the item count.
        if (position < mAdapter.getCount()) {
            OpenCourseLessonInfo lessonInfo = mAdapter.getItem(position);
            if (lessonInfo != null) {
                // Enrolled lessons cannot be toggled.
                if (lessonInfo.is_enrolled()) {
                    return;
                }
                if (mAdapter.isBuy(lessonInfo.getId())) {
                    mAdapter.getBuyMap().remove(lessonInfo.getId());
                }else {
                    mAdapter.getBuyMap().put(lessonInfo.getId(), true);
                }
                // With isWhole, the other unenrolled lessons follow the clicked one, except those
                // priced "100"; selectAll redraws the list itself.
                if (isWhole) {
                    selectAll(mAdapter.isBuy(lessonInfo.getId()), isWhole);
                }else {
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Runs even when the item is null, so the totals are redrawn for any row within the
            // adapter.
            refreshBuy();
        }
    }

    @OnClick(R.id.open_course_choose_tv_check_all)
    public void checkAllClick(){
        // Tapping the label only flips the checkbox; the change listener below does the work.
        checkAllCb.setChecked(!checkAllCb.isChecked());
    }

    @OnCheckedChanged(R.id.open_course_choose_cb_check_all)
    public void checkAllClick(boolean isChecked) {
        // Unlike the isWhole path of a lesson click, select-all here includes 1-yuan lessons.
        selectAll(isChecked, false);
        refreshBuy();
    }

    /**
     * Puts or removes every unenrolled lesson in the buy map according to isChecked; when isFull
     * is true, lessons whose raw price string is "100" (1 yuan) are skipped. Enrolled lessons are
     * never touched, and callers must call refreshBuy afterwards for the totals.
     */
    public void selectAll( boolean isChecked, boolean isFull) {
        if (lessonList != null) {
            for (OpenCourseLessonInfo lessonInfo : lessonList) {
                if (lessonInfo != null && !lessonInfo.is_enrolled()) {
                    if (lessonInfo.getEnroll_price() != null && lessonInfo.getEnroll_price().equals("100") && isFull) {
                        continue;
                    }
                    if (isChecked) {
                        mAdapter.getBuyMap().put(lessonInfo.getId(), true);
                    }else {
                        if (mAdapter.isBuy(lessonInfo.getId())) {
                            mAdapter.getBuyMap().remove(lessonInfo.getId());
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the pay screen started by requestEnroll; its result carries a
        // pay_result string.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {	//判断从支付页返回
            String payResult = data.getExtras().getString("pay_result");
            if (payResult == null) {
                App.getInstance().showToast("未知消息");
                // A null result returns before the result dialog is shown.
                return;
            } else {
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
            }
            // For any non-null result the dialog offers to go on to the guide; its cancel button
            // does nothing.
            PayResultDialog dialog = new PayResultDialog(this, "wx");
            dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                @Override
                public void onOkClick() {
                    toGuide();

                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
        // Called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the guide for courseId; any exception from building or starting the intent is
     * swallowed.
     */
    private void toGuide() {
        try {
            startActivity(IntentFactory.createOpenCourseWechatGuide(OpenCourseChooseActivity.this, courseId));
        }catch (Exception e) {

        }
    }

    /**
     * Shows the coupon picker and does nothing without coupons. Since the dialog is not
     * cancelable, back and outside taps do not close it; the listeners below dismiss it, and all
     * but onClose also call refreshBuy to apply the choice.
     */
    private void showCouponDialog() {
        // 优惠券列表
        if (coupons == null || coupons.size() == 0) {
            return;
        }
        View dialogView = View.inflate(this, R.layout.dialog_coupon_list, null);
        dialogView.findViewById(R.id.recycler_view);

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponItemAdapter.setCoupons(coupons);
        // The adapter gets the pre-discount total, the same base refreshBuy uses for coupon
        // thresholds.
        couponItemAdapter.setTotalPrice(totalPrice);
        recyclerView.setAdapter(couponItemAdapter);

        couponItemAdapter.setOnCouponsListener(new CouponItemAdapter.OnCouponsListener() {
            @Override
            public void onClose() {
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }

                Stat.event(OpenCourseChooseActivity.this, "公开课优惠券选择", "返回支付页面");
            }

            @Override
            public void onItemClickListener(int position) {
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                // refreshBuy re-reads couponItemAdapter.getSelectedCoupon() to apply the chosen
                // coupon.
                refreshBuy();

                Coupon coupon = coupons.get(position);
                if (coupon != null) {
                    Stat.event(OpenCourseChooseActivity.this, "公开课优惠券选择", "优惠券选择[" + coupon.getId() + "]");
                }
            }
        });
        couponDialog = new MyCustomDialog(this, ScreenUtil.getScreenWidth(this),
                ScreenUtil.getScreenHeight(this), dialogView, R.style.dialog);
        couponDialog.setCancelable(false);
        couponDialog.show();

        dialogView.findViewById(R.id.btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no coupon, so refreshBuy then shows the plain prompt and subtracts
                // nothing.
                couponItemAdapter.setSelectedCoupon(-1);
                mAdapter.notifyDataSetChanged();
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                refreshBuy();

                Stat.event(OpenCourseChooseActivity.this, "公开课优惠券选择", "不使用优惠券");
            }
        });
    }
}

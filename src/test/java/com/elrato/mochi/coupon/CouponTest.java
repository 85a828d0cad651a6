/*
 * Covers the own-coupon tabs, the courses a coupon is good for, and the coupon centre where
 * coupons are claimed. DATA routes each tab by its type query: type 0 is a cash coupon tied to one
 * course, type 1 a discount coupon for several courses, and type 2 is empty. The centre has one
 * cash coupon and one discount coupon. The tests check the rendered texts, which screen a tap
 * opens, and the claim request with the button state.
 */
package com.elrato.mochi.coupon;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.CampDetailActivity;
import com.elrato.mochi.ui.coupon.CouponCenterActivity;
import com.elrato.mochi.ui.coupon.CouponCourseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /** 2027-01-15 and 2023-11-15, noon UTC. */
    private static final String DATA = "{'GET /college-app/my-coupon?type=0&page=0': {'code': 200, 'data': {'coupons': [{'id': 31, 'type': 0, 'reduce_money': 2000, 'tag': 'New',"
            + "   'course': {'id': 5, 'class_id': 9, 'type': 5, 'name': 'Sketching camp', 'lesson_count': 12, 'enroll_count': 30}}]}},"
            + " 'GET /college-app/my-coupon?type=1&page=0': {'code': 200, 'data': {'coupons': [{'id': 32, 'type': 1, 'discount': 8.5, 'type_name': 'Discount',"
            + "   'title': 'Any ink course', 'desc': 'For ink courses', 'end_time': 1800014400}]}},"
            + " 'GET /college-app/my-coupon?type=2&page=0': {'code': 200, 'data': {'coupons': []}},"
            + " 'GET /college-app/coupon-course?id=32&page=0': {'code': 200, 'data': {'courses': [{'id': 32,"
            + "   'course': {'id': 6, 'class_id': 2, 'type': 9, 'name': 'Ink basics', 'tag': 'Ink', 'lesson_count': 8, 'enroll_count': 90}}]}},"
            + " 'GET /college-app/coupon-center?type=0&page=0': {'code': 200, 'data': {'coupons': [{'id': 34, 'type': 0, 'reduce_money': 1550, 'type_name': 'Cash',"
            + "   'title': 'Fifteen fifty off', 'desc': 'Any course'}]}},"
            + " 'GET /college-app/coupon-center?type=1&page=0': {'code': 200, 'data': {'coupons': [{'id': 33, 'type': 1, 'discount': 9, 'type_name': 'Discount',"
            + "   'title': 'Ninety percent', 'desc': 'Any course', 'start_time': 1700049600, 'end_time': 1800014400}]}},"
            + " 'POST /college-app/get-coupon': {'code': 200},"
            + " 'GET /college-app/camp-course-detail': {'code': 200, 'data': {'course': {'id': 5, 'class_id': 9, 'name': 'Sketching camp'}}}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * The last recorded request; it is called right after the step whose request is checked.
     */
    private RecordedRequest last() {
        return host.api.getRequests().get(host.api.getRequests().size() - 1);
    }

    @Test
    public void myCouponsLeadToTheirCourses() throws Exception {
        host = new Host(json(DATA));
        host.open(IntentFactory.createMyCoupon(host.app));
        // 2000 divided by 100 gives 可省20元, so waiting for it means the first tab has loaded.
        host.runUntilShown("可省20元");
        String text = host.screenText();
        assertTrue(text, text.contains("Sketching camp") && text.contains("共12节 | 已有30人在学习") && text.contains("New"));

        host.tap("最近领取");
        host.runUntilShown("Any ink course");
        text = host.screenText();
        // end_time is printed after 有效至 as a dotted date.
        assertTrue(text, text.contains("8.5折") && text.contains("Discount") && text.contains("For ink courses")
                && text.contains("有效至：2027.01.15"));

        // A coupon for no one course lists the courses it is good for.
        host.tap("去使用");
        assertEquals(CouponCourseActivity.class, host.current().getClass());
        host.runUntilShown("Ink basics");
        assertTrue(host.screenText(), host.screenText().contains("共8节 | 已有90人在学习"));
        // Type 9 is no course that opens.
        host.tap("共8节 | 已有90人在学习");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 无效课程\n"));
        host.back();

        host.tap("为您推荐");
        host.runUntilShown("可省20元");
        // A coupon for one course opens that course.
        host.tap("去使用");
        assertEquals(CampDetailActivity.class, host.current().getClass());
        host.runUntilShown("Sketching camp");
        // The detail is asked for id 5 and class 9, taken from the coupon's course, with the first
        // tab's type and page.
        assertEquals("/college-app/camp-course-detail?id=5&class_id=9&type=0&page=0", last().getPath());
        host.back();

        host.tap("即将到期");
        // An empty coupon list shows its empty-state text.
        host.runUntilShown("当前暂无优惠券");
        assertTrue(host.screenText(), host.screenText().contains("当前暂无优惠券"));
    }

    @Test
    public void theCouponCentreHandsOutCoupons() throws Exception {
        host = new Host(json(DATA));
        host.open(IntentFactory.createMyCoupon(host.app));
        host.tap("领券中心");
        assertEquals(CouponCenterActivity.class, host.current().getClass());
        host.runUntilShown("Fifteen fifty off");
        // 1550 is shown as ¥ 15.5, keeping the fraction.
        assertTrue(host.screenText(), host.screenText().contains("¥ 15.5"));

        host.tap("领取");
        host.runUntilShown("toast: 领取成功");
        // Claiming posts the coupon id as a JSON body.
        assertEquals("POST /college-app/get-coupon", last().getMethod() + " " + last().getPath());
        assertEquals("{\"id\":34}", last().getBody().readUtf8());
        Button claim = host.view(R.id.btn_use);
        // After a successful claim the button is disabled.
        assertFalse(claim.isEnabled());

        host.tap("折扣券");
        host.runUntilShown("Ninety percent");
        String text = host.screenText();
        assertTrue(text, text.contains("9折") && text.contains("Any course") && text.contains("有效时间：2023.11.15-2027.01.15"));
        // The claim route is replaced with a refusal carrying code 400 and a message.
        host.api.answer("POST /college-app/get-coupon", json("{'code': 400, 'message': '已领完'}"));
        host.tap("领取");
        host.runUntilShown("toast: 已领完");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 已领完\n"));
        claim = host.view(R.id.btn_use);
        // After a refused claim the message is toasted and the button stays enabled.
        assertTrue(claim.isEnabled());
    }
}

/*
 * Checks the camp detail screen for a course not yet enrolled: what it shows, and the tab that
 * loads outstanding assignments. It also covers enrolling through the pay screen with a coupon
 * choice. It checks the texts for a full camp, a failed load and a refusal from the server as
 * well. Routes are keyed on the detail path plus the type and page that each tab adds.
 */
package com.elrato.mochi.camp;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.OpenCoursePayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CampDetailActivityTest {

    /**
     * The path prefix shared by routes for course 5 in class 9; the tests append &type= and &page=
     * to match each tab's query.
     */
    private static final String DETAIL = "GET /college-app/camp-course-detail?id=5&class_id=9";
    /** Price 199 yuan, twelve seats, starting 2027-01-15 (noon UTC). */
    private static final String COURSE = "'course': {'id': 5, 'class_id': 9, 'type': 5, 'name': 'Sketching camp', 'price': 19900,"
            + " 'total_count': 12, 'time': 1800014400, 'info': '<p>Twelve weeks of drawing</p>'}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void showsTheCampAndItsOutstandingAssignments() throws Exception {
        // type=0 is the first load. type=2 serves the assignments tab, with one assignment marked
        // good and one tutor review.
        host = new Host(json("{'" + DETAIL + "&type=0&page=0': {'code': 200, 'data': {'is_enroll': false, " + COURSE + "}},"
                + " '" + DETAIL + "&type=2&page=0': {'code': 200, 'data': {'is_enroll': false, " + COURSE + ","
                + "   'assignments': [{'id': 1, 'content': 'My first cube', 'ctime': 1700000000, 'is_good': true, 'author': {'id': 3, 'name': 'Lin'},"
                + "     'reviews': [{'type': 0, 'text': 'Mind the shadow side', 'create_at': 1699963200, 'user': {'id': 2, 'name': 'Tutor Wang'}}]}]}}}"));
        host.open(IntentFactory.createCampDetail(host.app, 5, 9, 0));
        // 仅剩12 is built from total_count, so its appearance means the course has been bound.
        host.runUntilShown("仅剩12");

        String text = host.screenText();
        assertTrue(text, text.contains("Sketching camp") && text.contains("价格 ￥199") && text.contains("2027年01月15日 开课")
                && text.contains("Twelve weeks of drawing") && text.contains("¥199") && text.contains("立即报名"));
        // Not enrolled: no outline tab.
        assertTrue(text, text.contains("优秀作业") && !text.contains("视频列表"));

        host.tap("优秀作业");
        host.runUntilShown("My first cube");
        text = host.screenText();
        // The review's create_at is shown as a dashed date, while the camp start uses the 年月日
        // form.
        assertTrue(text, text.contains("Lin") && text.contains("My first cube") && text.contains("Tutor Wang")
                && text.contains("2023-11-14") && text.contains("Mind the shadow side"));
        // Without enrolment the second tab asks for the assignments (type 2).
        assertEquals("/college-app/camp-course-detail?id=5&class_id=9&type=2&page=0", last().getPath());
    }

    @Test
    public void enrollingPicksACouponAndWeChatIsNotThere() throws Exception {
        // A detail route without a query answers every tab. The enroll route offers three cash
        // coupons, whose money fields of 10000, 15000 and 50000 are the thresholds against the
        // 19900 total.
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 'tk', 'user': {'id': 7, 'name': 'Mo'}},"
                + " 'GET /college-app/camp-course-detail': {'code': 200, 'data': {'is_enroll': false, " + COURSE + "}},"
                + " 'GET /weixin-course/enroll': {'code': 200, 'data': {'course': {'id': 5, 'class_id': 9, 'type': 5, 'name': 'Sketching camp', 'total_price': 19900},"
                + "   'coupons': [{'id': 31, 'type': 0, 'money': 10000, 'reduce_money': 2000, 'title': '20 off'},"
                + "     {'id': 32, 'type': 0, 'money': 15000, 'reduce_money': 5000, 'title': '50 off'},"
                + "     {'id': 33, 'type': 0, 'money': 50000, 'reduce_money': 9000, 'title': '90 off'}]}}}"));
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("登录成功");
        host.open(IntentFactory.createCampDetail(host.app, 5, 9, 0));
        host.runUntilShown("仅剩12");

        host.tap("立即报名");
        host.runUntilShown("课程支付");
        assertEquals(OpenCoursePayActivity.class, host.current().getClass());
        // The pay screen asks for the enroll data with only the course id.
        assertEquals("/weixin-course/enroll?course_id=5", last().getPath());
        // The first coupon counts as chosen.
        assertTrue(host.screenText(), host.screenText().contains("立即支付：￥179"));

        // The pay text before this is 19900 minus the first coupon's 2000, that is 17900, shown as
        // ￥179. The coupon list shows each reduction in yuan, as ¥ 50 for 5000.
        host.tap(R.id.view_coupon);
        String text = host.screenText();
        assertTrue(text, text.contains("选择优惠券") && text.contains("¥ 50") && text.contains("90 off"));
        // 90 off needs 500 yuan: it cannot be chosen, the list stays.
        host.tap("90 off");
        assertTrue(host.screenText().contains("选择优惠券"));
        // Picking 50 off closes the list and reprices: 19900 − 5000 = 14900, shown as ￥149.
        host.tap("50 off");
        text = host.screenText();
        assertTrue(text, !text.contains("选择优惠券") && text.contains("立即支付：￥149"));

        // The request count before buying. Without WeChat the tap only toasts the install message
        // and sends nothing.
        int sent = host.api.getRequests().size();
        host.tap(R.id.open_course_choose_btn_buy);
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 请安装微信客户端\n"));
        assertEquals(sent, host.api.getRequests().size());
    }

    @Test
    public void fullCampsFailedLoadsAndRefusalsShowTheCodesOwnTexts() throws Exception {
        // Course 5 has total_count 0, course 7 answers code 500 with a message, and course 6 has
        // no route.
        host = new Host(json("{'" + DETAIL + "&type=0&page=0': {'code': 200, 'data': {'is_enroll': false,"
                + "   'course': {'id': 5, 'class_id': 9, 'name': 'Sketching camp', 'price': 19900, 'total_count': 0}}},"
                + " 'GET /college-app/camp-course-detail?id=7&class_id=9&type=0&page=0': {'code': 500, 'message': '课程已下架'}}"));
        host.open(IntentFactory.createCampDetail(host.app, 5, 9, 0));
        host.runUntilShown("名额已满");
        String text = host.screenText();
        // With no seats left, the enroll text is not shown.
        assertTrue(text, text.contains("名额已满") && !text.contains("立即报名"));

        // The stand-in does not know course 6: the request fails.
        host.open(IntentFactory.createCampDetail(host.app, 6, 9, 0));
        host.runUntilShown("网络不给力");
        assertTrue(host.screenText(), host.screenText().contains("网络不给力"));

        host.open(IntentFactory.createCampDetail(host.app, 7, 9, 0));
        host.runUntilShown("课程已下架");
        // A refusal's message is toasted as it stands, and enrolling stays unavailable.
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 课程已下架\n"));
        assertFalse(host.screenText().contains("立即报名"));
    }

    /**
     * The last request the host's server recorded; it is only valid after at least one request.
     */
    private RecordedRequest last() {
        return host.api.getRequests().get(host.api.getRequests().size() - 1);
    }
}

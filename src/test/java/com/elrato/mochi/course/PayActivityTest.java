/*
 * Tests the course pay screen opened through IntentFactory.createPay with a camp, a coupon id, an
 * amount to pay and a gold deduction, both in hundredths of a yuan. WeChat pay is the default
 * method: without the WeChat client it only shows a toast and sends no order, and without a login
 * it opens the login screen. Choosing Alipay posts the order config. The tests then swap that
 * answer to cover no answer, an empty order, an error code, and code 1, where gold paid the whole
 * order and the screen finishes with RESULT_OK.
 */
package com.elrato.mochi.course;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elrato.mochi.Host;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.course.PayActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * Serves as both the canned-answer key and the expected method and path of the recorded order
     * request.
     */
    private static final String ALIPAY = "POST /weixin-course/college-enroll-alipay-config";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** The camp as OpenCoursePayActivity hands it on. */
    private static CourseInfo camp() {
        // total_price 19900 stands for 199 yuan, matching the hundredths used for the amounts
        // passed to createPay.
        return new Gson().fromJson(json("{'id': 5, 'class_id': 9, 'type': 5, 'name': 'Sketching camp', 'total_price': 19900}"), CourseInfo.class);
    }

    /**
     * Logs in by phone through POST /user/l and waits for the login-success toast before
     * returning.
     */
    private void logIn() {
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("登录成功");
    }

    @Test
    public void weChatAndAlipayAnswerUnpaidAndTheCodeSaysSo() throws Exception {
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 'tk', 'user': {'id': 7, 'name': 'Mo'}},"
                + " '" + ALIPAY + "': {'code': 200, 'data': {'order_info': 'app_id=2021000000000000&biz_content=camp-5&sign_type=RSA2&sign=abc'}}}"));
        logIn();
        // 199 yuan less a 20 yuan coupon.
        PayActivity pay = host.open(IntentFactory.createPay(host.app, camp(), 31, 0, 17900, 0));
        String text = host.screenText();
        assertTrue(text, text.contains("Sketching camp") && text.contains("¥179") && !text.contains("金币已抵扣"));

        // Counting requests first lets the next check prove that the WeChat tap sent nothing, and
        // gives the index of the Alipay order sent afterwards.
        int sent = host.api.getRequests().size();
        host.tap("立即支付 ¥179");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 请安装微信客户端\n"));
        assertEquals(sent, host.api.getRequests().size());

        host.tap("支付宝支付");
        host.tap("立即支付 ¥179");
        host.runUntilShown("支付确认");
        RecordedRequest order = host.api.getRequests().get(sent);
        assertEquals(ALIPAY, order.getMethod() + " " + order.getPath());
        // The order carries the course and class ids as numbers, coupon id 31 from the intent, and
        // used_double false.
        assertEquals("{\"course_id\":5,\"class_id\":9,\"coupon_id\":31,\"utm_source\":0,\"used_double\":false}", order.getBody().readUtf8());
        // The real Alipay package finds no Alipay here and answers with a failure status.
        text = host.screenText();
        assertTrue(text, text.contains("支付确认") && text.contains("支付宝客户端"));
        assertFalse(text, ShadowToast.getTextOfLatestToast().equals("支付成功"));

        // Reporting a problem closes the confirmation dialog but leaves the pay screen open.
        host.tap("支付遇到问题");
        assertFalse(host.screenText().contains("支付确认"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void goldCoversTheOrderAndTheServersOtherAnswersShow() throws Exception {
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 'tk', 'user': {'id': 7, 'name': 'Mo'}}}"));
        // Not logged in: WeChat pay asks for a login first.
        host.open(IntentFactory.createPay(host.app, camp(), 0, 0, 4000, 15900));
        // Without a login the pay tap opens LoginActivity instead of sending an order.
        host.tap("立即支付 ¥40");
        assertEquals(LoginActivity.class, host.current().getClass());
        host.back();
        host.back();

        logIn();
        PayActivity pay = host.open(IntentFactory.createPay(host.app, camp(), 0, 0, 4000, 15900));
        // The gold deduction of 15900 from the intent is shown as 159 yuan, and the amount to pay,
        // 4000, is shown as ¥40.
        assertTrue(host.screenText(), host.screenText().contains("金币已抵扣159元"));
        host.tap("支付宝支付");
        // No answer: the request fails.
        host.tap("立即支付 ¥40");
        // No Alipay answer is canned yet, so the order request fails and the network toast
        // appears.
        host.runUntilShown("toast: 网络不给力");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 网络不给力\n"));

        // An empty order_info is refused with a toast.
        host.api.answer(ALIPAY, json("{'code': 200, 'data': {'order_info': ''}}"));
        host.tap("立即支付 ¥40");
        host.runUntilShown("toast: 无法支付");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 无法支付\n"));

        // An error code shows the server's message and leaves the screen open.
        host.api.answer(ALIPAY, json("{'code': 403, 'message': '订单已关闭'}"));
        host.tap("立即支付 ¥40");
        host.runUntilShown("toast: 订单已关闭");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 订单已关闭\n"));
        assertFalse(pay.isFinishing());

        // Code 1: the gold paid for all of it.
        host.api.answer(ALIPAY, json("{'code': 1}"));
        host.tap("立即支付 ¥40");
        host.runUntilShown("toast: 金币支付成功");
        // Code 1 shows the gold-payment toast and finishes the pay screen with RESULT_OK, with no
        // confirmation dialog.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}

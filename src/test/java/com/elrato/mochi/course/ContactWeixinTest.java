/*
 * Checks the contact-support screen after a phone login. Its QR code dialog opens and closes, the
 * WeChat chat button reports no support without WeChat, and a missing my-course answer shows the
 * load-failure text.
 */
package com.elrato.mochi.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.core.IntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacting support (ContactWeixinActivity, which reads GET /college-app/my-course). */
@RunWith(RobolectricTestRunner.class)
public class ContactWeixinTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Builds the host with a login route and, unless myAnswer is empty, a my-course route with
     * that answer. An empty answer leaves the route out, so the load fails. It logs in and waits
     * for the account screen before opening the contact screen.
     */
    private void openContact(String myAnswer) throws Exception {
        host = new Host("{\"POST /user/l\": {\"code\": 200, \"token\": \"t-1\", \"user\": {\"id\": 7, \"name\": \"小墨\"}}"
                + (myAnswer.isEmpty() ? "" : ", \"GET /college-app/my-course\": " + myAnswer) + "}");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");
        host.open(IntentFactory.createContactWeixin(host.app));
        host.run(1000);
    }

    @Test
    public void theQrCodeDialogOpensAndClosesAndWeixinChatNeedsWeixin() throws Exception {
        openContact("""
                {"code": 200, "data": {"contact_qrcode": "http://img.example/qr.png",
                  "weixin_contact": {"corp_id": "corp-1", "contact_url": "http://kf.example/1"}}}
                """);
        // The heading and both buttons lead the screen text, and 联系客服 appears twice in it.
        assertTrue(host.screenText().startsWith("添加客服微信，获取学习指导\n联系客服\n意见反馈\n联系客服\n"));

        host.tap("联系客服");
        // While the QR dialog is open, its texts come first in the screen text.
        assertTrue(host.screenText().startsWith("关闭\n长按保存二维码，用微信扫一扫添加客服\n"));
        host.tap("关闭");
        assertFalse(host.screenText().contains("长按保存二维码"));

        // No WeChat here, so its customer-service chat is not supported.
        host.tap("意见反馈");
        assertTrue(host.screenText().contains("toast: 不支持"));
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        openContact("");
        host.runUntilShown("抱歉, 加载数据失败");
    }
}

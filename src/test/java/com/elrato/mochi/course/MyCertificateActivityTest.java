/*
 * Exercises the my-certificates screen, whose two tabs load type 0 and type 1 lists from page 0.
 * Tapping a certificate banner posts that item's ids to get-certificate, and the answer decides
 * what follows. A poster opens a save dialog and marks the item claimed. Code -1 with a lesson_id
 * asks for a review first, and other error codes show their message as a toast. host.api.answer
 * swaps a canned answer mid-test, so later taps and tab switches see the new response.
 */
package com.elrato.mochi.course;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MyCertificateActivityTest {

    /**
     * Serves both as the canned-answer key and as the expected method-plus-path of the recorded
     * request, so both uses need this exact form.
     */
    private static final String GET = "POST /college-app/get-certificate";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Returns the newest recorded request and throws if none was sent, so call it only after a
     * load or tap has reached the server.
     */
    private RecordedRequest last() {
        return host.api.getRequests().get(host.api.getRequests().size() - 1);
    }

    @Test
    public void listsMyCertificatesAndClaimsOne() throws Exception {
        host = new Host(json("{'GET /college-app/my-certificate?type=0&page=0': {'code': 200, 'data': {'certificates': ["
                + "   {'id': 4, 'course_id': 5, 'class_id': 9, 'name': 'Sketching camp graduate', 'is_get': false}]}},"
                + " 'GET /college-app/my-certificate?type=1&page=0': {'code': 200, 'data': {'certificates': ["
                + "   {'id': 8, 'course_id': 6, 'class_id': 0, 'name': 'Ink basics graduate', 'is_get': true}]}},"
                + " '" + GET + "': {'code': 200, 'data': {'poster': 'http://img.example/poster-4.png'}}}"));
        host.open(IntentFactory.createMyCertificate(host.app));
        host.runUntilShown("Sketching camp graduate");
        assertTrue(host.screenText(), host.screenText().contains("领取证书"));

        host.tap(R.id.view_banner);
        host.runUntilShown("长按保存证书");
        assertEquals(GET, last().getMethod() + " " + last().getPath());
        // The ids are sent as JSON strings even though the list answer gives numbers, and the key
        // order course_id, class_id, id is part of the match.
        assertEquals("{\"course_id\":\"5\",\"class_id\":\"9\",\"id\":\"4\"}", last().getBody().readUtf8());
        host.tap("关闭");
        String text = host.screenText();
        // Once the poster is closed, the item is still listed but no longer offers the claim
        // button.
        assertTrue(text, text.contains("Sketching camp graduate") && !text.contains("领取证书") && !text.contains("长按保存证书"));

        host.tap("公开课");
        host.runUntilShown("Ink basics graduate");
        // The type 1 item arrives with is_get true, so it never shows the claim button.
        assertTrue(host.screenText(), host.screenText().contains("Ink basics graduate") && !host.screenText().contains("领取证书"));
    }

    @Test
    public void aCertificateWaitingForAReviewAndEmptyOrFailedLists() throws Exception {
        host = new Host(json("{'GET /college-app/my-certificate?type=0&page=0': {'code': 200, 'data': {'certificates': ["
                + "   {'id': 4, 'course_id': 5, 'class_id': 9, 'name': 'Sketching camp graduate', 'is_get': false}]}},"
                + " 'GET /college-app/my-certificate?type=1&page=0': {'code': 200, 'data': {'certificates': []}},"
                + " '" + GET + "': {'code': -1, 'message': '', 'data': {'lesson_id': 57}}}"));
        host.open(IntentFactory.createMyCertificate(host.app));
        host.runUntilShown("Sketching camp graduate");
        host.tap(R.id.view_banner);
        host.runUntilShown("去填写");
        assertTrue(host.screenText(), host.screenText().contains("完成评价可获得该课程结业证书"));
        host.tap("确定");
        assertTrue(host.screenText(), host.screenText().contains("领取证书"));

        // Replacing the answer makes the next banner tap get code 400, whose message is then shown
        // as a toast.
        host.api.answer(GET, json("{'code': 400, 'message': '证书尚未发放'}"));
        host.tap(R.id.view_banner);
        host.runUntilShown("toast: 证书尚未发放");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 证书尚未发放\n"));

        host.tap("公开课");
        host.runUntilShown("加油学习吧");
        assertTrue(host.screenText(), host.screenText().contains("您还未获取任何证书\n  加油学习吧！"));

        // Making the first tab's list fail shows that switching back to that tab requests page 0
        // again.
        host.api.answer("GET /college-app/my-certificate?type=0&page=0", json("{'code': 500, 'message': '服务维护中'}"));
        host.tap("训练营");
        host.runUntilShown("toast: 服务维护中");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 服务维护中\n"));
    }
}

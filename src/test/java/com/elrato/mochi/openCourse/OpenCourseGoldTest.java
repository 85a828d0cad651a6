/*
 * Checks the gold deposit screen, the gold records list and the treasure box against stubbed
 * answers. Tests build host from single-quoted JSON passed through Host.json and open screens
 * through IntentFactory or plain intents. They wait on the screen's text with shown, and sentTo
 * and the recorded requests tell which calls were made. tearDown shuts host down, so each test
 * must set it.
 */
package com.elrato.mochi.openCourse;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseDepositActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseMyGoldActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseTreasureBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Buying gold, the gold records and the treasure box a bought box opens. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseGoldTest {

    /**
     * The deposit answer as a format string. %s puts extra options, each ending in a comma, ahead
     * of the two regular ones, so a test can make its own option the first. The user has 250 gold,
     * d1 carries a recharge type and a sku id, and d2 is a treasure box.
     */
    static final String DEPOSIT = "'GET /weixin-course/deposit': {'code': 200, 'data': {'my_gold_number': 250, 'description': '<b>Gold rules</b>',"
            + " 'deposit': [%s{'id': 'd1', 'info': '100 gold', 'price': 6, 'mark': 'hot', 'recharge_type': 1, 'sku_id': 's1'},"
            + " {'id': 'd2', 'info': 'A treasure box', 'price': 30, 'is_treasure_box': true}]}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** The screen's text once it shows the given text (the network takes its time). */
    private String shown(String expected) {
        host.runUntil(() -> host.screenText().contains(expected), 20000);
        return host.screenText();
    }

    /**
     * True if any recorded request's path starts with path, so a query string after it does not
     * matter; false when nothing matching was sent.
     */
    private boolean sentTo(String path) {
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDepositListsItsOptionsAndLeavesPayingToWeChat() throws Exception {
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': 'Mo'}}, "
                + String.format(DEPOSIT, "") + "}"));
        host.logInByPhone("13800000000", "1234");
        assertTrue(host.runUntil(() -> LocalSession.getInstance().hasLogin(), 20000));
        host.open(IntentFactory.createOpenCourseDeposit(host.app));
        String text = shown("Gold rules");
        // The user's name from the login comes first, then the gold count from the answer.
        assertTrue(text, text.startsWith("Mo\n已有金币：250\n"));
        assertTrue(text, text.contains("100 gold\n6元\nhot\nA treasure box\n30元\n"));

        // WeChat is not installed here: it says so, and no payment is asked for.
        host.tap("确认充值");
        assertTrue(host.screenText().contains("toast: 请安装微信客户端"));
        // The pay configuration call must not be made when WeChat is missing.
        assertFalse(sentTo("/weixin-course/get-gold-pay-config"));
        assertEquals(OpenCourseDepositActivity.class, host.current().getClass());
    }

    @Test
    public void aDisabledOptionIsNotBoughtAndBuyingNeedsALogin() throws Exception {
        // d0 is put first and marked disabled.
        host = new Host(json("{" + String.format(DEPOSIT, "{'id': 'd0', 'info': 'Sold out', 'price': 1, 'disable': true}, ") + "}"));
        host.open(IntentFactory.createOpenCourseDeposit(host.app));
        shown("Gold rules");
        // The first option is chosen at first, but it is disabled, and it cannot be chosen.
        host.tap("确认充值");
        assertTrue(host.screenText().contains("toast: 请选择金额"));
        host.tapRow("Sold out");
        host.tap("确认充值");
        assertTrue(host.screenText().contains("toast: 请选择金额"));

        host.tapRow("100 gold");
        host.tap("确认充值");
        // A usable option is chosen, but there is no login, so buying goes to the login screen.
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void theGoldRecordsListWhatCameAndWent() throws Exception {
        // The deposit answer serves the screen opened first; the records come from my-gold.
        host = new Host(json("{" + String.format(DEPOSIT, "") + ", 'GET /weixin-course/my-gold': {'code': 200, 'data': {'golds': ["
                + "{'id': 'g1', 'time': 1600000000, 'info': 'Paid for Lesson A', 'price': -300},"
                + " {'id': 'g2', 'time': 1600000000, 'info': 'Opened a box', 'price': 12}]}}}"));
        host.open(IntentFactory.createOpenCourseDeposit(host.app));
        shown("Gold rules");
        host.tap("我的明细 >");
        assertEquals(OpenCourseMyGoldActivity.class, host.current().getClass());
        String text = shown("Opened a box");
        // The negative price shows with its sign, and the positive one gains a plus.
        assertTrue(text, text.contains("Paid for Lesson A\n") && text.contains("-300\n") && text.contains("+12\n"));
        assertTrue(sentTo("/weixin-course/my-gold?page=0"));

        host.tap("充值享优惠");
        assertEquals(OpenCourseDepositActivity.class, host.current().getClass());
    }

    @Test
    public void noGoldRecordsSaySo() throws Exception {
        host = new Host(json("{'GET /weixin-course/my-gold': {'code': 200, 'data': {'golds': []}}}"));
        // Opened with a plain intent and no extras.
        host.open(new Intent(host.app, OpenCourseMyGoldActivity.class));
        assertTrue(shown("暂无任何金币交易记录").contains("暂无任何金币交易记录"));
    }

    @Test
    public void aTreasureBoxOpensOnceForItsPayment() throws Exception {
        // The box answer gives 12 gold.
        host = new Host(json("{'POST /weixin-course/treasure-box': {'code': 200, 'data': {'gold_number': 12}}}"));
        // The deposit screen opens it so after WeChat said a box was paid for.
        host.open(new Intent(host.app, OpenCourseTreasureBoxActivity.class).putExtra("pay_id", "p1"));
        host.tap(R.id.ll_box_two);
        String text = shown("返回");
        assertTrue(text, text.contains("恭喜你获得12个金币\n手气真好！\n返回"));
        // The box request's body carries only the pay_id extra, as JSON.
        assertEquals("{\"pay_id\":\"p1\"}", host.api.getRequests().get(0).getBody().readUtf8());

        // Another box shows the same gold again without asking.
        host.tap(R.id.btn_close);
        host.tap(R.id.ll_box_three);
        assertTrue(host.screenText().contains("恭喜你获得12个金币"));
        // Only the first box asks the server; the second shows the result it already has.
        assertEquals(1, host.api.getRequests().size());
        host.tap("返回");
        // Back closes the screen, which may leave no activity at all.
        assertTrue(host.current() == null || host.current().getClass() != OpenCourseTreasureBoxActivity.class);
    }

    @Test
    public void aTreasureBoxThatFailsSaysWhy() throws Exception {
        // A failing answer: its message is toasted and no gold is announced.
        host = new Host(json("{'POST /weixin-course/treasure-box': {'code': 500, 'message': 'Box already opened'}}"));
        host.open(new Intent(host.app, OpenCourseTreasureBoxActivity.class).putExtra("pay_id", "p1"));
        host.tap(R.id.ll_box_one);
        assertTrue(shown("toast: Box already opened").contains("toast: Box already opened"));
        assertFalse(host.screenText().contains("恭喜你获得"));
    }
}

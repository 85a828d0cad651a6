/*
 * Logs in through Host, opens the live list from IntentFactory and checks each live's row, then
 * taps the first live's reminder with the subscribe answer each test passes in. A successful
 * subscription shows a dialog and changes the button, while a refusal shows the server's message.
 */
package com.elrato.mochi.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.core.IntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live list (LiveListActivity, GET /college-app/live-list) and subscribing to a live
 * (POST /college-app/subscribe-live).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    /**
     * The trailing comma lets openLives append the subscribe answer as the map's last entry.
     */
    private static final String DATA = """
            "POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}},
            "GET /college-app/live-list": {"code": 200, "data": {"list": [
              {"id": 501, "name": "楷书直播课", "desc": "零基础入门", "time": 1767268800, "status": 0, "is_hot": true},
              {"id": 502, "name": "行书答疑", "desc": "直播回顾", "time": 1767268800, "status": 3}]}},
            """;

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    private void openLives(String subscribeAnswer) throws Exception {
        host = new Host("{" + DATA + "\"POST /college-app/subscribe-live\": " + subscribeAnswer + "}");
        host.logInByPhone("13800000000", "1234");
        // The account tab's label marks the main screen as ready before the list is opened.
        host.runUntilShown("我的账户");
        host.open(IntentFactory.createLiveList(host.app));
        host.runUntilShown("零基础入门");
    }

    @Test
    public void theListShowsEachLiveAndSubscribes() throws Exception {
        openLives("{\"code\": 200}");
        String screen = host.screenText();
        // Live 501, status 0 and hot, shows the reminder button; live 502, status 3, shows the
        // ended text.
        for (String shown : new String[]{"直播列表", "1  1月\n星期四", "楷书直播课", "零基础入门", " 开播提醒",
                "行书答疑", "直播回顾", "直播已结束"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }

        host.tap(" 开播提醒");
        host.runUntilShown("您已成功订阅楷书直播课，请注意开播通知");
        host.tap("确定");
        assertTrue(host.screenText().contains("进群看直播"));
        okhttp3.mockwebserver.RecordedRequest sent = host.api.getRequests().get(host.api.getRequests().size() - 1);
        assertEquals("/college-app/subscribe-live", sent.getPath());
        // The body carries the first live's id and is_subscribe true, in that key order.
        assertEquals("{\"id\":501,\"is_subscribe\":true}", sent.getBody().readUtf8());
    }

    @Test
    public void aRefusedSubscriptionShowsTheServersMessage() throws Exception {
        openLives("{\"code\": 400, \"message\": \"直播已满员\"}");
        host.tap(" 开播提醒");
        host.runUntilShown("toast: 直播已满员");
        // A refused subscription leaves the reminder button as it was.
        assertTrue(host.screenText().contains(" 开播提醒"));
    }
}

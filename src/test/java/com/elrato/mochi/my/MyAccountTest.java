/*
 * Checks the account tab through Host in three cases: a logged-in user's details, gold, hints and
 * first course page; a visitor sent to the login screen who sees the account after logging in; and
 * a failed next page. Requests to the my-course path are picked out by sent to check their page
 * and their Authorization header, which carries the token from the login answer.
 */
package com.elrato.mochi.my;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    private static final String LOGIN = "'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': '墨墨'}}";
    private static final String MY_PAGE_0 = "'GET /college-app/my-course?page=0': {'code': 200, 'data': {'user': {'id': 7, 'name': '墨墨'},"
            + " 'gold_number': 25, 'gold_hint': '签到领金币', 'live_desc': '今晚八点', "
            + " 'courses': [{'id': 3, 'name': '楷书入门', 'lesson_count': 12, 'enroll_count': 300}]}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    private List<RecordedRequest> sent(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : host.api.getRequests()) {
            // A prefix match, so both my-course?page=0 and my-course?page=1 are kept, in the order
            // they were made.
            if (request.getPath().startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void theAccountTabShowsTheUserHisGoldTheHintsAndHisCourses() throws Exception {
        host = new Host(json("{" + LOGIN + ", " + MY_PAGE_0 + "}"));
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");

        // Waiting for the tab label means the main screen is up before the tab is tapped.
        host.tap("我的账户");
        host.runUntilShown("墨池号：7");

        String text = host.screenText();
        assertTrue(text, text.contains("墨墨\n墨池号：7\n"));
        assertTrue(text, text.contains("金币:25\n签到领金币\n"));
        assertTrue(text, text.contains("直播信息\n今晚八点\n"));
        assertTrue(text, text.contains("楷书入门\n共12节 | 已有300人在学习\n"));
        assertTrue(host.view(R.id.btn_setup).isShown());
        // The first my-course request already carries t1, the token from the login answer.
        assertEquals("t1", sent("/college-app/my-course").get(0).getHeader("Authorization"));
    }

    @Test
    public void aVisitorIsAskedToLogInAndThenSeesHisAccount() throws Exception {
        host = new Host(json("{" + LOGIN + ", " + MY_PAGE_0 + "}"));
        host.earlierStartLetVisitorsIn();
        host.start();
        host.run(2000);
        assertEquals(MainActivity.class, host.current().getClass());

        host.tap("我的账户");
        // A visitor's tap on the account tab opens LoginActivity instead of the tab.
        assertEquals(LoginActivity.class, host.current().getClass());
        host.tap(R.id.cb_agreed);
        host.tap("手机号登录");
        host.type(R.id.et_boundNum, "13800000000");
        host.type(R.id.et_auth_code, "1234");
        host.tap(R.id.cb_agreed);
        host.tap(R.id.tv_bind_btn);
        host.runUntilShown("我的账户");
        assertEquals(MainActivity.class, host.current().getClass());
        host.tap("我的账户");
        // The tab loaded once as a visitor; the wait is for a later load after login.
        host.runUntil(() -> sent("/college-app/my-course").size() > 1);
        host.runUntilShown("墨池号：7");

        String text = host.screenText();
        assertTrue(text, text.contains("墨墨\n墨池号：7\n"));
        List<RecordedRequest> loads = sent("/college-app/my-course");
        // The visitor's load went without a token and the load after login with t1.
        assertNull(loads.get(0).getHeader("Authorization"));
        assertEquals("t1", loads.get(loads.size() - 1).getHeader("Authorization"));
    }

    @Test
    public void moreAsksForTheNextPageAndAnErrorShowsTheServerMessage() throws Exception {
        host = new Host(json("{" + LOGIN + ", " + MY_PAGE_0 + ", "
                + "'GET /college-app/my-course?page=1': {'code': 500, 'message': '服务繁忙'}}"));
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");
        host.tap("我的账户");
        host.runUntilShown("楷书入门");

        host.tap("查看更多");
        // Page 1 answers code 500 with a message, which the toast shows as is.
        host.runUntilShown("toast: 服务繁忙");

        String text = host.screenText();
        assertTrue(text, text.endsWith("toast: 服务繁忙\n"));
        // Page 0's course stays on the list after the failed load.
        assertTrue(text, text.contains("楷书入门"));
        List<RecordedRequest> loads = sent("/college-app/my-course");
        assertEquals("/college-app/my-course?page=1", loads.get(loads.size() - 1).getPath());
    }
}

/*
 * Robolectric tests for withdrawing one's own assignment post on the camp assignment list. Both
 * tests open the list from the same scripted answer and withdraw the post through its confirm
 * dialog. Only the delete answer differs: success removes the post, and failure toasts the
 * server's message and keeps the post.
 */
package com.elrato.mochi.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.core.IntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Assignment posts as AssignmentPostAdapter shows them on the camp assignment list: the user's
 * own posts, which can be withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignmentPostTest {

    /**
     * One own assignment, id 31 with status 0, is what the list shows with its "撤销" button.
     */
    private static final String LIST = "\"GET /college-app/camp-assignment-list\": {\"code\": 200, \"data\": {"
            + "\"lesson\": {\"name\": \"第三课 横画\"},"
            + "\"my_assignment\": [{\"id\": 31, \"status\": 0, \"content\": \"我的横画练习\", \"ctime\": 1700000000,"
            + " \"author\": {\"id\": 7, \"name\": \"墨者\"}}]}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void ownPostIsShownAndWithdrawn() throws Exception {
        host = new Host("{" + LIST + ", \"POST /weixin-course/delete-assignment\": {\"code\": 200}}");
        // The list for arguments 11 and 2; the wait is on the post's text because it loads
        // asynchronously.
        host.open(IntentFactory.createCampAssignmentList(host.app, 11, 2));
        host.runUntilShown("我的横画练习");
        assertTrue(host.screenText(), host.screenText().contains("墨者"));
        // Withdrawal takes two taps: the button and then "确认" in its dialog.
        host.tap("撤销");
        host.tap("确认");
        host.runUntil(() -> !host.screenText().contains("我的横画练习"));

        // The list load is request 0, so the delete is request 1, and its assignment_id is the
        // post's id 31.
        assertEquals("/weixin-course/delete-assignment?assignment_id=31", host.api.getRequests().get(1).getPath());
        assertFalse(host.screenText(), host.screenText().contains("我的横画练习"));
    }

    @Test
    public void aRefusedWithdrawalKeepsThePost() throws Exception {
        // The delete answers code 500 with a message.
        host = new Host("{" + LIST + ", \"POST /weixin-course/delete-assignment\": {\"code\": 500, \"message\": \"作业已点评，不能撤销\"}}");
        host.open(IntentFactory.createCampAssignmentList(host.app, 11, 2));
        host.runUntilShown("我的横画练习");

        host.tap("撤销");
        host.tap("确认");
        host.runUntilShown("toast:");

        assertTrue(host.screenText(), host.screenText().contains("toast: 作业已点评，不能撤销"));
        // After a refused delete, the message is toasted and the post stays listed.
        assertTrue(host.screenText(), host.screenText().contains("我的横画练习"));
    }
}

/*
 * Logs in, then opens the new-user welfare page with an end time chosen per test, and reads the
 * countdown and the course list from the screen text. The end time is formatted into the canned
 * answer, so each test controls whether the countdown is still running or reads as ended.
 */
package com.elrato.mochi.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new-user welfare page (NewWelfareActivity, GET /college-app/new-welfare). */
@RunWith(RobolectricTestRunner.class)
public class NewWelfareTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Builds a fresh Host on every call, so it must run before any other use of host; tearDown
     * depends on that.
     */
    private void openWelfare(long endTime) throws Exception {
        host = new Host("""
                {"POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}},
                 "GET /college-app/new-welfare": {"code": 200, "data": {"slogin": "<b>新人专享</b>", "end_time": %d, "courses": [
                   {"id": 701, "name": "新人楷书课", "tag": "免费", "lesson_count": 4, "enroll_count": 15, "type": 1}]}}}
                """.formatted(endTime));
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");
        host.open(IntentFactory.createNewWelfareIntent(host.app));
        host.runUntilShown("新人楷书课");
    }

    @Test
    public void theWelfareCountsDownAndListsItsCourses() throws Exception {
        // Now plus 2 days, 3 hours and 60 seconds, in seconds. The check stops at the first minute
        // digit so it still holds if a few seconds pass before the screen draws.
        openWelfare(System.currentTimeMillis() / 1000 + 2 * 86400 + 3 * 3600 + 60);
        String screen = host.screenText();
        assertTrue(screen, screen.contains("您的新手权益还剩 2天03小时0"));
        assertTrue(screen, screen.contains("新人专享\n 免费  新人楷书课\n共4节 | 已有15人在学习"));
        // The tapped course row starts OpenCourseInfoActivity and passes the course id 701 as an
        // int extra.
        Intent course = host.intentOfTap(" 免费  新人楷书课", false);
        assertEquals(OpenCourseInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(701, course.getIntExtra("id", 0));
    }

    @Test
    public void aPastEndTimeSaysTheWelfareIsOver() throws Exception {
        // A fixed end time already in the past makes the page report that the welfare has ended.
        openWelfare(1600000000);
        assertTrue(host.screenText().contains("您的新手权益已结束"));
    }
}

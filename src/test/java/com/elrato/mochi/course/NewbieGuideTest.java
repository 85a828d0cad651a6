/*
 * Walks the newbie guide after logging in. Each step needs a choice before moving on, a group
 * accepts at most two tags, and the last step posts the chosen groups and opens the matching
 * courses. GUIDE holds the shared canned answers, and openGuide wraps them together with a
 * per-test submit answer into one JSON object. That answer decides the outcome: code 200 leads to
 * the course screen, while code 1 closes the guide.
 */
package com.elrato.mochi.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.course.NewbieGuideCourseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The newbie guide (NewbieGuideActivity, GET /college-app/newbie-guide, POST
 * /college-app/submit-newbie-guide) and the courses it leads to (NewbieGuideCourseActivity,
 * GET /college-app/newbie-guide-course).
 */
@RunWith(RobolectricTestRunner.class)
public class NewbieGuideTest {

    /**
     * Every entry ends with a comma so that openGuide can append the submit answer and the closing
     * brace.
     */
    private static final String GUIDE = """
            "POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}},
            "GET /college-app/newbie-guide": {"code": 200, "data": {"guide": [
              {"title": "你的书法基础", "groups": [{"id": 1, "name": "书法基础", "tags": [{"id": 11, "name": "零基础"}, {"id": 12, "name": "学过一点"}]}]},
              {"title": "你想学什么", "groups": [{"id": 2, "name": "书体", "tags": [{"id": 21, "name": "楷书"}, {"id": 22, "name": "行书"}, {"id": 23, "name": "隶书"}]}]}]}},
            "GET /college-app/newbie-guide-course": {"code": 200, "data": {"course": [
              {"id": 601, "name": "楷书入门营", "info": "21天打好基础", "enroll_count": 88, "price": 9}]}},
            """;

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * submitAnswer is the raw JSON body answered to POST submit-newbie-guide; this must run before
     * anything else touches host.
     */
    private void openGuide(String submitAnswer) throws Exception {
        host = new Host("{" + GUIDE + "\"POST /college-app/submit-newbie-guide\": " + submitAnswer + "}");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");
        host.open(IntentFactory.createNewbieGuide(host.app));
        host.runUntilShown("你的书法基础");
    }

    private RecordedRequest last() {
        return host.api.getRequests().get(host.api.getRequests().size() - 1);
    }

    @Test
    public void theGuideTakesOneChoiceAStepAndLeadsToItsCourses() throws Exception {
        openGuide("{\"code\": 200}");
        // The screen text lists the group, its tags and the next button line by line, and the
        // first step has no back button.
        assertTrue(host.screenText().contains("书法基础\n零基础\n学过一点\n下一步"));

        host.tap("下一步");
        // Pressing next with nothing chosen keeps the first step and shows a toast naming the
        // group.
        assertTrue(host.screenText().contains("toast: 请选择书法基础"));
        host.tap("零基础");
        host.tap("下一步");
        assertTrue(host.screenText().contains("你想学什么\n书体\n楷书\n行书\n隶书\n上一步\n下一步"));
        host.tap("楷书");
        host.tap("行书");
        host.tap("隶书");
        // The third tag is refused with a toast, leaving only the first two selected, as the
        // submitted body below confirms.
        assertTrue(host.screenText().contains("toast: 最多选择两个"));

        host.tap("下一步");
        host.runUntilShown("楷书入门营");
        assertEquals(NewbieGuideCourseActivity.class, host.current().getClass());
        assertTrue(host.screenText().contains("楷书入门营\n21天打好基础\n已有88人学习\n¥9"));
        // Takes the first submit request; the later confirm tap sends a second one.
        String chosen = host.api.getRequests().stream()
                .filter(r -> r.getPath().equals("/college-app/submit-newbie-guide")).findFirst().get().getBody().readUtf8();
        // Only chosen tags are sent, each with selected true, while their groups carry selected
        // false; the field order must match exactly.
        assertEquals("{\"groups\":["
                + "{\"id\":1,\"name\":\"书法基础\",\"hide_title\":false,\"tags\":[{\"id\":11,\"name\":\"零基础\",\"hide_title\":false,\"selected\":true}],\"selected\":false},"
                + "{\"id\":2,\"name\":\"书体\",\"hide_title\":false,\"tags\":["
                + "{\"id\":21,\"name\":\"楷书\",\"hide_title\":false,\"selected\":true},"
                + "{\"id\":22,\"name\":\"行书\",\"hide_title\":false,\"selected\":true}],\"selected\":false}]}", chosen);

        // Confirming on the course screen posts the submit path again, this time with an empty
        // object body.
        host.tap("确定");
        host.run(1000);
        assertEquals("/college-app/submit-newbie-guide", last().getPath());
        assertEquals("{}", last().getBody().readUtf8());
    }

    /**
     * The guide was opened by the test, not by a screen, so the clock is let run here without the
     * host, which would hand its result to a screen that never asked for one.
     */
    @Test
    public void anAnswerWithCodeOneClosesTheGuide() throws Exception {
        openGuide("{\"code\": 1}");
        host.tap("零基础");
        host.tap("下一步");
        host.tap("楷书");
        Activity guide = host.current();
        host.view(R.id.btn_next).performClick();
        // Polls up to 200 times, idling the main looper 50 ms and sleeping 20 ms so the background
        // request can finish, and stops as soon as the guide starts finishing.
        for (int i = 0; i < 200 && !guide.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(guide.isFinishing());
    }
}

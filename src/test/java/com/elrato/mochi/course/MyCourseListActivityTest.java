/*
 * Checks the my-course list screen opened through IntentFactory.createMyCourseList with a big
 * category and a type. Each list request carries page, big_category, category, progress, trial and
 * type, and the tests compare the path verbatim to see which filter a tap changed. The first case
 * also follows a course into CampDetailActivity. The second checks that type 4 hides the trial
 * filter and an empty list shows its placeholder. It also checks that a server error code and an
 * unanswered request produce different messages.
 */
package com.elrato.mochi.course;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.CampDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MyCourseListActivityTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Path of the newest recorded request, query string included; it throws if nothing was
     * recorded.
     */
    private String lastPath() {
        RecordedRequest last = host.api.getRequests().get(host.api.getRequests().size() - 1);
        return last.getPath();
    }

    @Test
    public void listsMyCoursesWithTheirFiltersAndOpensOne() throws Exception {
        // These keys carry no query string, yet the requests below do carry one and still get
        // these answers, so a query-less key serves its path whatever the query.
        host = new Host(json("{'GET /college-app/my-course-list': {'code': 200, 'data': {"
                + " 'category': [{'id': '12', 'name': 'Sketch', 'total_number': 2}, {'id': '13', 'name': 'Ink', 'total_number': 0}],"
                + " 'courses': [{'id': 5, 'class_id': 9, 'type': 5, 'name': 'Sketching camp', 'tag': 'Camp', 'lesson_count': 12, 'enroll_count': 30}]}},"
                + " 'GET /college-app/camp-course-detail': {'code': 200, 'data': {'course': {'id': 5, 'class_id': 9, 'name': 'Sketching camp'}}}}"));
        host.open(IntentFactory.createMyCourseList(host.app, 3, 0));
        host.runUntilShown("Sketching camp");
        String text = host.screenText();
        assertTrue(text, text.contains("Sketch") && text.contains("Ink") && text.contains("进行中") && text.contains("仅试听")
                && text.contains("Sketching camp") && text.contains("共12节 | 已有30人在学习"));
        // The first load sends category, progress and trial as 0, plus big_category 3 and type 0
        // taken from the intent.
        assertEquals("/college-app/my-course-list?page=0&big_category=3&category=0&progress=0&trial=0&type=0", lastPath());

        // After the first page the first category is the chosen one.
        host.tap("进行中");
        host.runUntilShown("Sketching camp");
        // The in-progress tap sets progress to 1 and category to 12, which is the first category
        // id in the earlier answer.
        assertEquals("/college-app/my-course-list?page=0&big_category=3&category=12&progress=1&trial=0&type=0", lastPath());

        // Tapping the item's count line opens the camp detail, which requests the detail using the
        // list item's id 5 and class_id 9.
        host.tap("共12节 | 已有30人在学习");
        assertEquals(CampDetailActivity.class, host.current().getClass());
        host.runUntilShown("Sketching camp");
        assertEquals("/college-app/camp-course-detail?id=5&class_id=9&type=0&page=0", lastPath());
    }

    @Test
    public void typeFourHasNoTrialFilterAndEmptyOrFailedLoadsSaySo() throws Exception {
        // Here the keys spell out the full query, so only requests with exactly these parameters
        // get these answers.
        host = new Host(json("{'GET /college-app/my-course-list?page=0&big_category=3&category=0&progress=0&trial=0&type=4':"
                + " {'code': 200, 'data': {'category': [], 'courses': []}},"
                + " 'GET /college-app/my-course-list?page=0&big_category=6&category=0&progress=0&trial=0&type=0': {'code': 500, 'message': '请稍后再试'}}"));
        host.open(IntentFactory.createMyCourseList(host.app, 3, 4));
        host.runUntilShown("进行中");
        String text = host.screenText();
        assertTrue(text, text.contains("进行中") && !text.contains("仅试听") && text.contains("暂无课程"));

        host.open(IntentFactory.createMyCourseList(host.app, 6, 0));
        host.runUntilShown("请稍后再试");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 请稍后再试\n"));

        // The stand-in does not know category 7: the request fails.
        host.open(IntentFactory.createMyCourseList(host.app, 7, 0));
        // An unanswered request leaves the network message on the page itself, unlike the code 500
        // above, which ends in a toast.
        host.runUntilShown("网络不给力");
        assertTrue(host.screenText(), host.screenText().contains("网络不给力"));
    }
}

/*
 * Checks the open course screens that list courses or lessons, each against a Host whose canned
 * answers are written in single-quoted JSON and passed through Host.json. Each test stores its
 * Host in the host field, opens one screen and waits with shown() until the expected text appears.
 * It then usually taps a row and checks which screen opens and which request follows. sent and
 * lastPath read host.api's recorded requests, and tearDown shuts the Host down after every test.
 */
package com.elrato.mochi.openCourse;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.CourseRecordActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseListEndFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** The open course home, the course list, the ended lessons and a category's courses. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseListsTest {

    /** 2033-05-18, so these lessons are still to come. */
    static final long LATER = 2000000000L;

    /**
     * Set by each test; tearDown uses it, so every test creates it before anything else.
     */
    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** The screen's text once it shows the given text (the network takes its time). */
    private String shown(String expected) {
        // The result of runUntil is ignored, so on timeout the caller still gets whatever text is
        // shown and its own assertion fails with that text in the message.
        host.runUntil(() -> host.screenText().contains(expected), 20000);
        return host.screenText();
    }

    /**
     * Exact match on path and query, so a request with other parameters or another parameter order
     * does not count.
     */
    private boolean sent(String path) {
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The most recently recorded request; this throws if none was recorded yet.
     */
    private String lastPath() {
        return host.api.getRequests().get(host.api.getRequests().size() - 1).getPath();
    }

    @Test
    public void theHomeListsTrialLessonsAndOpensTheirCourse() throws Exception {
        // Two trial lessons of one course. The first is open for sign-up with a price and enroll
        // info; the second is recorded and already enrolled, so it shows 已购买 and 回顾.
        host = new Host(json("{'GET /weixin-course/try-lesson-list': {'code': 200, 'data': {'banner': 'http://img.example/b.png', 'courses': ["
                + "{'id': '11', 'course_id': '5', 'name': 'Brush basics', 'start_time': " + LATER + ", 'enroll_info': '12 enrolled', 'enroll_price': '9.9'},"
                + "{'id': '12', 'course_id': '5', 'name': 'Ink and water', 'is_recorded': true, 'is_enrolled': true, 'enroll_price': '1'}]}}}"));
        host.open(IntentFactory.createOpenCourseMain(host.app));
        String text = shown("Ink and water");
        // The price is shown as ￥ followed by the enroll_price string, then the enroll info, then
        // 报名.
        assertTrue(text, text.contains("Brush basics\n") && text.contains("￥9.9\n12 enrolled\n报名\n"));
        assertTrue(text, text.contains("已购买\nInk and water\n") && text.contains("￥1\n") && text.contains("回顾\n"));

        // Signing up pays through WeChat, which is not installed here: nothing is asked of the API.
        host.tap("报名");
        assertTrue(host.screenText().contains("toast: 请安装微信客户端"));
        assertEquals(1, host.api.getRequests().size());

        // Tapping the lesson row opens course info with the row's course_id (5), not its lesson id
        // (11). Waiting for a second request lets that screen's fetch be recorded before it is
        // read.
        host.tapRow("Brush basics");
        assertEquals(OpenCourseInfoActivity.class, host.current().getClass());
        host.runUntil(() -> host.api.getRequests().size() == 2, 20000);
        assertEquals("/weixin-course/course-info?course_id=5", lastPath());
    }

    @Test
    public void theListShowsCoursesUnderTheirDay() throws Exception {
        // Both courses share the time LATER, so they fall on one day; the author object comes
        // under the field auther.
        host = new Host(json("{'GET /weixin-course/list': {'code': 200, 'data': {'courses': ["
                + "{'id': '5', 'name': 'Course Five', 'info': 'Regular script', 'enroll_info': '7 enrolled', 'time': " + LATER + ", 'auther': {'id': 3, 'name': 'Tao'}},"
                + "{'id': '6', 'name': 'Course Six', 'info': 'Running script', 'time': " + LATER + ", 'auther': {'id': 3, 'name': 'Tao'}}]}}}"));
        host.open(IntentFactory.createOpenCourseList(host.app));
        String text = shown("Course Six");
        assertTrue(text, text.contains("Course Five\nRegular script\n") && text.contains("7 enrolled\n"));
        assertTrue(text, text.contains("Course Six\nRunning script\n"));
        // One day header over both courses of the same day.
        String day = text.substring(0, text.indexOf('\n'));
        assertTrue(text, text.startsWith(day + "\nCourse Five") && text.indexOf(day) == text.lastIndexOf(day));

        host.tapRow("Course Six");
        assertEquals(OpenCourseInfoActivity.class, host.current().getClass());
        host.runUntil(() -> host.api.getRequests().size() == 2, 20000);
        // The tapped row's id, 6, becomes course_id in the info request.
        assertEquals("/weixin-course/course-info?course_id=6", lastPath());
    }

    @Test
    public void theEndedLessonsOfferTheirPlayback() throws Exception {
        host = new Host(json("{'GET /weixin-course/end-lessons': {'code': 200, 'data': {'lessons': ["
                + "{'id': '21', 'course_id': '5', 'name': 'Ended lesson', 'info': 'Seal script', 'is_recorded': true, 'tutor': {'id': 3, 'name': 'Tao'}}]}}}"));
        // No screen of the app shows this fragment: it is put where the list screen puts its list.
        OpenCourseListActivity screen = host.open(IntentFactory.createOpenCourseList(host.app));
        // commitNow attaches the fragment at once, so its first page request is made before
        // shown() starts waiting.
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, OpenCourseListEndFragment.getInstance()).commitNow();
        String text = shown("Ended lesson");
        assertTrue(text, text.contains("Ended lesson\nSeal script\n") && text.contains("听回放"));
        assertTrue(sent("/weixin-course/end-lessons?page=0"));

        host.tap("听回放");
        assertEquals(CourseRecordActivity.class, host.current().getClass());
        // The playback screen gets the lesson's own id, 21, under the lessonId extra.
        assertEquals("21", host.current().getIntent().getStringExtra("lessonId"));
    }

    @Test
    public void aCategoryListsItsCourses() throws Exception {
        host = new Host(json("{'GET /weixin-course/tag-courses': {'code': 200, 'data': {'courses': ["
                + "{'id': '5', 'name': 'Course Five', 'lesson_count': '4', 'enroll_count': '128'}]}}}"));
        host.open(IntentFactory.createOpenCourseAllList(host.app, "9", "Regular script"));
        String text = shown("Course Five");
        // The counts fill a template: lesson_count 4 and enroll_count 128 give 共4节 / 已有 128人 在学习.
        // The category title passed to the intent is shown as well.
        assertTrue(text, text.contains("Course Five\n共4节 / 已有 128人 在学习\n") && text.contains("Regular script"));
        RecordedRequest sent = host.api.getRequests().get(0);
        // The category id 9 becomes tag_id, and paging starts at page 0.
        assertEquals("/weixin-course/tag-courses?tag_id=9&page=0", sent.getPath());

        host.tapRow("Course Five");
        assertEquals(OpenCourseInfoActivity.class, host.current().getClass());
    }

    @Test
    public void listsTellAFailureFromAnEmptyAnswer() throws Exception {
        // The home's request is not answered (404); the list and the category answer nothing.
        host = new Host(json("{'GET /weixin-course/list': {'code': 200, 'data': {'courses': []}},"
                + "'GET /weixin-course/tag-courses': {'code': 200, 'data': {}}}"));
        host.open(IntentFactory.createOpenCourseMain(host.app));
        assertTrue(shown("抱歉, 加载数据失败").contains("抱歉, 加载数据失败"));
        host.open(IntentFactory.createOpenCourseList(host.app));
        assertTrue(shown("无公开课").contains("无公开课"));
        // Without a title the category screen has its own.
        host.open(IntentFactory.createOpenCourseAllList(host.app, "9", ""));
        // Waiting for the third request ties the check to the category's own answer rather than to
        // text already shown.
        host.runUntil(() -> host.api.getRequests().size() == 3, 20000);
        String text = shown("无公开课");
        // With an empty title, the category screen falls back to 公开课列表.
        assertTrue(text, text.contains("无公开课") && text.contains("公开课列表"));
    }
}

/*
 * Walks the course page, the lesson choice and the pay screens against stubbed answers, following
 * the requests they make and the totals they show. In the fixtures, lessons A and C are still to
 * buy and B is already bought. The screens take them from the course-info, lessons and enroll
 * answers. Each test sets host, which tearDown shuts down, so every test must assign it. shown
 * waits for text because the answers arrive asynchronously.
 */
package com.elrato.mochi.openCourse;

import static com.elrato.mochi.openCourse.OpenCourseListsTest.LATER;
import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.openCourse.CourseRecordActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseChooseActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseLessonsChooseActivity;
import com.elrato.mochi.ui.openCourse.OpenCoursePayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A course's page, choosing its lessons and signing up for them. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseEnrolTest {

    /**
     * Prices are in cents, so 1990 shows as ￥19.9; the description's HTML shows as plain text
     * after the enroll count.
     */
    static final String LESSON_A = "{'id': '11', 'course_id': '5', 'name': 'Lesson A', 'start_time': " + LATER
            + ", 'enroll_price': '1990', 'enroll_count': 12, 'description': '<p>Strokes</p>'}";
    /**
     * Bought and recorded, so choosing it opens its record, and it is left out of what is paid
     * for.
     */
    static final String LESSON_B = "{'id': '12', 'course_id': '5', 'name': 'Lesson B', 'start_time': 1500000000, 'is_enrolled': true,"
            + " 'is_recorded': true, 'enroll_price': '990', 'enroll_count': 7, 'description': '<p>Ink</p>'}";
    static final String LESSON_C = "{'id': '13', 'course_id': '5', 'name': 'Lesson C', 'start_time': " + LATER
            + ", 'enroll_price': '990', 'enroll_count': 3, 'description': '<p>Paper</p>'}";
    /** Lessons A and C are to be bought, B is bought; 500 gold are worth 5 yuan. */
    static final String ENROLL = "'GET /weixin-course/enroll': {'code': 200, 'data': {'course': {'id': 5, 'name': 'Course Five'},"
            + " 'gold_amount': 500, 'lessons': [" + LESSON_A + ", " + LESSON_C + ", " + LESSON_B + "]}}";
    /**
     * A login answer for the pay test, which needs a session before paying.
     */
    static final String LOGIN = "'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': 'Mo'}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * A course-info answer with the given lessons, one tutor with one work and one comment; the
     * lessons passed in decide what counts as bought.
     */
    private static String info(String lessons) {
        return "{'code': 200, 'data': {'course': {'id': 5, 'name': 'Course Five', 'intro': '<p>Regular script from the start</p>'},"
                + " 'tutor': {'id': 3, 'name': 'Tutor Tao', 'description': 'Paints bamboo', 'products': ['http://img.example/p1.png']},"
                + " 'lessons': [" + lessons + "], 'comments': [{'content': 'Great course', 'start_level': 5, 'user': {'id': 9, 'name': 'Ann'}}]}}";
    }

    /** The screen's text once it shows the given text (the network takes its time). */
    private String shown(String expected) {
        // runUntil's result is ignored; on a timeout the caller's assertion on the returned text
        // is what fails.
        host.runUntil(() -> host.screenText().contains(expected), 20000);
        return host.screenText();
    }

    @Test
    public void theCoursePageShowsTheCourseAndSignsUpForTheRest() throws Exception {
        // Course-info lists A, which is to buy, and B, which is bought, so the page offers both
        // listening and signing up for the rest.
        host = new Host(json("{'GET /weixin-course/course-info': " + info(LESSON_A + ", " + LESSON_B) + ", " + ENROLL + "}"));
        host.open(IntentFactory.createOpenCourseInfo(host.app, 5, 0));
        String text = shown("Regular script from the start");
        // Requests are checked by index: course-info is the first call and enroll the second.
        assertEquals("/weixin-course/course-info?course_id=5", host.api.getRequests().get(0).getPath());
        assertTrue(text, text.contains("Tutor Tao\n") && text.contains("Paints bamboo"));
        // The outline and the comments lie below the intro: the list is scrolled down to each.
        ((RecyclerView) host.view(R.id.recycler_view)).scrollToPosition(3);
        text = shown("Lesson B");
        assertTrue(text, text.contains("Lesson A\n") && text.contains("12人已报名\nStrokes") && text.contains("Lesson B\n"));
        ((RecyclerView) host.view(R.id.recycler_view)).scrollToPosition(4);
        text = shown("Great course");
        assertTrue(text, text.contains("Ann\n") && text.contains("Great course"));
        // One of two lessons is bought: the rest can be signed up for, the bought one listened to.
        assertTrue(text, text.contains("去听课\n报名剩余课程\nCourse Five"));

        host.tap("报名剩余课程");
        assertEquals(OpenCoursePayActivity.class, host.current().getClass());
        text = shown("立即支付");
        assertEquals("/weixin-course/enroll?course_id=5", host.api.getRequests().get(1).getPath());
        // A and C (19.90 + 9.90) are chosen, the 500 gold take 5 off.
        assertTrue(text, text.contains("课程原价\n￥29.8\n金币抵扣\n-￥5\n") && text.contains("实付金额\n￥24.8\n已减￥5\n立即支付：￥24.8"));

        // Paying needs a login.
        host.tap(R.id.open_course_choose_btn_buy);
        // No login in this test, so paying opens the login screen instead.
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void choosingALessonLeadsToSignUpOrPlayback() throws Exception {
        // Adds the lessons answer that the choice screen loads.
        host = new Host(json("{'GET /weixin-course/course-info': " + info(LESSON_A + ", " + LESSON_B) + ", " + ENROLL + ","
                + "'GET /weixin-course/lessons': {'code': 200, 'data': {'lessons': [" + LESSON_A + ", " + LESSON_B + "]}}}"));
        host.open(IntentFactory.createOpenCourseInfo(host.app, 5, 0));
        shown("去听课");
        host.tap("去听课");
        assertEquals(OpenCourseLessonsChooseActivity.class, host.current().getClass());
        String text = shown("Lesson B");
        assertEquals("/weixin-course/lessons?course_id=5", host.api.getRequests().get(1).getPath());
        assertTrue(text, text.contains("Lesson A\n") && text.contains("您尚未购买该节课程\nLesson B\n点击立即听回放"));

        host.tapRow("Lesson B");
        assertEquals(CourseRecordActivity.class, host.current().getClass());
        // A bought lesson opens its record by lessonId; a lesson not bought opens the pay screen
        // for its course id.
        assertEquals("12", host.current().getIntent().getStringExtra("lessonId"));
        host.back();
        host.tapRow("Lesson A");
        assertEquals(OpenCoursePayActivity.class, host.current().getClass());
        assertEquals("5", host.current().getIntent().getStringExtra("courseId"));
    }

    @Test
    public void thePriceFollowsTheChosenLessonsAndWeChatPays() throws Exception {
        host = new Host(json("{" + LOGIN + ", " + ENROLL + "}"));
        host.logInByPhone("13800000000", "1234");
        // The pay screen reads the session, so the test waits for the login to finish first.
        assertTrue(host.runUntil(() -> LocalSession.getInstance().hasLogin(), 20000));
        // Opens the pay screen directly; it loads enroll and starts with both unbought lessons
        // chosen, 2980 − 500 = 2480 cents.
        host.open(IntentFactory.createOpenCourseChoose(host.app, "5", 0, "Course Five", 0));
        assertTrue(shown("立即支付：￥24.8").contains("立即支付：￥24.8"));

        // Without A only C is paid; the gold is worth more than what is left.
        host.tapRow("Lesson A");
        String text = host.screenText();
        // Only C: 990 − 500 = 490 cents, shown as ￥4.90 with ￥5 taken off.
        assertTrue(text, text.contains("课程原价\n￥9.9\n") && text.contains("实付金额\n￥4.90\n已减￥5\n立即支付：￥4.90"));
        host.tapRow("Lesson C");
        assertTrue(host.screenText().contains("立即支付：￥0"));
        assertFalse(host.view(R.id.open_course_choose_btn_buy).isEnabled());
        host.tap("全选");
        // Select-all brings back A and C, and with them the 2480-cent total.
        assertTrue(host.screenText().contains("立即支付：￥24.8"));

        // WeChat is not installed here: it says so and no payment is asked for.
        int sent = host.api.getRequests().size();
        host.tap(R.id.open_course_choose_btn_buy);
        assertTrue(host.screenText().contains("toast: 请安装微信客户端"));
        // The request count taken before the tap must not grow: no payment call went out.
        assertEquals(sent, host.api.getRequests().size());
        assertEquals(OpenCoursePayActivity.class, host.current().getClass());
    }

    @Test
    public void theCoursePageFollowsWhatIsBoughtAndTellsFailures() throws Exception {
        // A copy of B under id 14, so the course has two distinct bought lessons.
        String b = LESSON_B.replace("'12'", "'14'");
        // Keys that carry the query string give each course id its own reply; id 9 has no key and
        // so gets no answer.
        host = new Host(json("{'GET /weixin-course/course-info?course_id=6': " + info(LESSON_B + ", " + b) + ","
                + "'GET /weixin-course/course-info?course_id=7': " + info(LESSON_A) + ","
                + "'GET /weixin-course/course-info?course_id=8': {'code': 500, 'message': 'Course closed'}}"));
        // All bought: nothing left to sign up for.
        host.open(IntentFactory.createOpenCourseInfo(host.app, 6, 0));
        shown("去听课");
        assertEquals(View.GONE, host.current().findViewById(R.id.btn_enroll).getVisibility());
        assertEquals(View.VISIBLE, host.view(R.id.btn_go).getVisibility());
        // None bought: sign up, nothing to listen to yet.
        host.open(IntentFactory.createOpenCourseInfo(host.app, 7, 0));
        assertTrue(shown("Lesson A").contains("立即报名"));
        assertEquals(View.GONE, host.current().findViewById(R.id.btn_go).getVisibility());
        // The server's message, then a request that is not answered.
        host.open(IntentFactory.createOpenCourseInfo(host.app, 8, 0));
        // A code-500 answer shows its message as a toast.
        assertTrue(shown("toast: Course closed").contains("toast: Course closed"));
        host.open(IntentFactory.createOpenCourseInfo(host.app, 9, 0));
        assertTrue(shown("网络不给力").contains("网络不给力"));
    }

    @Test
    public void theOlderChooseScreenTotalsTheLessons() throws Exception {
        host = new Host(json("{" + ENROLL + "}"));
        // Nothing in the app opens this screen; it is opened with the extras it reads.
        host.open(new Intent(host.app, OpenCourseChooseActivity.class).putExtra("courseId", "5").putExtra("title", "Course Five"));
        String text = shown("支付：");
        assertEquals(OpenCourseChooseActivity.class, host.current().getClass());
        // The older screen lists only A and C, the lessons not yet bought, and takes the 500 gold
        // off as ￥5.
        assertTrue(text, text.contains("Lesson A\n￥19.9\nLesson C\n￥9.9\n") && text.contains("金币已抵现 ￥5"));
        assertTrue(text, text.contains("支付：￥24.8\nCourse Five"));
    }
}

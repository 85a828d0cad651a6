/*
 * Robolectric tests for recorded courses: the course info page, its lesson list, and a lesson's
 * detail with video, assignments and saved progress. INFO and DETAIL are formatted per test to
 * switch payment state and the free window, and LOGIN is merged in where a user is needed. Each
 * test assigns the shared host, opens a screen through IntentFactory, waits with load() and
 * asserts on screen text, extras, player state or the request paths and bodies the API received.
 * tearDown shuts the host down.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseDetailActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseLessonsActivity;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import cn.jzvd.Jzvd;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Recorded (video) courses: the course info, its lessons, and one lesson's video with its
 * assignments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h1600dp")
public class OpenVideoCourseTest {

    /**
     * Logs in user 7 "Mo", the same id as the my_post author in DETAIL.
     */
    private static final String LOGIN = "\"POST /user/l\": {\"code\": 200, \"token\": \"t1\", \"user\": {\"id\": 7, \"name\": \"Mo\"}}";

    /**
     * price 4900 is shown as ¥49 (4900 / 100), and has_pay is the switch between paid and unpaid
     * views. The lesson statuses 1 and 2 are shown as "学习中" and "已学完".
     */
    private static final String INFO = "\"GET /weixin-course/course-info\": {\"code\": 200, \"data\": {"
            + "\"price\": 4900, \"has_pay\": %s, \"comment_number\": 1,"
            + " \"course\": {\"id\": 30, \"name\": \"Drawing\", \"intro\": \"Learn to draw\", \"enroll_count\": 12},"
            + " \"tutor\": {\"id\": 3, \"name\": \"Wang\", \"description\": \"Painter\"},"
            + " \"lessons\": [{\"id\": \"301\", \"name\": \"Lesson one\", \"description\": \"Lines\", \"status\": 1},"
            + " {\"id\": \"302\", \"name\": \"Lesson two\", \"description\": \"Shapes\", \"status\": 2}],"
            + " \"comments\": [{\"content\": \"Great course\", \"start_level\": 5, \"ctime\": 1700000000, \"user\": {\"id\": 8, \"name\": \"Zhao\"}}]}}";

    /**
     * Placeholders are is_buy and free_end_time. before_period_id 0 disables the previous lesson,
     * next_period_id 302 names the next, and assignment_end_time 0 is shown as "无限制". The second
     * entry scripts the other learners' assignments.
     */
    private static final String DETAIL = "\"GET /weixin-course/video\": {\"code\": 200, \"data\": {"
            + "\"before_period_id\": 0, \"next_period_id\": 302, \"is_buy\": %s, \"price\": 4900, \"free_end_time\": %d,"
            + " \"video_info\": {\"id\": 301, \"lesson_id\": 301, \"course_id\": 30, \"name\": \"Lesson one\", \"score\": \"4.5\", \"score_number\": 3,"
            + " \"is_have_assignment\": true, \"assignment_end_time\": 0, \"video_url\": \"http://127.0.0.1:1/v/301.mp4\"},"
            + " \"my_post\": {\"id\": 91, \"content\": \"My lines\", \"ctime\": 1700000000, \"author\": {\"id\": 7, \"name\": \"Mo\"}}}},"
            + "\"GET /weixin-course/video-more-assignment\": {\"code\": 200, \"data\": {\"posts\": ["
            + "{\"id\": 92, \"content\": \"Her lines\", \"ctime\": 1700000000, \"author\": {\"id\": 9, \"name\": \"Qian\"}}]}}";

    /**
     * Set by every test, since tearDown shuts it down without a check.
     */
    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * One long run so the page's loads finish before the assertions.
     */
    private void load() {
        host.run(30000);
    }

    /**
     * Request paths with query strings, in arrival order.
     */
    private List<String> sent() {
        return host.api.getRequests().stream().map(RecordedRequest::getPath).collect(Collectors.toList());
    }

    @Test
    public void infoShowsTheCourseAndSendsAPaidUserToItsLessons() throws Exception {
        host = new Host("{" + LOGIN + ", " + String.format(INFO, "true") + "}");
        host.logInByPhone("13800000000", "1234");
        load();
        // Course 30, with the second argument 0.
        host.open(IntentFactory.createOpenVideoCourseInfo(host.app, 30, 0));
        load();

        String screen = host.screenText();
        // A paid, logged-in user sees their own name with "已报名", the outline and the tutor.
        // comment_number 1 becomes "评价(1)".
        assertTrue(screen, screen.contains("Drawing\n¥49\nMo\n已报名\n简介\n评价(1)\n课程简介\nLearn to draw\n课程大纲\n"
                + "Lesson one\nLines\nLesson two\nShapes\n关于导师\nWang\nPainter\n学员评价\nZhao\n"));
        assertTrue(screen, screen.contains("Great course\n查看更多评价\n去听课\n"));
        // The activity title is the course name.
        assertEquals("Drawing", host.current().getTitle().toString());

        // A lesson in the outline opens its detail with the lesson id as an int "id" extra (302).
        // Back returns to the info page for the next tap.
        host.tap("Lesson two");
        assertTrue(host.current() instanceof OpenVideoCourseDetailActivity);
        assertEquals(302, host.current().getIntent().getIntExtra("id", 0));
        host.back();
        host.tap("去听课");
        assertTrue(host.current() instanceof OpenVideoCourseLessonsActivity);
        // "去听课" opens the lesson list for course 30.
        assertEquals(30, host.current().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void unpaidInfoOffersEnrolmentThatNeedsLogin() throws Exception {
        // Not logged in and has_pay false.
        host = new Host("{" + String.format(INFO, "false") + "}");
        host.open(IntentFactory.createOpenVideoCourseInfo(host.app, 30, 0));
        load();

        String screen = host.screenText();
        // the outline and the listen button are for paying users only
        assertFalse(screen, screen.contains("课程大纲") || screen.contains("去听课"));
        // Enrolling without a logged-in user leads to LoginActivity.
        host.tap("立即报名");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void lessonsListTheCourseLessonsAndOpenOne() throws Exception {
        host = new Host("{" + String.format(INFO, "true") + "}");
        host.open(IntentFactory.createOpenVideoCourseLessons(host.app, 30, 0));
        load();

        assertEquals("Drawing", host.current().getTitle().toString());
        // The list starts with the lessons in order, each followed by its status label.
        assertTrue(host.screenText(), host.screenText().startsWith("Lesson one\n学习中\nLesson two\n已学完\n"));
        host.tap("Lesson two");
        assertTrue(host.current() instanceof OpenVideoCourseDetailActivity);
        assertEquals(302, host.current().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void lessonDetailShowsAssignmentsPlaysAndSavesProgress() throws Exception {
        // Bought and no free window; the progress save is scripted so leaving the player can post
        // it.
        host = new Host("{" + String.format(DETAIL, "true", 0) + ", \"POST /college-app/save-video-progress\": {\"code\": 200}}");
        host.videosPlay();
        host.open(IntentFactory.createOpenVideoCourseDetail(host.app, "301", 0));
        load();

        String screen = host.screenText();
        // score "4.5" and score_number 3 become "3人已评分", and the missing deadline reads "无限制".
        assertTrue(screen, screen.startsWith("Lesson one\n4.5\n3人已评分\n评分\n上一节\n下一节\n作业截止时间：\n无限制\n我的作业\nMo\n"));
        // The user's own post offers "撤销", followed by the others' posts under "全部作业".
        assertTrue(screen, screen.contains("My lines\n撤销\n全部作业\nQian\n"));
        assertTrue(screen, screen.contains("Her lines\n交作业\nLesson one\n"));
        // before_period_id 0 leaves the previous-lesson button disabled.
        assertFalse(host.view(R.id.btn_before).isEnabled());
        JzvdStdSpeed player = host.view(R.id.jz_video);
        assertEquals("http://127.0.0.1:1/v/301.mp4", player.jzDataSource.getCurrentUrl());

        host.tap(R.id.start);
        host.showSurfaces();
        host.run(5000);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // Leaving after playback posts the progress. The body carries the video id 301 and a
        // progress other than 0, because the video really played.
        host.back();
        load();
        RecordedRequest save = host.api.getRequests().stream()
                .filter(r -> r.getPath().equals("/college-app/save-video-progress")).findFirst().get();
        String body = save.getBody().readUtf8();
        assertTrue(body, body.startsWith("{\"id\":301,\"progress\":") && !body.contains("\"progress\":0}"));
    }

    @Test
    public void unboughtLessonOffersToBuyAndStopsWhenTheFreeWindowIsOver() throws Exception {
        // the free window ended long ago
        host = new Host("{" + String.format(DETAIL, "false", 1) + "}");
        host.videosPlay();
        host.open(IntentFactory.createOpenVideoCourseDetail(host.app, "301", 0));
        load();

        // free_end_time 1 is long past and the lesson is not bought, so starting shows the buy
        // dialog with 4900 as "49元" and the player stays in STATE_NORMAL.
        host.tap(R.id.start);
        host.showSurfaces();
        host.run(2000);
        assertTrue(host.screenText(), host.screenText().startsWith("您是否对该课程满意，付费49元后可永久查看！\n"));
        assertEquals(Jzvd.STATE_NORMAL, ((JzvdStdSpeed) host.view(R.id.jz_video)).state);
        host.tap("取消");

        // The next lesson is requested by next_period_id 302, first page.
        host.tap("下一节");
        load();
        assertTrue(sent().toString(), sent().contains("/weixin-course/video?id=302&page=0"));

        // "立即报名" shows the paid notice with the same 49元. Confirming without a logged-in user
        // leads to LoginActivity.
        host.tap("立即报名");
        assertTrue(host.screenText().startsWith("该课程为付费课程，付费49元后查看\n"));
        host.tap("确定");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void failedLoadsShowTheCodesMessage() throws Exception {
        // With an empty script, all three screens show "网络不给力".
        host = new Host("{}");
        host.open(IntentFactory.createOpenVideoCourseInfo(host.app, 30, 0));
        load();
        assertTrue(host.screenText().contains("网络不给力"));

        host.open(IntentFactory.createOpenVideoCourseLessons(host.app, 30, 0));
        load();
        assertTrue(host.screenText().contains("网络不给力"));

        host.open(IntentFactory.createOpenVideoCourseDetail(host.app, "301", 0));
        load();
        assertTrue(host.screenText().contains("网络不给力"));
    }

    @Test
    public void infoAnsweredWithAFailureCodeShowsItsMessage() throws Exception {
        // A failure code with a message is shown as that message in a toast.
        host = new Host("{\"GET /weixin-course/course-info\": {\"code\": 500, \"message\": \"课程已下架\"}}");
        host.open(IntentFactory.createOpenVideoCourseInfo(host.app, 30, 0));
        load();
        assertTrue(host.screenText(), host.screenText().contains("toast: 课程已下架"));
    }
}

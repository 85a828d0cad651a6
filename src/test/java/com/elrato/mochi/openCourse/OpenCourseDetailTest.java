/*
 * Opens the course detail screen against stubbed answers and checks the header, the lesson rows,
 * the tutor, the related courses and where the buttons lead. Each test builds a Host from an
 * answer map, logs in by phone where enrollment matters, opens the screen with detail() and reads
 * its text after letting it run.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.openCourse.CourseRecordActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseDetailActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseLessonsChooseActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseTutorPostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The course detail screen (OpenCourseDetailActivity with its header and adapters). Nothing in
 * the app builds its intent (IntentFactory.createOpenCourseDetail opens OpenCourseInfoActivity),
 * so it is opened with the extra it reads, "courseId".
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseDetailTest {

    private static final String LOGIN = "\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 7, \"name\": \"小明\"}}";
    /**
     * An enrolled, recorded lesson with the ask, homework and mark flags set; its price 990 shows
     * as ¥ 9.9, and being recorded, its time reads as listenable at any time.
     */
    private static final String RECORDED = "{\"id\": \"11\", \"name\": \"第一课 光影\", \"course_id\": \"5\", \"is_recorded\": true,"
            + " \"is_enrolled\": true, \"enroll_price\": \"990\", \"is_have_ask\": true, \"is_have_assignment\": true,"
            + " \"is_have_mark\": true, \"star_info\": {\"counts\": \"12\", \"score\": 4.5, \"star\": 4.5}}";
    /**
     * A lesson that is not enrolled; its price 1990 shows as ¥ 19.9, followed by its enroll_info
     * in brackets.
     */
    private static final String UPCOMING = "{\"id\": \"12\", \"name\": \"第二课 色彩\", \"course_id\": \"5\", \"start_time\": 4102444800,"
            + " \"enroll_price\": \"1990\", \"enroll_info\": \"限100人\"}";

    private static Intent detail(Host host) {
        return new Intent(host.app, OpenCourseDetailActivity.class).putExtra("courseId", "5");
    }

    /**
     * Answer for the view call that wraps the given lesson array with one course, a tutor with one
     * work and one related course; the intro's HTML tags are expected to be dropped on screen.
     */
    private static String view(String lessons) {
        return "\"GET /weixin-course/view\": {\"code\": 200, \"data\": {"
                + "\"course\": {\"name\": \"素描入门\", \"intro\": \"<b>从零开始</b>\", \"style\": \"语音+图片\"},"
                + " \"lessons\": " + lessons + ", \"courses\": [{\"id\": \"6\", \"name\": \"水彩入门\"}],"
                + " \"tutor\": {\"id\": 99, \"name\": \"王老师\", \"description\": \"画家\", \"products\": [\"http://img.example/1.jpg\"]},"
                + " \"enroll_info\": \"立即报名\"}}";
    }

    @Test
    public void detailShowsTheCourseAndAttendOpensTheRecordedLesson() throws Exception {
        // The lesson list holds both kinds of lesson, so the screen shows one recorded row and one
        // upcoming row.
        Host host = new Host("{" + LOGIN + ", " + view("[" + RECORDED + ", " + UPCOMING + "]") + "}");
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        host.open(detail(host));
        host.run(5000);

        String screen = host.screenText();
        for (String shown : new String[]{"素描入门", "从零开始", "语音+图片", "第一课 光影", "时间：随时在线听课\n价格：¥ 9.9",
                "4.5分", "12人已评分", "第二课 色彩", "价格：¥ 19.9 （限100人）", "王老师", "画家", "水彩入门",
                "立即报名", "去上课"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/view?course_id=5")));

        // The tutor's works: one row per image after the header.
        host.tap("导师作品 >");
        assertEquals(OpenCourseTutorPostActivity.class, host.current().getClass());
        assertTrue(host.screenText(), host.screenText().contains("王老师"));
        // Two rows: the header and the tutor's single work.
        assertEquals(2, ((ListView) host.view(R.id.open_course_tutor_post_lv)).getAdapter().getCount());
        host.back();

        // One enrolled lesson, and it is recorded: attending opens its record.
        host.tap("去上课");
        host.run(2000);
        assertEquals(CourseRecordActivity.class, host.current().getClass());
        // Only the start of the path is checked, since more query parameters follow lesson_id.
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().startsWith("/weixin-course/record?lesson_id=11&")));
        host.shutdown();
    }

    @Test
    public void aFailedLoadShowsItsMessageAndAnEnrolledLessonsHomeworkOpensTheLessonChoice() throws Exception {
        // With nothing answered the detail load fails and shows its error text.
        Host failing = new Host("{}");
        failing.open(detail(failing));
        failing.run(5000);
        assertTrue(failing.screenText(), failing.screenText().contains("抱歉, 加载数据失败"));
        failing.shutdown();

        Host host = new Host("{" + LOGIN + ", " + view("[" + RECORDED + "]") + "}");
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        host.open(detail(host));
        host.run(5000);
        // The enrolled lesson has homework, so the button opens the lesson choice for homework.
        host.tap("立即报名");
        assertEquals(OpenCourseLessonsChooseActivity.class, host.current().getClass());
        // Category 1 is the extra the lesson choice receives for homework.
        assertEquals(1, host.current().getIntent().getIntExtra("category", -1));
        host.shutdown();
    }
}

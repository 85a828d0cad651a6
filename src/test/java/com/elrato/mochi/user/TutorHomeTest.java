/*
 * Drives a tutor's home page from start to finish. Each test builds a Host from a JSON object of
 * canned answers keyed by request, logs in by phone, waits for the main screen and opens the page
 * for tutor 5 through IntentFactory. The first test checks the header, the course, column and
 * comment rows, the comment's link to its course, loading a second comment page, and the 简介 and 作品
 * tabs. The others check loading more after a first page without comments, and the error shown
 * when the page request gets no answer.
 */
package com.elrato.mochi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tutor's home page (TutorHomeActivity, GET /college-app/tutor-home): the header, the course,
 * column and comment rows of the first tab, the introduction and the posts tabs, and more comments
 * page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class TutorHomeTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * The data must begin with a comma, because it is spliced in after the login answer and before
     * the closing brace. An empty string leaves only the login answer, so the tutor-home request
     * goes unanswered.
     */
    private void openTutor(String data) throws Exception {
        host = new Host("{\"POST /user/l\": {\"code\": 200, \"token\": \"t-1\", \"user\": {\"id\": 7, \"name\": \"小墨\"}}" + data + "}");
        host.logInByPhone("13800000000", "1234");
        // The tutor page is opened only after login has reached the screen showing 我的账户.
        host.runUntilShown("我的账户");
        // Tutor id 5 is what makes the page ask for tutor-home?id=5, starting at page=0.
        host.open(IntentFactory.createTutorHome(host.app, 5));
    }

    @Test
    public void theTabsShowTheTutorsCoursesColumnsCommentsIntroductionAndPosts() throws Exception {
        openTutor("""
                , "GET /college-app/tutor-home?id=5&page=0": {"code": 200, "data": {
                    "user": {"id": 5, "name": "王老师", "description": "<p>书法家</p>", "posts": ["http://img.example/p1.png"]},
                    "course_number": 3, "audition_number": 120, "full_number": 45,
                    "courses": [{"id": 301, "name": "王老师楷书课", "lesson_count": 10, "enroll_count": 50, "type": 1}],
                    "video_column": [{"id": 401, "name": "碑帖专栏", "price": 1990, "children_count": 6}],
                    "comments": [{"content": "讲得很好", "ctime": 1700000000, "star_level": 5, "user": {"id": 9, "name": "学员甲"},
                                  "from_course": {"id": 301, "name": "王老师楷书课", "type": 1}}]}},
                  "GET /college-app/tutor-home?id=5&page=1": {"code": 200, "data": {
                    "comments": [{"content": "有收获", "ctime": 1700000000, "star_level": 3, "user": {"id": 10, "name": "学员乙"}}]}}
                """);
        host.runUntilShown("讲得很好");
        assertEquals("王老师艺术主页", host.current().getTitle());
        String screen = host.screenText();
        // The header lists the name, then audition_number 120, full_number 45 and course_number 3,
        // then the tab titles. The column price 1990 is expected as ¥ 19.9, and star_level 5 as
        // 力荐.
        for (String shown : new String[]{"王老师\n120\n45\n3\n课程\n简介\n作品\n",
                " 王老师楷书课\n共10节 | 已有50人在学习", "碑帖专栏\n¥ 19.9\n已更新6期",
                "学员甲", "力荐\n讲得很好\n评论来自｜王老师楷书课"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // Tapping the comment's source opens the open-course screen for from_course id 301.
        Intent course = host.intentOfTap("评论来自｜王老师楷书课", false);
        assertEquals(OpenCourseInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(301, course.getIntExtra("id", 0));

        // Dragging the refresh layout this way loads comment page=1. Its comment is added below
        // the first page's rather than replacing it, and its star_level 3 shows as 还行.
        host.drag(R.id.refreshLayout, false);
        host.runUntilShown("有收获");
        assertTrue(host.screenText().contains("讲得很好"));
        assertTrue(host.screenText().contains("还行"));

        host.tap("简介");
        screen = host.screenText();
        assertTrue(screen, screen.contains("书法家"));
        // The intro tab hides the course, column and comment rows.
        assertFalse(screen, screen.contains("碑帖专栏") || screen.contains("讲得很好") || screen.contains(" 王老师楷书课"));
        host.tap("作品");
        // One URL in user.posts gives one row in the posts list.
        assertEquals(1, ((ListView) host.view(R.id.lv_post)).getCount());
        assertFalse(host.screenText().contains("书法家"));
    }

    @Test
    public void aLoadMoreAfterAFirstPageWithoutCommentsShowsTheNextComments() throws Exception {
        // This first page has no comments key at all, yet loading more still asks for page=1.
        openTutor("""
                , "GET /college-app/tutor-home?id=5&page=0": {"code": 200, "data": {
                    "user": {"id": 5, "name": "王老师"}, "course_number": 0, "audition_number": 0, "full_number": 0}},
                  "GET /college-app/tutor-home?id=5&page=1": {"code": 200, "data": {
                    "comments": [{"content": "有收获", "ctime": 1700000000, "star_level": 3, "user": {"id": 10, "name": "学员乙"}}]}}
                """);
        host.runUntilShown("王老师");
        host.drag(R.id.refreshLayout, false);
        host.runUntilShown("有收获");
    }

    @Test
    public void aFailedLoadShowsTheNetworkError() throws Exception {
        openTutor("");
        host.runUntilShown("网络不给力");
    }
}

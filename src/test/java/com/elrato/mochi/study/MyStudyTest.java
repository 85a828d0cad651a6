/*
 * Checks the "my study" tab of a logged-in user on a very tall screen configuration. Each test
 * logs in, waits for home, taps the tab, and lets its pages load from per-type main-course
 * responses. The first test checks how titles, counts, group headers, camp progress and the "all"
 * button render, and which screen and id each tap would open. The second checks the empty-page
 * invitation and the network error shown for an unanswered page.
 */
package com.elrato.mochi.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.ui.CampDetailActivity;
import com.elrato.mochi.ui.MyCourseListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "my study" tab (MainFragment) of a logged-in user: its four pages, each loaded with
 * GET /college-app/main-course of its own type (3 all, 0 open courses, 1 camps, 2 videos).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MyStudyTest {

    /**
     * The home category name is what both tests wait for to know the main screen has loaded.
     */
    private static final String LOGIN = """
            "POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}},
            "GET /college-app/main": {"code": 200, "data": {"category": [{"id": 11, "name": "书法入门"}]}},
            """;

    /**
     * The open-course and video pages come back grouped by category. all_number 5 and 2 fall on
     * either side of the "all" button rule.
     */
    private static final String OPEN_AND_VIDEO = """
            "GET /college-app/main-course?page=0&type=0&filter=0": {"code": 200, "data": {"categorys": [
              {"id": 71, "name": "书法", "english_name": "Calligraphy", "all_number": 5,
               "courses": [{"id": 72, "name": "颜体入门", "lesson_count": 4, "enroll_count": 8, "type": 1}]}]}},
            "GET /college-app/main-course?page=0&type=2&filter=0": {"code": 200, "data": {"categorys": [
              {"id": 91, "name": "录播", "english_name": "Video", "all_number": 2,
               "courses": [{"id": 92, "name": "欧体精讲", "lesson_count": 6, "enroll_count": 11, "type": 4}]}]}}
            """;

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void eachPageShowsTheUsersCoursesAndOpensThem() throws Exception {
        // Adds the all-courses page (type 3) and the camps page (type 1). The camp has progress 2
        // of 6 and time 0.
        host = new Host("{" + LOGIN + OPEN_AND_VIDEO + """
                ,
                "GET /college-app/main-course?page=0&type=3&filter=0": {"code": 200, "data": {"courses": [
                  {"id": 61, "name": "小楷精修", "tag": "公开课", "lesson_count": 10, "enroll_count": 33, "type": 1}]}},
                "GET /college-app/main-course?page=0&type=1&filter=0": {"code": 200, "data": {"courses": [
                  {"id": 81, "name": "春季训练营", "progress": 2, "progress_total": 6, "time": 0, "total_count": 3, "class_id": 9}]}}
                }""");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("书法入门");
        // Tapping the video tab and waiting for its row ensures that page has loaded before the
        // screen text is read.
        host.tap("我的学习");
        host.tap("录播课");
        host.runUntilShown(" 欧体精讲");

        String screen = host.screenText();
        // Rows are read across all four pages. The tag and name are joined by spaces, counts read
        // 共N节 | 已有M人在学习, each group shows its name and "| English name" with all_number as 全部5个 >,
        // and the camp shows 作业进度（2/6） with time 0 rendered as 课程已结束.
        for (String shown : new String[]{" 公开课  小楷精修", "共10节 | 已有33人在学习",
                "书法", "| Calligraphy", "全部5个 >", " 颜体入门", "共4节 | 已有8人在学习",
                "春季训练营", "作业进度（2/6）", "课程已结束",
                "录播", "| Video", "共6节 | 已有11人在学习"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // A group of three courses or fewer has no "all" button.
        assertFalse(screen.contains("全部2个 >"));

        // Course type 1 opens OpenCourseInfoActivity, type 4 opens OpenVideoCourseInfoActivity,
        // and a camp opens CampDetailActivity, each carrying its id.
        assertOpens(host.intentOfTap(" 公开课  小楷精修", false), OpenCourseInfoActivity.class, 61);
        assertOpens(host.intentOfTap(" 颜体入门", true), OpenCourseInfoActivity.class, 72);
        assertOpens(host.intentOfTap("春季训练营", false), CampDetailActivity.class, 81);
        assertOpens(host.intentOfTap(" 欧体精讲", true), OpenVideoCourseInfoActivity.class, 92);
        // The 全部5个 > button opens MyCourseListActivity.
        Intent all = host.intentOfTap("全部5个 >", false);
        assertEquals(MyCourseListActivity.class.getName(), all.getComponent().getClassName());
    }

    @Test
    public void anEmptyPageInvitesToBrowseAndAFailedOneSaysSo() throws Exception {
        // Only the camps page answers, with no courses. The type 3 request has no entry.
        host = new Host("{" + LOGIN + OPEN_AND_VIDEO + """
                ,
                "GET /college-app/main-course?page=0&type=1&filter=0": {"code": 200, "data": {"courses": []}}
                }""");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("书法入门");
        host.tap("我的学习");
        host.runUntilShown("您当前未报名该类型课程\n去挑选您心仪的课程吧！");
        // The all-courses request was answered 404.
        host.runUntilShown("网络不给力");

        // The empty page's button leads back to home, where the category is shown again.
        host.tap("去看看 >");
        assertTrue(host.screenText().contains("书法入门"));
    }

    /**
     * Compares the target class by name and reads the int "id" extra with 0 as its default, so a
     * missing extra fails for any nonzero expected id.
     */
    private static void assertOpens(Intent intent, Class<?> screen, int id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("id", 0));
    }
}

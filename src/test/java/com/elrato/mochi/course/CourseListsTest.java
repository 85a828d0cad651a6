/*
 * Runs after a phone login whose main route lists category 11. It checks a category's tabs and
 * chip filter, then the paged video and camp "more" lists and the screens their rows open. It also
 * checks the texts for a refused list load and a failed one. Routes are text blocks joined into
 * one JSON object, and requests are compared as "METHOD path" strings.
 */
package com.elrato.mochi.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.CampDetailActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Course browsing: a home category (CourseCategoryActivity, one CourseCategoryFragment per tab,
 * GET /college-app/course-category) and the "more" lists of videos (MoreCourseActivity) and camps
 * (MoreCampCourseActivity), both GET /college-app/course-list.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    /**
     * Shared route entries that end in a comma, so each test's own block can follow inside the
     * same braces.
     */
    private static final String LOGIN = """
            "POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}},
            "GET /college-app/main": {"code": 200, "data": {"category": [{"id": 11, "name": "书法入门"}]}},
            """;

    /**
     * The category request prefix; the tab id follows tag_id=, then page, second_ids and
     * disable_recommend.
     */
    private static final String CATEGORY = "GET /college-app/course-category?id=11&tag_id=";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Lists every recorded request in order as "METHOD path", for contains checks.
     */
    private List<String> sent() {
        List<String> paths = new ArrayList<>();
        for (okhttp3.mockwebserver.RecordedRequest request : host.api.getRequests()) {
            paths.add(request.getMethod() + " " + request.getPath());
        }
        return paths;
    }

    @Test
    public void aCategoryShowsItsTabsAndFiltersByChip() throws Exception {
        // formatted puts CATEGORY in place of %1$s, so the keys become full paths: tab 101 with no
        // chip (second_ids=0) and tab 102 with chip 201.
        host = new Host("{" + LOGIN + """
                "GET /college-app/course-category": {"code": 200, "data": {
                  "category": [{"id": 101, "name": "楷书"}, {"id": 102, "name": "行书"}],
                  "second_category": [{"id": 201, "name": "零基础"}, {"id": 202, "name": "进阶"}]}},
                "%1$s101&page=0&second_ids=0&disable_recommend=false": {"code": 200, "data": {"courses": [
                  {"id": 121, "name": "楷书基础", "tag": "热", "lesson_count": 12, "enroll_count": 300, "type": 1}]}},
                "%1$s102&page=0&second_ids=201&disable_recommend=false": {"code": 200, "data": {"courses": [
                  {"id": 122, "name": "行书零基础", "lesson_count": 7, "enroll_count": 70, "type": 1}]}}
                }""".formatted(CATEGORY));
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("书法入门");
        host.tapRow("书法入门");
        // A row title is the tag and the name set apart by spaces, so the wait uses the text
        // exactly as the row shows it.
        host.runUntilShown(" 热  楷书基础");

        String screen = host.screenText();
        for (String shown : new String[]{"楷书", "行书", "零基础", "进阶", "共12节 | 已有300人在学习"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // A type-1 row leads to OpenCourseInfoActivity with the course id, 121, as the id extra.
        Intent course = host.intentOfTap(" 热  楷书基础", false);
        assertEquals(OpenCourseInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(121, course.getIntExtra("id", 0));

        // The chip choice carries over between tabs. Tab 102 loads with second_ids=201, and
        // tapping 零基础 there again clears the chip back to 0.
        host.tap("零基础");
        assertTrue(sent().toString(), sent().contains(CATEGORY + "101&page=0&second_ids=201&disable_recommend=false"));
        host.tap("行书");
        host.runUntilShown(" 行书零基础");
        host.tap("零基础");
        assertTrue(sent().contains(CATEGORY + "102&page=0&second_ids=0&disable_recommend=false"));
    }

    @Test
    public void theMoreListsPageAndOpenTheirCourses() throws Exception {
        host = new Host("{" + LOGIN + """
                "GET /college-app/course-list?id=2&page=0": {"code": 200, "data": {"courses": [
                  {"id": 41, "name": "隶书精讲", "lesson_count": 8, "enroll_count": 64, "type": 4}]}},
                "GET /college-app/course-list?id=2&page=1": {"code": 200, "data": {"courses": [
                  {"id": 42, "name": "魏碑精讲", "lesson_count": 9, "enroll_count": 5, "type": 4}]}},
                "GET /college-app/course-list?id=1&page=0": {"code": 200, "data": {"courses": [
                  {"id": 31, "name": "行书训练营", "time": 1767268800, "total_count": 12, "type": 5, "class_id": 3},
                  {"id": 32, "name": "草书训练营", "time": 0, "total_count": 0, "type": 5, "class_id": 4}]}}
                }""");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("书法入门");

        host.open(IntentFactory.createMoreCourse(host.app, 2, "精品录播课"));
        host.runUntilShown(" 隶书精讲");
        assertTrue(host.screenText().contains("共8节 | 已有64人在学习"));
        // Dragging the refresh layout loads page=1, and the page-0 row stays, so pages are
        // appended.
        host.drag(R.id.refreshLayout, false);
        host.runUntilShown(" 魏碑精讲");
        assertTrue(host.screenText().contains(" 隶书精讲"));
        // A type-4 row leads to OpenVideoCourseInfoActivity with its id.
        Intent video = host.intentOfTap(" 魏碑精讲", false);
        assertEquals(OpenVideoCourseInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(42, video.getIntExtra("id", 0));

        host.open(IntentFactory.createMoreCampCourse(host.app, 1, "名师大课"));
        host.runUntilShown("行书训练营");
        String screen = host.screenText();
        // time 0 and total_count 0 give 课程已结束 and 名额已满. The other camp row shows its start date
        // and 12 seats.
        for (String shown : new String[]{"开课时间：2026-01-01", "剩余名额：12", "草书训练营", "课程已结束", "名额已满"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        Intent camp = host.intentOfTap("草书训练营", false);
        assertEquals(CampDetailActivity.class.getName(), camp.getComponent().getClassName());
        // A camp row's intent carries its class_id, here 4.
        assertEquals(4, camp.getIntExtra("class_id", 0));
    }

    @Test
    public void aRefusedListShowsTheServersMessageAndAFailedOneTheNetworkError() throws Exception {
        host = new Host("{" + LOGIN + """
                "GET /college-app/course-list": {"code": 500, "message": "列表维护中"}
                }""");
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("书法入门");

        host.open(IntentFactory.createMoreCourse(host.app, 2, "精品录播课"));
        // A code-500 answer toasts its message. The category route has no entry, so that load
        // fails with the network text.
        host.runUntilShown("toast: 列表维护中");
        host.open(IntentFactory.createCourseCategory(host.app, 11, "书法入门"));
        host.runUntilShown("网络不给力");
    }
}

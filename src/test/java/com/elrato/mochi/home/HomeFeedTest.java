/*
 * Drives the home tab through Host against canned API answers: logIn builds one answer map from
 * LOGIN plus a section of answers, creates the Host and logs in, and tearDown shuts that Host down
 * after each test. The first two tests wait for a guess-you-like course to show, then read the
 * screen text, views or started intents. The first checks each section's rows and counts, then a
 * pull down and a drag up and the requests they send. The second taps each kind of item and checks
 * what it opens, and the third leaves the home answers out.
 */
package com.elrato.mochi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.CampDetailActivity;
import com.elrato.mochi.ui.CourseCategoryActivity;
import com.elrato.mochi.ui.MoreCampCourseActivity;
import com.elrato.mochi.ui.MoreCourseActivity;
import com.elrato.mochi.ui.course.NewWelfareActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseInfoActivity;
import com.elrato.mochi.ui.searchPage.SearchCourseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab (HomeFragment) of a logged-in user: the sections of GET /college-app/main, the
 * guess-you-like list (GET /college-app/course-list?id=4), pull to refresh, load more and the
 * screens its items open. The screen is tall so that every row of the feed is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class HomeFeedTest {

    /**
     * A fragment of the answer map rather than a whole object: logIn wraps it in braces, so its
     * key and value sit at top level.
     */
    static final String LOGIN = """
            "POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}}
            """;

    /**
     * Keys name a method and a path with its query; the two course-list pages differ only by page,
     * so the first load shows course 51 and loading more adds course 52.
     */
    static final String HOME = """
            "GET /college-app/main": {"code": 200, "data": {
              "banners": [{"image": "http://img.example/b1.png", "type": 2, "param": "http://web.example/b1"},
                          {"image": "http://img.example/b2.png", "type": 2, "param": "http://web.example/b2"}],
              "category": [{"id": 11, "name": "书法入门"}, {"id": 12, "name": "国画"}],
              "adverts": [{"image": "http://img.example/a1.png", "type": 2, "param": "http://web.example/a1"}],
              "new_welfare": {"image": "http://img.example/w.png", "end_time": 2000000000},
              "everyday_free": [{"id": 21, "name": "楷书每日一练", "tag": "限免", "lesson_count": 5, "enroll_count": 120, "type": 1}],
              "camps": [{"id": 31, "name": "行书训练营", "time": 1767268800, "total_count": 12, "type": 5, "class_id": 3}],
              "record_video": [{"id": 41, "name": "隶书精讲", "lesson_count": 8, "enroll_count": 64, "type": 4}]}},
            "GET /college-app/course-list?id=4&page=0": {"code": 200, "data": {"courses": [{"id": 51, "name": "篆书启蒙", "lesson_count": 3, "enroll_count": 9, "type": 1}]}},
            "GET /college-app/course-list?id=4&page=1": {"code": 200, "data": {"courses": [{"id": 52, "name": "草书速成", "lesson_count": 6, "enroll_count": 2, "type": 1}]}}
            """;

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    private void logIn(String data) throws Exception {
        // The comma is added only when there is more data: logIn("") builds "{" + LOGIN + "}", a
        // map with the login answer alone.
        host = new Host("{" + LOGIN + (data.isEmpty() ? "" : "," + data) + "}");
        host.logInByPhone("13800000000", "1234");
    }

    private List<String> sent() {
        List<String> paths = new ArrayList<>();
        // Each request becomes "METHOD path", the same form as the keys in HOME, so a call can be
        // looked up by its text.
        for (okhttp3.mockwebserver.RecordedRequest request : host.api.getRequests()) {
            paths.add(request.getMethod() + " " + request.getPath());
        }
        return paths;
    }

    @Test
    public void homeShowsEverySectionThenRefreshesAndLoadsMore() throws Exception {
        logIn(HOME);
        host.runUntilShown("篆书启蒙");

        String screen = host.screenText();
        for (String shown : new String[]{"书法入门", "国画", "限时免费听：",
                " 限免  楷书每日一练", "共5节 | 已有120人在学习",
                "行书训练营", "开课时间：2026-01-01", "剩余名额：12",
                " 隶书精讲", "共8节 | 已有64人在学习",
                "猜你喜欢", "篆书启蒙", "共3节 已有9人在学习"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // Two banners give two pager pages and two indicator dots; the one advert gives one grid
        // item.
        assertEquals(2, ((ViewPager) host.view(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) host.view(R.id.view_indicator_group)).getChildCount());
        assertEquals(1, ((android.widget.GridView) host.view(R.id.view_grid_advert)).getCount());

        // Clearing the record leaves only the requests the refresh makes, so the first load cannot
        // satisfy the check below.
        host.api.getRequests().clear();
        host.drag(R.id.refreshLayout, true);
        host.run(1000);
        // The refresh asks for page 0 of both the main sections and the guess list, with the page
        // in the main query even though HOME's key has none.
        assertTrue(sent().toString(), sent().contains("GET /college-app/main?page=0")
                && sent().contains("GET /college-app/course-list?id=4&page=0"));

        host.run(2000);
        host.drag(R.id.refreshLayout, false);
        host.runUntilShown("草书速成");
        // Loading more appends: page 1's course shows while page 0's course stays.
        assertTrue(host.screenText().contains("篆书启蒙"));
        assertTrue(sent().contains("GET /college-app/course-list?id=4&page=1"));
    }

    /** The course pages belong to other jobs: for those the test reads the intent the tap starts. */
    @Test
    public void homeItemsOpenTheirScreens() throws Exception {
        logIn(HOME);
        host.runUntilShown("篆书启蒙");

        // Each id is the one HOME gives the tapped item: 21 from everyday_free, 31 from camps, 41
        // from record_video and 51 from the page 0 guess list.
        assertOpens(host.intentOfTap(" 限免  楷书每日一练", false), OpenCourseInfoActivity.class, 21);
        assertOpens(host.intentOfTap("行书训练营", false), CampDetailActivity.class, 31);
        assertOpens(host.intentOfTap(" 隶书精讲", false), OpenVideoCourseInfoActivity.class, 41);
        assertOpens(host.intentOfTap("篆书启蒙", true), OpenCourseInfoActivity.class, 51);

        host.tapRow("书法入门");
        assertEquals(CourseCategoryActivity.class, host.current().getClass());
        assertEquals("书法入门", host.current().getTitle());
        // Each back returns to the home tab so the next tap finds its view there.
        host.back();
        host.tap(R.id.view_new_welfare);
        assertEquals(NewWelfareActivity.class, host.current().getClass());
        host.back();
        host.tap(R.id.btn_camp_more);
        assertEquals(MoreCampCourseActivity.class, host.current().getClass());
        assertEquals("名师大课", host.current().getTitle());
        host.back();
        host.tap(R.id.btn_video_more);
        assertEquals(MoreCourseActivity.class, host.current().getClass());
        assertEquals("精品录播课", host.current().getTitle());
        host.back();
        host.tap("搜索课程");
        assertEquals(SearchCourseActivity.class, host.current().getClass());
    }

    private static void assertOpens(Intent intent, Class<?> screen, int id) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to 0, so an intent without an id extra fails against every id
        // used here.
        assertEquals(id, intent.getIntExtra("id", 0));
    }

    @Test
    public void aFailedHomeRequestShowsTheNetworkError() throws Exception {
        // Only the login answer is served, so the home request has no answer and the tab shows its
        // network error text.
        logIn("");
        host.runUntilShown("网络不给力");
    }
}

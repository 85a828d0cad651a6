/*
 * Drives the course search screen end to end under Robolectric. Each test builds a Host from a
 * JSON map of "METHOD path" keys to canned responses, logs in, and opens search from the home tab.
 * It then types, taps and drags, and checks the rendered screen text, the intents started and the
 * request lines the mock server recorded. LOGIN supplies login, home and the search tags, and each
 * test appends its own search-result entries to it.
 */
package com.elrato.mochi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Searching courses (SearchCourseActivity with SearchCourseFragment), opened from the home tab:
 * the tags of GET /college-app/search-tag, the results of GET /college-app/search-result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCourseTest {

    /**
     * The trailing comma after the search-tag entry lets openSearch append a test's entries
     * directly. The single history entry is what the first test expects to see pushed down after a
     * new query.
     */
    private static final String LOGIN = """
            "POST /user/l": {"code": 200, "token": "t-1", "user": {"id": 7, "name": "小墨"}},
            "GET /college-app/main": {"code": 200, "data": {"category": [{"id": 11, "name": "书法入门"}]}},
            "GET /college-app/search-tag": {"code": 200, "data": {"history": ["楷书"], "hot": ["行书"], "tutor": [{"id": 5, "name": "王老师"}]}},
            """;

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    private void openSearch(String data) throws Exception {
        // Braces are added here, so callers pass bare entries that follow on from LOGIN.
        host = new Host("{" + LOGIN + data + "}");
        host.logInByPhone("13800000000", "1234");
        // Waiting for the home category confirms the main screen has loaded before the search
        // entry is tapped. The history heading then confirms that the tag page of the search
        // screen is up.
        host.runUntilShown("书法入门");
        host.tap("搜索课程");
        host.runUntilShown("历史搜索");
    }

    /** What the keyboard's search key does. */
    private void search(String text) {
        // Types the text, fires the keyboard's search action on the field, then lets the host run
        // for 300 so the request and its response are handled before the caller checks the screen.
        host.type(R.id.acltv_search_text, text);
        ((TextView) host.view(R.id.acltv_search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(300);
    }

    private List<String> sent() {
        List<String> paths = new ArrayList<>();
        // Each entry is the method plus the full path including its query string, in recorded
        // order, so a test can match a whole request line exactly.
        for (okhttp3.mockwebserver.RecordedRequest request : host.api.getRequests()) {
            paths.add(request.getMethod() + " " + request.getPath());
        }
        return paths;
    }

    @Test
    public void tagsSearchAndTheQueryJoinsTheHistory() throws Exception {
        openSearch("""
                "GET /college-app/search-result?name=%E8%A1%8C%E4%B9%A6&page=0&type=0": {"code": 200, "data": {"courses": [
                  {"id": 801, "name": "行书三十讲", "lesson_count": 30, "enroll_count": 500, "type": 1}]}},
                "GET /college-app/search-result?name=%E8%A1%8C%E4%B9%A6&page=1&type=0": {"code": 200, "data": {"courses": [
                  {"id": 802, "name": "行书进阶", "lesson_count": 12, "enroll_count": 40, "type": 1}]}},
                "GET /college-app/search-result?name=%E7%8E%8B%E8%80%81%E5%B8%88&page=0&type=0": {"code": 200, "data": {"courses": [
                  {"id": 803, "name": "王老师楷书课", "lesson_count": 10, "enroll_count": 50, "type": 1}]}}
                """);
        String screen = host.screenText();
        // The tag page lists its three groups in this order, each heading followed by its entries
        // on their own lines.
        assertTrue(screen, screen.contains("历史搜索\n楷书\n热门导师\n王老师\n热门搜索\n行书\n"));

        // Tapping a hot tag both fills the field with it and searches page 0. The leading space in
        // the awaited title matches how the result row renders its name.
        host.tap("行书");
        host.runUntilShown(" 行书三十讲");
        assertTrue(host.screenText().contains("共30节 | 已有500人在学习"));
        assertEquals("行书", ((TextView) host.view(R.id.acltv_search_text)).getText().toString());
        // Dragging the refresh layout requests page 1 of the same query, which adds the second
        // course to the list.
        host.drag(R.id.refreshLayout, false);
        host.runUntilShown(" 行书进阶");
        // Captures the intent the row tap starts, so the target class and the int "id" extra can
        // be checked: 802 is the id from the page-1 response.
        Intent course = host.intentOfTap(" 行书进阶", false);
        assertEquals(OpenCourseInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(802, course.getIntExtra("id", 0));

        // Clearing the field brings the tags back, the query now first in the history.
        host.tap("✕");
        assertTrue(host.screenText().contains("历史搜索\n行书\n楷书\n"));
        // The tutor entry searches by the tutor's name, matching the third response entry.
        host.tap("王老师");
        host.runUntilShown(" 王老师楷书课");

        // Cancel closes search and returns to MainActivity.
        host.tap("取消");
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void anEmptyQueryIsSentAsItIsAndAFailedSearchSaysSo() throws Exception {
        // Only the empty-name query is answered, and it returns an empty course list.
        openSearch("""
                "GET /college-app/search-result?name=&page=0&type=0": {"code": 200, "data": {"courses": []}}
                """);
        // An empty field is still sent, with name left blank. The empty list shows the no-results
        // text.
        search("");
        host.runUntilShown("未搜索到课程");
        assertTrue(sent().contains("GET /college-app/search-result?name=&page=0&type=0"));

        // This query has no entry in the map, so its request fails and the load-failure message is
        // shown instead.
        search("草书");
        host.runUntilShown("抱歉, 加载数据失败");
    }
}

/*
 * Robolectric tests of the reading position a course-record screen remembers: a lesson of 20
 * messages is opened, scrolled, left with back and opened again, and the tests check whether the
 * offer to return to the earlier position shows and where tapping it lands.
 */
package com.elrato.mochi.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitRecordTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    private static String record() {
        // Twenty text messages m1 to m20, each reading 第i条讲解 with its own number, joined with
        // commas into a JSON array.
        StringBuilder messages = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            messages.append(i > 1 ? ", " : "").append("{'id': 'm").append(i).append("', 'type': 'text', 'text': '第").append(i)
                    .append("条讲解', 'create_at': 1700000000, 'user': {'id': 2, 'name': '王老师'}}");
        }
        String lesson = "{'code': 200, 'data': {'is_enable_watch': true, 'lesson': {'id': 55, 'name': '第三课 横画', 'course_id': 9},"
                + " 'messages': [" + messages + "]}}";
        // The whole lesson at once, which the screen fetches to find the remembered message.
        return ("{'GET /weixin-course/record': " + lesson + ", 'GET /weixin-course/record-cache': " + lesson + "}").replace('\'', '"');
    }

    private RecyclerView openLesson() {
        // Opens lesson "55" through the app's own intent, then waits for the first message so the
        // list is laid out before it is returned.
        host.open(IntentFactory.createOpenCourseRecord(host.app, "55", 3));
        host.runUntilShown("第1条讲解");
        return host.view(R.id.recycler_view);
    }

    private static int firstShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void aLessonLeftPartWayOffersToGoBackThere() throws Exception {
        host = new Host(record());
        RecyclerView list = openLesson();
        list.scrollToPosition(12);
        // Lets 300 ms pass so the scroll is laid out before the first shown row is read.
        host.run(300);
        int leftAt = firstShown(list);
        host.back();

        list = openLesson();
        // A fresh open starts at the top whatever was remembered.
        assertEquals(0, firstShown(list));
        host.tap("点击回到上次浏览的位置");
        // A separate variable for the lambda, since list itself is reassigned above.
        RecyclerView shown = list;
        host.runUntil(() -> firstShown(shown) == leftAt);

        assertFalse(host.screenText().contains("点击回到上次浏览的位置"));
        assertEquals(leftAt, firstShown(list));
        // The header is the list's first row, so row n is message n.
        assertTrue(host.screenText().contains("第" + leftAt + "条讲解"));
    }

    @Test
    public void aLessonLeftNearItsStartIsNotRemembered() throws Exception {
        host = new Host(record());
        RecyclerView list = openLesson();
        // Row 3 is close to the start, where no return offer is expected later.
        list.scrollToPosition(3);
        host.run(300);
        host.back();

        openLesson();
        assertFalse(host.screenText().contains("点击回到上次浏览的位置"));
    }
}

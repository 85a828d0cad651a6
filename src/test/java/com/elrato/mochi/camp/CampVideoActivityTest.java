/*
 * Follows an enrolled learner from the camp outline to the lesson video screen. It checks the
 * player's sources, switching between lessons, the locked-lesson notice, the homework link and a
 * failed load. The shared route table gives the detail with a two-lesson outline, the video detail
 * of lesson 51 with video 61, and a minimal assignment list.
 */
package com.elrato.mochi.camp;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.CampAssignmentListActivity;
import com.elrato.mochi.ui.CampVideoActivity;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CampVideoActivityTest {

    /**
     * Lesson 51's fields are used twice: as the current lesson and as the second item of the
     * lesson row. They list the clarity-1 file before the clarity-0 one.
     */
    private static final String LINES = "'id': 51, 'name': 'Lines', 'lesson_video_id': 61, 'is_enrolled': true, 'is_have_assignment': true,"
            + " 'videos': [{'clarity': 1, 'url': 'http://v.example/61-hd.mp4'}, {'clarity': 0, 'url': 'http://v.example/61-sd.mp4'}]";
    /**
     * The detail route has no query, so every tab of course 5 gets it. The second outline lesson
     * is locked until its lock_time.
     */
    private static final String DATA = "{'GET /college-app/camp-course-detail': {'code': 200, 'data': {'is_enroll': true,"
            + "   'course': {'id': 5, 'class_id': 9, 'name': 'Sketching camp', 'price': 19900, 'total_count': 12},"
            + "   'outline': [{'id': 1, 'name': 'Week one', 'lesson': [{'name': 'Lines video', 'type': 0, 'lesson_id': 51, 'video_id': 61},"
            + "     {'name': 'Shadows video', 'type': 0, 'is_lock': true, 'lock_time': 1800014400, 'lesson_id': 52, 'video_id': 62}]}]}},"
            + " 'GET /college-app/camp-video-detail?id=51&class_id=9&video_id=61&page=0': {'code': 200, 'data': {'course_name': 'Sketching camp',"
            + "   'lesson': {" + LINES + "},"
            + "   'lessons': [{'id': 50, 'name': 'Dots', 'lesson_video_id': 60, 'video': 'http://v.example/60.mp4'}, {" + LINES + "}]}},"
            + " 'GET /college-app/camp-assignment-list': {'code': 200, 'data': {'lesson': {'id': 51, 'name': 'Lines'}}}}";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** From the enrolled camp's outline to the lesson's video, as a learner goes. */
    private void openLinesFromTheOutline() {
        host.open(IntentFactory.createCampDetail(host.app, 5, 9, 0));
        host.runUntilShown("视频列表");
        host.tap("视频列表");
        host.runUntilShown("Week one");
        host.tap("Week one");
        host.tapItem(R.id.lv_outline, 0);
        host.runUntilShown("Dots");
    }

    @Test
    public void aLessonOfTheOutlinePlaysInTheCodesPlayer() throws Exception {
        host = new Host(json(DATA));
        openLinesFromTheOutline();

        assertEquals(CampVideoActivity.class, host.current().getClass());
        String text = host.screenText();
        assertTrue(text, text.contains("Sketching camp") && text.contains("Dots") && text.contains("Lines") && text.contains("查看作业"));
        JzvdStdSpeed player = host.view(R.id.jz_video);
        // The player's URL map keeps the response's order, with 高清 for the clarity-1 entry first
        // and 标清 second. The first entry, the HD file, is the one current.
        assertEquals(Arrays.asList("高清", "标清"), new ArrayList<>(player.jzDataSource.urlsMap.keySet()));
        assertEquals("http://v.example/61-hd.mp4", player.jzDataSource.getCurrentUrl());
    }

    @Test
    public void switchingLessonsSetsUpTheirVideoAndHomeworkOpensTheList() throws Exception {
        host = new Host(json(DATA));
        host.open(IntentFactory.createCampDetail(host.app, 5, 9, 0));
        host.runUntilShown("视频列表");
        host.tap("视频列表");
        host.runUntilShown("Week one");
        host.tap("Week one");
        // A locked lesson only says when it opens.
        host.tapItem(R.id.lv_outline, 1);
        // The dialog shows lock_time as the unlock date and is dismissed with 确定 before the
        // outline is used again.
        assertTrue(host.screenText(), host.screenText().contains("将于\n2027年01月15日解锁"));
        host.tap("确定");

        host.tapItem(R.id.lv_outline, 0);
        host.runUntilShown("Dots");
        // Dots has one plain video and no homework.
        host.tap("Dots");
        JzvdStdSpeed player = host.view(R.id.jz_video);
        // Dots has a single video string instead of a videos list, so the player gets that one
        // URL. Without is_have_assignment the homework link is hidden.
        assertEquals("http://v.example/60.mp4", player.jzDataSource.getCurrentUrl());
        assertTrue(host.screenText(), !host.screenText().contains("查看作业"));

        host.tap("Lines");
        // The homework link of Lines opens the list with lesson 51, type 0, page 0 and class 9.
        host.tap("查看作业");
        assertEquals(CampAssignmentListActivity.class, host.current().getClass());
        host.runUntilShown("作业要求");
        String path = host.api.getRequests().get(host.api.getRequests().size() - 1).getPath();
        assertEquals("/college-app/camp-assignment-list?lesson_id=51&type=0&page=0&class_id=9", path);
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        // An empty route table, so the video request for lesson 51 fails.
        host = new Host(json("{}"));
        host.open(IntentFactory.createCampVideo(host.app, 51, 9, 61));
        host.runUntilShown("网络不给力");
        assertTrue(host.screenText(), host.screenText().contains("网络不给力"));
    }
}

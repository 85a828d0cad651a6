/*
 * Covers the my-courses screen and its offline cache tab. lessonHost starts a MockWebServer for a
 * recorded lesson's picture and voice files; it answers every file with one status code, logs each
 * path in fetched, and serves the FileDownloader service inside the Host. cacheLesson opens the
 * lesson's playback screen and starts caching it. The tests then read the cache tab's row, whose
 * status, done count and total follow from how the downloads went. tearDown shuts down both host
 * and files after each test.
 */
package com.elrato.mochi.openCourse;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.CourseRecordActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** My open courses and the lessons kept for offline listening. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseMyTest {

    private Host host;
    /** Serves the lessons' pictures and voices. */
    private final MockWebServer files = new MockWebServer();
    /**
     * Copy-on-write, because the dispatcher adds paths from the server's threads while the test
     * reads them on the main thread.
     */
    private final List<String> fetched = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        host.shutdown();
        files.shutdown();
    }

    /** The screen's text once it shows the given text (the network takes its time). */
    private String shown(String expected) {
        host.runUntil(() -> host.screenText().contains(expected), 20000);
        return host.screenText();
    }

    /** A recorded lesson of a text, a picture and a voice, whose files answer with the given code. */
    private Host lessonHost(final int fileCode) throws Exception {
        // The dispatcher is set before start, so the first request already uses it; every path
        // gets fileCode and a short body naming the path.
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                fetched.add(request.getPath());
                return new MockResponse().setResponseCode(fileCode).setBody("file " + request.getPath());
            }
        });
        files.start();
        // One text, one image and one voice message; only the image and the voice name URLs on the
        // files server, so caching fetches exactly two files.
        String lesson = "{'code': 200, 'data': {'is_enable_watch': true, 'lesson': {'id': '12', 'course_id': '5', 'name': 'Lesson B',"
                + " 'is_recorded': true, 'is_enrolled': true, 'tutor': {'id': 3, 'name': 'Tao'}}, 'messages': ["
                + "{'id': 'm1', 'type': 'text', 'text': 'Hello class'},"
                + " {'id': 'm2', 'type': 'image', 'image': '" + files.url("/a.png") + "'},"
                + " {'id': 'm3', 'type': 'voice', 'voice_message': {'voice_url': '" + files.url("/v.mp3") + "', 'voice_length': '3'}}]}}";
        // record and record-cache answer with the same lesson, and my-course answers with an empty
        // list.
        Host host = new Host(json("{'GET /weixin-course/record': " + lesson + ", 'GET /weixin-course/record-cache': " + lesson + ","
                + " 'GET /weixin-course/my-course': {'code': 200, 'data': {'courses': []}}}"));
        // The downloads in these tests go through this FileDownloader service class.
        host.serve(FileDownloadService.SeparateProcessService.class);
        return host;
    }

    /** Caches the lesson from its playback screen, as its cache button does. */
    private void cacheLesson() {
        // Waits until the first message shows before caching starts.
        CourseRecordActivity record = host.open(IntentFactory.createOpenCourseRecord(host.app, "12"));
        shown("Hello class");
        // This screen hides its cache button; the test calls what the button calls.
        record.onCacheClick();
    }

    @Test
    public void myCoursesListTheCoursesSignedUpFor() throws Exception {
        host = new Host(json("{'GET /weixin-course/my-course': {'code': 200, 'data': {'courses': ["
                + "{'id': '5', 'name': 'Course Five', 'lesson_count': '4', 'enroll_count': '30'}]}}}"));
        host.open(IntentFactory.createOpenCourseMy(host.app));
        String text = shown("Course Five");
        // The screen text starts with the two tab titles; the cache tab, still empty, shows 无缓存.
        assertTrue(text, text.startsWith("我的课程\n我的缓存\n") && text.contains("Course Five\n共4节 / 已有 30人 在学习\n"));
        assertTrue(text, text.contains("无缓存"));
        // The first request is the course list at page 0.
        assertEquals("/weixin-course/my-course?page=0", host.api.getRequests().get(0).getPath());

        host.tapRow("Course Five");
        assertEquals(OpenCourseInfoActivity.class, host.current().getClass());
    }

    @Test
    public void aCachedLessonShowsItsDownloadsAndIsDeleted() throws Exception {
        host = lessonHost(200);
        cacheLesson();
        // The picture and the voice are downloaded; the text needs nothing.
        assertTrue(host.runUntil(() -> host.screenText().contains("已缓存"), 20000));
        // Compared as sets, so the order of the two downloads does not matter.
        assertTrue(fetched.toString(), new HashSet<>(fetched).equals(new HashSet<>(Arrays.asList("/a.png", "/v.mp3"))));

        host.open(IntentFactory.createOpenCourseMy(host.app));
        host.tap("我的缓存");
        String text = shown("总下载");
        // Two files, both done: the row reads 已完成, 已完成：2 and 总下载：2, with fields separated by two
        // tabs.
        assertTrue(text, text.contains("Lesson B\n已完成\t\t已完成：2\t\t总下载：2\n删除\n"));

        // Deleting asks for confirmation; after 确定 the row goes and 无缓存 returns.
        host.tap("删除");
        assertTrue(host.screenText().contains("确定要删除吗？"));
        host.tap("确定");
        text = shown("无缓存");
        assertTrue(text, text.contains("无缓存") && !text.contains("Lesson B"));
    }

    @Test
    public void aCacheWhoseFilesFailKeepsCachingUntilPaused() throws Exception {
        // Every file answers 404; waiting for at least two fetches and then one more second lets
        // the failures settle.
        host = lessonHost(404);
        cacheLesson();
        host.runUntil(() -> fetched.size() >= 2, 20000);
        host.run(1000);

        host.open(IntentFactory.createOpenCourseMy(host.app));
        String text = shown("总下载");
        // Neither file finished, so the row stays 缓存中 with 0 of 2.
        assertTrue(text, text.contains("Lesson B\n缓存中\t\t已完成：0\t\t总下载：2\n"));
        // Tapping rl_thumb pauses the cache, which then shows 暂停中 with the same counts.
        host.tap(R.id.rl_thumb);
        text = shown("暂停中");
        assertTrue(text, text.contains("Lesson B\n暂停中\t\t已完成：0\t\t总下载：2\n"));
    }
}

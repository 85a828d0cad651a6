/*
 * Checks the screen shown after signing up, a mentor's course page and a tutor's works viewer
 * against stubbed answers. Each test sets host, which tearDown shuts down, opens its screen and
 * waits for its text with shown. The guide screen is reached through guide(), the others through
 * IntentFactory.
 */
package com.elrato.mochi.openCourse;

import static com.elrato.mochi.openCourse.OpenCourseListsTest.LATER;
import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.network.openCourse.OpenCourseViewRequest;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseQuestionActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoDetailsActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseWechatGuideActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** The page after signing up, a mentor's courses and a tutor's works. */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseGuideTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** The screen's text once it shows the given text (the network takes its time). */
    private String shown(String expected) {
        // Waits up to 20 seconds for the text, then returns whatever is shown; callers assert on
        // it.
        host.runUntil(() -> host.screenText().contains(expected), 20000);
        return host.screenText();
    }

    private Intent guide() {
        // The app's own guide intent opens the WeChat mini program instead; this screen reads
        // "courseId".
        return new Intent(host.app, OpenCourseWechatGuideActivity.class).putExtra("courseId", "5");
    }

    @Test
    public void theGuideListsTheLessonsAndTheGroupCode() throws Exception {
        // The bound-platform answer says WeChat is bound, so no binding request should show.
        host = new Host(json("{'GET /user/getBindedPlatform': {'WEIXIN': true},"
                + " 'GET /weixin-course/guide': {'code': 200, 'data': {'course_qrcode': 'http://img.example/qr.png', 'lesson_info': ["
                + "{'id': '11', 'name': 'Lesson A', 'is_enroll': true, 'start_time': " + LATER + "},"
                + " {'id': '13', 'name': 'Lesson C', 'start_time': " + LATER + "}]}}}"));
        host.open(guide());
        String text = shown("Lesson C");
        assertTrue(text, text.contains("扫码加入课程群\n") && text.contains("保存二维码并打开微信\n"));
        assertTrue(text, text.contains("Lesson A\n开课时间") && text.contains("Lesson C\n尚未报名该课程\n"));
        assertTrue(text, !text.contains("请绑定微信"));
        // The guide call is looked for among all requests rather than by index, because the
        // bound-platform call is recorded too.
        boolean asked = false;
        for (RecordedRequest request : host.api.getRequests()) {
            asked |= request.getPath().equals("/weixin-course/guide?course_id=5");
        }
        assertTrue(asked);

        // Asking a question goes to the last lesson, which is still to come.
        host.tap("我要提问");
        assertEquals(OpenCourseQuestionActivity.class, host.current().getClass());
        // The question screen gets C's id and name as lessonId and title.
        assertEquals("13", host.current().getIntent().getStringExtra("lessonId"));
        assertEquals("Lesson C", host.current().getIntent().getStringExtra("title"));
    }

    @Test
    public void theGuideWithoutLessonsAsksForWeChatBinding() throws Exception {
        // WeChat is not bound and the lesson list is empty, so the screen says there is no
        // enrollment and asks for binding, without the group code.
        host = new Host(json("{'GET /user/getBindedPlatform': {'WEIXIN': false, 'PHONE': '13800000000'},"
                + " 'GET /weixin-course/guide': {'code': 200, 'data': {'lesson_info': []}}}"));
        host.open(guide());
        String text = shown("请绑定微信");
        assertTrue(text, text.contains("无报名信息") && text.contains("请绑定微信") && !text.contains("扫码加入课程群"));
    }

    @Test
    public void aMentorPageListsVideosAndCourses() throws Exception {
        // The video's price 990 shows as ¥9.9, and lesson_count and enroll_count fill the course's
        // line.
        host = new Host(json("{'GET /weixin-course/mentor-course': {'code': 200, 'data': {"
                + "'courses': [{'id': '5', 'name': 'Mentor Course', 'lesson_count': '2', 'enroll_count': '8'}],"
                + " 'videos': [{'id': 'v1', 'name': 'Mentor Video', 'children_count': 4, 'price': 990}]}}}"));
        host.open(IntentFactory.createOpenCourseMentorCourse(host.app, "3"));
        String text = shown("Mentor Course");
        assertTrue(text, text.contains("Mentor Video\n已更新 4 期\n¥9.9") && text.contains("Mentor Course\n共2节 / 已有 8人 在学习\n"));
        // The mentor id passes as id in the query.
        assertEquals("/weixin-course/mentor-course?id=3", host.api.getRequests().get(0).getPath());

        host.tapRow("Mentor Video");
        assertEquals(OpenCourseVideoDetailsActivity.class, host.current().getClass());
        assertEquals("v1", host.current().getIntent().getStringExtra("id"));
        host.back();
        host.tapRow("Mentor Course");
        assertEquals(OpenCourseInfoActivity.class, host.current().getClass());
        // The video opens by its string id; the course opens the course page with 5 as an int
        // extra, though the answer gave it as a string.
        assertEquals(5, host.current().getIntent().getIntExtra("id", 0));
    }

    @Test
    public void aMentorPageWithoutAnAnswerSaysSo() throws Exception {
        // No answers at all, so the page shows the load error and none of its sections.
        host = new Host("{}");
        host.open(IntentFactory.createOpenCourseMentorCourse(host.app, "3"));
        String text = shown("抱歉, 加载数据失败");
        assertTrue(text, text.contains("抱歉, 加载数据失败") && !text.contains("视频专栏"));
    }

    @Test
    public void aTutorsWorksOpenInTheImageViewer() throws Exception {
        host = new Host("{}");
        // The tutor as the course page's answer carries it.
        OpenCourseViewRequest.Tutor tutor = new Gson().fromJson(json(
                "{'id': 3, 'name': 'Tao', 'products': ['http://img.example/p1.png', 'http://img.example/p2.png']}"), OpenCourseViewRequest.Tutor.class);
        host.open(IntentFactory.createOpenCourseTutorPost(host.app, tutor));
        assertTrue(host.screenText().contains("Tao老师部分作品欣赏"));
        ListView list = host.view(R.id.open_course_tutor_post_lv);
        // The header and the two works.
        assertEquals(3, list.getAdapter().getCount());

        // Position 2 is the second work, after the header at 0; the viewer gets both works' URLs
        // in its json extra.
        list.performItemClick(list.getChildAt(2), 2, 2);
        host.run(300);
        assertEquals(AllImageViewPagerActivity.class, host.current().getClass());
        String json = host.current().getIntent().getStringExtra("json");
        assertTrue(json, json.contains("p2.png") && json.contains("p1.png"));
        // The whole test makes no request.
        assertFalse(host.api.getRequests().size() > 0);
    }
}

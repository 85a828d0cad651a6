/*
 * Drives the enrollment-success screen under Robolectric against canned server answers keyed by
 * method and path, opening it directly with the course id extra. One case checks that a full guide
 * answer shows the course, its enrolled lesson and the contact QR prompt. The other checks that an
 * empty lesson list, a missing contact code and a course id with no canned answer each fall back
 * to the screen's own messages. Each test builds its own Host, and tearDown shuts it down.
 */
package com.elrato.mochi.course;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.ui.course.CourseSucceedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseSucceedActivityTest {

    /**
     * Each test must assign this before anything else, since tearDown calls shutdown on it
     * unconditionally.
     */
    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** Nothing in the code starts this screen; it is opened with the extra it reads. */
    private void open(String courseId) {
        host.open(new Intent(host.app, CourseSucceedActivity.class).putExtra("id", courseId));
    }

    @Test
    public void showsTheEnrolledCourseItsLessonsAndTheContact() throws Exception {
        // The course_qrcode entry is what lets the contact tap show the save-and-scan prompt
        // instead of a toast.
        host = new Host(json("{'GET /weixin-course/guide?course_id=5': {'code': 200, 'data': {'course_qrcode': 'http://img.example/qr-5.png',"
                + " 'course': {'id': 5, 'name': 'Sketching camp', 'start_time': 1800014400},"
                + " 'lesson_info': [{'id': '51', 'name': 'Lines', 'is_enroll': true, 'start_time': 1800014400}]}}}"));
        open("5");
        host.runUntilShown("Lines");
        String text = host.screenText();
        assertTrue(text, text.contains("报名成功") && text.contains("Sketching camp") && text.contains("开课时间 2027-01-15")
                && text.contains("Lines") && text.contains("已报名"));

        host.tap("联系班主任");
        assertTrue(host.screenText(), host.screenText().contains("长按保存二维码，用微信扫一扫添加客服"));
    }

    @Test
    public void noLessonsOrAFailedLoadShowTheCodesTexts() throws Exception {
        host = new Host(json("{'GET /weixin-course/guide?course_id=6': {'code': 200, 'data': {'lesson_info': []}}}"));
        open("6");
        host.runUntilShown("无报名信息");
        assertTrue(host.screenText(), host.screenText().contains("无报名信息"));
        host.tap("联系班主任");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 无联系人二维码\n"));

        // Course 7 has no canned answer, so this load fails and the screen shows its load-failure
        // text.
        open("7");
        host.runUntilShown("抱歉, 加载数据失败");
        assertTrue(host.screenText(), host.screenText().contains("抱歉, 加载数据失败"));
    }
}

/*
 * Robolectric tests for OpenCourseRecordActivity, each backed by a Host built from a JSON map
 * whose keys are "METHOD /path" and whose values are the canned answers. The first test logs in
 * and opens the screen with a locked recording. It then checks the messages and the fetched
 * comments, opens the paywall and follows its help link to the assistant chat. The second test
 * opens the screen without logging in and checks that a voice message lacking its recording does
 * not stop the record from showing.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.ui.chat.ChatActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older record screen, OpenCourseRecordActivity, with its listeners' comments. Nothing in
 * the app builds its intent (IntentFactory.createOpenCourseRecord opens CourseRecordActivity), so
 * it is opened with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseRecordTest {

    @Test
    public void recordShowsMessagesAndCommentsAndItsBuyOfferLeadsToTheAssistant() throws Exception {
        // enroll_price "1500" is expected back as "付费15元" (1500 / 100 = 15). is_enable_watch false
        // is what locks the voice message behind that notice.
        Host host = new Host("{\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 7, \"name\": \"小明\"}},"
                + " \"GET /weixin-course/record\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"21\", \"name\": \"第三课 构图\","
                + " \"course_id\": \"5\", \"is_recorded\": true, \"enroll_price\": \"1500\"},"
                + " \"messages\": [{\"id\": \"old-t\", \"type\": \"text\", \"text\": \"先看构图\", \"user\": {\"id\": 99, \"name\": \"王老师\"}},"
                + " {\"id\": \"old-v\", \"type\": \"voice\", \"user\": {\"id\": 99, \"name\": \"王老师\"},"
                + " \"voice_message\": {\"voice_url\": \"http://media.example/old.mp3\", \"voice_length\": \"15\"}}],"
                + " \"is_enable_watch\": false}},"
                + " \"GET /weixin-course/get-record-comment\": {\"code\": 200, \"data\": {\"comments\": [{\"comment\": \"讲得真好\"}]}},"
                + " \"GET /user/1\": {\"code\": 200, \"data\": {\"user\": {\"id\": 1, \"name\": \"墨池小助手\"}}}}");
        // Login goes through the scripted POST /user/l answer, and the run lets it finish before
        // the record screen is opened.
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        // Only the "lessonId" extra is supplied, and the same "21" reappears as lesson_id in the
        // comment request checked below.
        host.open(new Intent(host.app, OpenCourseRecordActivity.class).putExtra("lessonId", "21"));
        host.run(5000);

        String screen = host.screenText();
        // The voice message is listed by its voice_length "15" followed by a seconds mark. "报名"
        // comes from the lesson's enrolment offer.
        for (String shown : new String[]{"第三课 构图", "先看构图", "15\"", "讲得真好", "报名"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // Comments are a separate GET whose lesson_id query comes from the extra, so both the
        // lesson and its comments must be scripted.
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/get-record-comment?lesson_id=21")));

        // Tapping the locked voice row shows the paywall notice instead of playing, with the price
        // derived from enroll_price.
        host.tap("15\"");
        assertTrue(host.screenText(), host.screenText().contains("该课程为付费课程，付费15元后查看"));
        // The help link loads user 1 through GET /user/1, and that user's name becomes the chat's
        // title.
        host.tap("遇到问题？");
        host.run(3000);
        assertEquals(ChatActivity.class, host.current().getClass());
        assertEquals("墨池小助手", host.current().getTitle().toString());
        host.shutdown();
    }

    @Test
    public void aVoiceMessageWithoutItsRecordingLeavesTheRecordShown() throws Exception {
        // No login and no voice_message object on the first message, with is_enable_watch true, so
        // nothing is locked and only the missing recording is exercised.
        Host host = new Host("{\"GET /weixin-course/record\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"21\", \"name\": \"第三课 构图\", \"course_id\": \"5\"},"
                + " \"messages\": [{\"id\": \"old-n\", \"type\": \"voice\", \"user\": {\"id\": 99, \"name\": \"王老师\"}},"
                + " {\"id\": \"old-t\", \"type\": \"text\", \"text\": \"先看构图\", \"user\": {\"id\": 99, \"name\": \"王老师\"}}],"
                + " \"is_enable_watch\": true}}}");
        host.open(new Intent(host.app, OpenCourseRecordActivity.class).putExtra("lessonId", "21"));
        host.run(5000);
        // The text message after the broken voice message is still shown, so rendering went past
        // it.
        assertTrue(host.screenText(), host.screenText().contains("第三课 构图") && host.screenText().contains("先看构图"));
        host.shutdown();
    }
}

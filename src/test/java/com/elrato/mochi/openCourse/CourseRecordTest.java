/*
 * Opens the lesson record screen on a stubbed server and checks what it shows, how a voice message
 * plays and stays marked read, and how a viewer who may not watch is led to paying. Each test
 * builds a Host from JSON answers keyed by method and path and opens the screen through
 * IntentFactory. It lets the looper run for a set time, reads the screen's text, and ends with
 * Host.shutdown.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.utils.MediaPlayerAudioManager;

import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A lesson's voice records (CourseRecordActivity, the screen IntentFactory.createOpenCourseRecord
 * opens): the messages, voice playback through MediaPlayerAudioManager, the played voices kept
 * in Realm, and the offer to pay for a lesson that is not enrolled.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRecordTest {

    /**
     * A login answer, joined into the stub's answers for the test that has to be logged in.
     */
    private static final String LOGIN = "\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 7, \"name\": \"小明\"}}";

    /**
     * Builds the answers for both the record and the record-cache calls, sharing one message list:
     * a text, a voice at voiceUrl lasting 42 seconds, then 20 more texts so the list is long
     * enough to scroll the voice row away. Message ids are built from voiceUrl, so each test gets
     * ids of its own. enableWatch fills is_enable_watch, and enroll_price 990 is what the pay
     * offer shows as 9.9.
     */
    private static String record(String voiceUrl, boolean enableWatch) {
        StringBuilder more = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            more.append(", {\"id\": \"").append(voiceUrl).append("-").append(i).append("\", \"type\": \"text\", \"text\": \"第")
                    .append(i).append("条\", \"create_at\": 1700000020, \"user\": {\"id\": 99, \"name\": \"王老师\"}}");
        }
        String messages = "[{\"id\": \"" + voiceUrl + "-t\", \"type\": \"text\", \"text\": \"大家好\", \"create_at\": 1700000000,"
                + " \"user\": {\"id\": 99, \"name\": \"王老师\"}},"
                + " {\"id\": \"" + voiceUrl + "-v\", \"type\": \"voice\", \"create_at\": 1700000010, \"user\": {\"id\": 99, \"name\": \"王老师\"},"
                + " \"voice_message\": {\"voice_url\": \"" + voiceUrl + "\", \"voice_length\": \"42\"}}" + more + "]";
        return "\"GET /weixin-course/record\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"11\", \"name\": \"第一课 光影\","
                + " \"course_id\": \"5\", \"is_recorded\": true, \"enroll_price\": \"990\", \"tutor\": {\"id\": 99, \"name\": \"王老师\"},"
                + " \"star_info\": {\"counts\": \"12\", \"score\": 4.5, \"star\": 4.5}},"
                + " \"messages\": " + messages + ", \"is_enable_watch\": " + enableWatch + "}},"
                + " \"GET /weixin-course/record-cache\": {\"code\": 200, \"data\": {\"messages\": " + messages + "}}";
    }

    @Test
    public void recordShowsTheLessonAndPlaysAVoiceThatStaysRead() throws Exception {
        String voice = "http://media.example/record-play.mp3";
        // Robolectric's player only plays sources it has been told about; this one lasts 40000 ms
        // and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(40000, 0));
        Host host = new Host("{" + record(voice, true) + "}");
        host.open(IntentFactory.createOpenCourseRecord(host.app, "11"));
        host.run(5000);

        String screen = host.screenText();
        for (String shown : new String[]{"第一课 光影", "4.5分", "12人已评分", "大家好", "42\"\n未读"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // The first load asks for page 0 with class_id 0.
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/record?lesson_id=11&page=0&class_id=0")));

        host.tap("42\"");
        host.run(10000);
        assertEquals(voice, MediaPlayerAudioManager.getInstance().getCurPlayingUrl());
        assertTrue(host.screenText().contains("42\"\n已读"));
        // Stopped partway, the voice keeps how far it got (the player's AudioEvents) when its
        // row is scrolled away and back.
        host.tap("42\"");
        RecyclerView list = host.view(R.id.recycler_view);
        // Scrolling in steps of five until past the last item makes the list recycle the voice row
        // before coming back to it at position 0.
        for (int position = 5; position < list.getAdapter().getItemCount(); position += 5) {
            list.scrollToPosition(position);
            host.run(200);
        }
        list.scrollToPosition(0);
        host.run(500);
        SeekBar progress = host.view(R.id.seekbar);
        assertTrue("progress " + progress.getProgress(), progress.getProgress() > 0);

        // The played voice is kept in Realm: the lesson opened again shows it read.
        host.back();
        // Reopening builds a fresh screen, so the read mark can only come from what was stored.
        host.open(IntentFactory.createOpenCourseRecord(host.app, "11"));
        host.run(5000);
        assertTrue(host.screenText(), host.screenText().contains("42\"\n已读"));
        host.shutdown();
    }

    @Test
    public void aMessageOfATypeTheAppDoesNotKnowLeavesTheOthersShown() throws Exception {
        // The first message has type link, which the app does not know; the text after it must
        // still show.
        Host host = new Host("{\"GET /weixin-course/record\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"11\", \"name\": \"第一课 光影\", \"course_id\": \"5\"},"
                + " \"messages\": [{\"id\": \"k-l\", \"type\": \"link\", \"create_at\": 1700000000, \"user\": {\"id\": 99, \"name\": \"王老师\"}},"
                + " {\"id\": \"k-t\", \"type\": \"text\", \"text\": \"大家好\", \"create_at\": 1700000010, \"user\": {\"id\": 99, \"name\": \"王老师\"}}],"
                + " \"is_enable_watch\": true}}}");
        host.open(IntentFactory.createOpenCourseRecord(host.app, "11"));
        host.run(5000);
        assertTrue(host.screenText(), host.screenText().contains("大家好"));
        host.shutdown();
    }

    @Test
    public void aViewerWhoHasNotPaidIsOfferedTheLessonAndAFailedLoadSaysSo() throws Exception {
        Host host = new Host("{" + LOGIN + ", " + record("http://media.example/record-buy.mp3", false) + "}");
        // With is_enable_watch false the logged-in viewer sees 报名, and tapping the voice brings up
        // the pay offer, with 990 shown as 9.9元.
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        host.open(IntentFactory.createOpenCourseRecord(host.app, "11"));
        host.run(5000);
        assertTrue(host.screenText().contains("报名"));

        host.tap("42\"");
        assertTrue(host.screenText(), host.screenText().contains("该课程为付费课程，付费9.9元后查看"));
        host.tap("确定");
        // WeChat pays; without its app here the code stops at its own message.
        assertTrue(host.screenText(), host.screenText().contains("toast: 请安装微信客户端"));
        host.shutdown();

        // An empty answer map leaves every call unanswered, so the load fails and the screen shows
        // its error text.
        Host failing = new Host("{}");
        failing.open(IntentFactory.createOpenCourseRecord(failing.app, "11"));
        failing.run(5000);
        assertTrue(failing.screenText(), failing.screenText().contains("抱歉, 加载数据失败"));
        failing.shutdown();
    }
}

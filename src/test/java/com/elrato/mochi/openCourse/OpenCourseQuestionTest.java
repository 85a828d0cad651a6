/*
 * Tests the question list of lesson 11 and the ask screen against canned answers built by
 * questions(enrolled, vote). open logs in and opens the list with class id 0. sent finds the
 * latest recorded request whose path starts with a prefix, so tests can read the JSON body a tap
 * produced. The tests cover voting, asking, the refusals the app shows, and playing a voice answer
 * through MediaPlayerManager, whose URL ShadowMediaPlayer is told about first.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.OpenCourseQuestionActivity;
import com.elrato.mochi.utils.MediaPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * A lesson's questions: the list with its header and votes, asking a question, and a mentor's
 * voice reply played through MediaPlayerManager.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseQuestionTest {

    private static final String LOGIN = "\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 7, \"name\": \"小明\"}}";

    /** A lesson that starts in 2100, so it still takes questions. */
    private static String questions(boolean enrolled, String vote) {
        // enrolled fills is_enrolled, and vote is the whole answer given to question-vote, so a
        // test can make it succeed or fail. Question q1 has 3 votes and two mentor answers: a text
        // one of type 0 and a voice one of type 2 with length 9.
        return LOGIN + ", \"GET /weixin-course/question-list\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"11\","
                + " \"name\": \"第一课 光影\", \"course_id\": \"5\", \"start_time\": 4102444800, \"is_enrolled\": " + enrolled + "},"
                + " \"messages\": [{\"id\": \"q1\", \"text\": \"怎么画阴影？\", \"votes\": 3, \"user\": {\"id\": 8, \"name\": \"小红\"},"
                + " \"messages\": [{\"id\": \"a1\", \"type\": 0, \"text\": \"多练习\", \"user\": {\"id\": 99, \"name\": \"王老师\"}},"
                + " {\"id\": \"a2\", \"type\": 2, \"user\": {\"id\": 99, \"name\": \"王老师\"},"
                + " \"voice_message\": {\"voice_url\": \"http://media.example/answer.mp3\", \"voice_length\": \"9\"}}]}]}},"
                + " \"POST /weixin-course/question-vote\": " + vote + ","
                + " \"POST /weixin-course/question\": {\"code\": 200, \"data\": {\"id\": \"q2\"}}";
    }

    private static Host open(String data) throws Exception {
        Host host = new Host("{" + data + "}");
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        // The 0 passed here shows up as class_id=0 in the list request and in the question body.
        host.open(IntentFactory.createOpenCourseQuestionList(host.app, "11", 0));
        host.run(5000);
        return host;
    }

    private static RecordedRequest sent(Host host, String path) {
        // reduce((a, b) -> b) keeps the last match, and the result is null when nothing matched.
        // The prefix /weixin-course/question also matches question-list and question-vote, so that
        // check relies on the question post being the latest of them.
        return host.api.getRequests().stream().filter(r -> r.getPath().startsWith(path)).reduce((a, b) -> b).orElse(null);
    }

    @Test
    public void listShowsQuestionsTakesAVoteAndANewQuestion() throws Exception {
        Host host = open(questions(true, "{\"code\": 200}"));
        String screen = host.screenText();
        // Questions are numbered from 1 and shown with asker, text, vote count and 投票.
        for (String shown : new String[]{"第一课 光影", "问题1\n小红\n怎么画阴影？\n3\n投票", "多练习", "我要提问"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        assertTrue(sent(host, "/weixin-course/question-list?lesson_id=11&class_id=0&page=0") != null);

        host.tap("投票");
        host.run(2000);
        // A successful vote raises the count from 3 to 4 and turns 投票 into 已投; the body sends
        // question_id and is_vote true.
        assertTrue(host.screenText(), host.screenText().contains("4\n已投"));
        assertEquals("{\"question_id\":\"q1\",\"is_vote\":true}", sent(host, "/weixin-course/question-vote").getBody().readUtf8());

        host.tap("我要提问");
        assertEquals(OpenCourseQuestionActivity.class, host.current().getClass());
        // The ask screen takes the lesson name as its title.
        assertEquals("第一课 光影", host.current().getTitle().toString());
        // The exact body below shows that the leading and trailing spaces are trimmed before
        // sending.
        host.type(R.id.et_content, "  明暗交界线在哪里？ ");
        host.tap("提交");
        host.run(3000);
        assertEquals("{\"lesson_id\":\"11\",\"content\":\"明暗交界线在哪里？\",\"class_id\":0}",
                sent(host, "/weixin-course/question").getBody().readUtf8());
        // Back on the list, the new question comes first.
        assertTrue(host.screenText(), host.screenText().contains("问题1\n小明\n明暗交界线在哪里？"));
        // The earlier question moves down to 问题2.
        assertTrue(host.screenText().contains("问题2\n小红\n怎么画阴影？"));
        host.shutdown();
    }

    @Test
    public void anEmptyQuestionARefusedVoteAndALearnerNotEnrolledGetTheCodesMessages() throws Exception {
        // The vote answer has code 500 with a message: the app shows that message as a toast and
        // keeps the count at 3 and the 投票 label.
        Host host = open(questions(true, "{\"code\": 500, \"message\": \"投票已结束\"}"));
        host.tap("投票");
        host.run(2000);
        assertTrue(host.screenText(), host.screenText().contains("toast: 投票已结束"));
        assertTrue(host.screenText().contains("3\n投票"));

        host.tap("我要提问");
        // Only spaces count as empty after trimming and give the toast.
        host.type(R.id.et_content, "   ");
        host.tap("提交");
        assertTrue(host.screenText(), host.screenText().contains("toast: 请阐述下你的问题"));
        host.shutdown();

        // With is_enrolled false, 我要提问 shows a notice that only enrolled users may ask.
        Host notEnrolled = open(questions(false, "{\"code\": 200}"));
        notEnrolled.tap("我要提问");
        assertTrue(notEnrolled.screenText(), notEnrolled.screenText().contains("只有已报名课程的用户才可以提问"));
        notEnrolled.shutdown();
    }

    @Test
    public void aMentorsVoiceReplyPlays() throws Exception {
        String answer = "http://media.example/answer.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; it gets a duration of 9000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(answer), new ShadowMediaPlayer.MediaInfo(9000, 0));
        Host host = open(questions(true, "{\"code\": 200}"));
        // The voice answer's control shows its length, 9, which is the text tapped.
        host.tap("9");
        host.run(1000);
        // getCurPlayingUrl confirms the manager started the answer's URL.
        assertEquals(answer, MediaPlayerManager.getInstance().getCurPlayingUrl());
        host.shutdown();
    }
}

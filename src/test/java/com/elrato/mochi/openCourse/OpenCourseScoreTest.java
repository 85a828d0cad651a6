/*
 * Tests for a lesson's score list and score form, each run with a Host whose JSON script is
 * assembled by scores() and opened by open(). The summary answer from score-list-main decides the
 * tab counts, whether the learner may score and whether they already have. A fixed one-entry
 * score-list answer supplies the listed score. The POST /weixin-course/score answer decides
 * whether a submitted score returns to the list or stays on the form with a toast.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RatingBar;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.OpenCourseScoreActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseScoreMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A lesson's scores: the two tabs of OpenCourseScoreMainActivity (OpenCourseScoreMainFragment),
 * and scoring it on OpenCourseScoreActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseScoreTest {

    /**
     * Only the summary and the score answer vary between tests. Login and the single listed score
     * by 小红 are always the same.
     */
    private static String scores(String main, String score) {
        return "{\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 7, \"name\": \"小明\"}},"
                + " \"GET /weixin-course/score-list-main\": " + main + ","
                + " \"GET /weixin-course/score-list\": {\"code\": 200, \"data\": {\"messages\": [{\"id\": \"s1\","
                + " \"author\": {\"id\": 8, \"name\": \"小红\"}, \"content\": \"讲得清楚\", \"time\": \"昨天\", \"rating\": 5, \"tutor_score\": 4}]}},"
                + " \"POST /weixin-course/score\": " + score + "}";
    }

    /**
     * Logging in must finish before the list opens. The list is for lesson "11" with class 0, and
     * that 0 later shows up as class_id in requests and bodies.
     */
    private static Host open(String data) throws Exception {
        Host host = new Host(data);
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        host.open(IntentFactory.createOpenCourseScoreList(host.app, "11", "第一课 光影", 0));
        host.run(5000);
        return host;
    }

    @Test
    public void scoresShowInTheirTabsAndALearnerScoresTheLesson() throws Exception {
        // all_number 2 and text_number 1 become the tab labels "全部(2)" and "有文字(1)", and is_enroll
        // true lets the bottom button open the form.
        Host host = open(scores("{\"code\": 200, \"data\": {\"all_number\": 2, \"text_number\": 1, \"is_enroll\": true, \"course_id\": \"5\"}}",
                "{\"code\": 200, \"data\": {\"id\": \"s2\"}}"));
        String screen = host.screenText();
        // The author line joins name and time with a newline, and the bottom button reads
        // "点击评分，完成课程" when scoring is allowed.
        for (String shown : new String[]{"全部(2)", "有文字(1)", "小红\n昨天", "力荐", "推荐", "讲得清楚", "点击评分，完成课程"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // The first page is page=0, and is_all=1 marks the "all" tab's request.
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/score-list?lesson_id=11&class_id=0&is_all=1&page=0")));

        host.tap("点击评分，完成课程");
        // The three bars are set directly. Setting rb_score to 2 alone changes the label to "较差".
        assertEquals(OpenCourseScoreActivity.class, host.current().getClass());
        ((RatingBar) host.view(R.id.rb_score)).setRating(2);
        ((RatingBar) host.view(R.id.rb_score_two)).setRating(4);
        ((RatingBar) host.view(R.id.rb_score_three)).setRating(5);
        assertTrue(host.screenText(), host.screenText().contains("较差"));
        host.type(R.id.et_content, "还要多练");
        host.tap("提交");
        host.run(3000);

        String body = host.api.getRequests().stream().filter(r -> r.getPath().equals("/weixin-course/score")).findFirst().get().getBody().readUtf8();
        // The body maps the bars: rb_score's 2 is sent both as rating and as tutor_score,
        // rb_score_two's 4 as course_score and rb_score_three's 5 as video_score. All are sent as
        // floats, and is_anonymous stays false because it was never touched.
        assertEquals("{\"lesson_id\":\"11\",\"rating\":2.0,\"content\":\"还要多练\",\"is_anonymous\":false,\"class_id\":0,"
                + "\"rating_info\":{\"course_score\":4.0,\"tutor_score\":2.0,\"video_score\":5.0}}", body);
        // Back on the list, the new score is on top.
        assertEquals(OpenCourseScoreMainActivity.class, host.current().getClass());
        // The new entry carries the logged-in user's name 小明 from the login answer and the typed
        // content.
        assertTrue(host.screenText(), host.screenText().contains("小明"));
        assertTrue(host.screenText().contains("还要多练"));
        host.shutdown();
    }

    @Test
    public void enrolmentAndAnEarlierScoreDecideWhetherALearnerMayScore() throws Exception {
        // all_number 0 shows the empty-list text. With no is_enroll, tapping "评分" only shows the
        // not-enrolled notice.
        Host notEnrolled = open(scores("{\"code\": 200, \"data\": {\"all_number\": 0, \"text_number\": 0, \"course_id\": \"5\"}}", "{}"));
        assertTrue(notEnrolled.screenText(), notEnrolled.screenText().contains("该课程暂无评价"));
        notEnrolled.tap("评分");
        assertTrue(notEnrolled.screenText(), notEnrolled.screenText().contains("您还没有报名此节课程，暂时无法参与评分"));
        notEnrolled.shutdown();

        // is_score true disables the bottom button and relabels it "已评分".
        Host scored = open(scores("{\"code\": 200, \"data\": {\"all_number\": 1, \"text_number\": 1, \"is_score\": true, \"is_enroll\": true}}", "{}"));
        assertFalse(scored.view(R.id.openc_course_score_btn_bottom).isEnabled());
        assertTrue(scored.screenText().contains("已评分"));
        scored.shutdown();

        // The score POST answers code 500 with a message. The message is toasted and the form
        // stays open instead of returning to the list.
        Host refused = open(scores("{\"code\": 200, \"data\": {\"all_number\": 1, \"text_number\": 1, \"is_enroll\": true}}",
                "{\"code\": 500, \"message\": \"该课程已结束评分\"}"));
        refused.tap("点击评分，完成课程");
        refused.tap("提交");
        refused.run(3000);
        assertTrue(refused.screenText(), refused.screenText().contains("toast: 该课程已结束评分"));
        assertEquals(OpenCourseScoreActivity.class, refused.current().getClass());
        refused.shutdown();
    }
}

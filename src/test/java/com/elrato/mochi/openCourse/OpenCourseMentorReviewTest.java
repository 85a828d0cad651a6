/*
 * Exercises the tutor's homework review flow against canned answers. logIn builds a Host from
 * TUTOR plus the given routes and logs in, and review(ended) supplies the review screen's data
 * with is_end_review on or off. The first test goes from the lesson's review list into one post.
 * There it sends, deletes and ends a review, checking each request path and what the screen shows
 * or drops. The second test checks the empty-review toast, and that an ended review hides its send
 * and end controls.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.openCourse.OpenCourseAssignmentReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tutor's side of homework: the lesson's posts waiting for review and reviewed
 * (OpenCourseMentorReviewListActivity with OpenCourseMentorReviewListFragment), and reviewing one
 * (OpenCourseAssignmentReviewActivity): writing a review, deleting one, ending the review.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseMentorReviewTest {

    /**
     * The logged-in user id, 99, is also the lesson's tutor and the author of review r1 in
     * review(), so the tutor actions in these tests run as that user.
     */
    private static final String TUTOR = "\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 99, \"name\": \"王老师\"}}";

    /**
     * ended is written into is_end_review as a JSON boolean; the one existing review, r1, is a
     * text review by the tutor.
     */
    private static String review(boolean ended) {
        return "\"GET /weixin-course/assignment-review\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"11\", \"name\": \"第一课 光影\","
                + " \"tutor\": {\"id\": 99, \"name\": \"王老师\"}}, \"assignment\": {\"id\": \"p1\", \"content\": \"小红的苹果\","
                + " \"ctime\": 1700000000, \"author\": {\"id\": 8, \"name\": \"小红\"}},"
                + " \"review\": [{\"id\": \"r1\", \"type\": \"text\", \"text\": \"光影不错\", \"user\": {\"id\": 99, \"name\": \"王老师\"}}],"
                + " \"is_end_review\": " + ended + "}}";
    }

    private static Host logIn(String data) throws Exception {
        Host host = new Host("{" + TUTOR + ", " + data + "}");
        host.logInByPhone("13900000000", "1234");
        host.run(5000);
        return host;
    }

    @Test
    public void theTutorReviewsAPostFromTheLessonsReviewList() throws Exception {
        // The list routes are keyed with their full query, one for is_review=0 (waiting, p1) and
        // one for is_review=1 (reviewed, p2). Each tab gets its answer only if the app sends
        // exactly these parameters in this order.
        Host host = logIn("\"GET /weixin-course/mentor-review-list?lesson_id=11&is_review=0&page=0\": {\"code\": 200, \"data\": {\"posts\": ["
                + "{\"id\": \"p1\", \"content\": \"小红的苹果\", \"ctime\": 1700000000, \"author\": {\"id\": 8, \"name\": \"小红\"}}]}},"
                + " \"GET /weixin-course/mentor-review-list?lesson_id=11&is_review=1&page=0\": {\"code\": 200, \"data\": {\"posts\": ["
                + "{\"id\": \"p2\", \"content\": \"小刚的梨\", \"ctime\": 1700000000, \"status\": 1, \"author\": {\"id\": 9, \"name\": \"小刚\"}}]}}, "
                + review(false) + ", \"POST /weixin-course/submit-review\": {\"code\": 200, \"data\": {\"id\": \"r2\", \"ctime\": 1700000900}},"
                + " \"POST /weixin-course/delete-review\": {\"code\": 200}, \"POST /weixin-course/end-review\": {\"code\": 200}");
        host.open(IntentFactory.createOpenCourseMentorReviewList(host.app, "11", "第一课 光影"));
        host.run(5000);
        String screen = host.screenText();
        // Both tabs' posts are in the screen text at once, and the reviewed post shows the 导师已点评
        // link.
        for (String shown : new String[]{"第一课 光影", "待点评", "已点评", "小红", "小红的苹果", "小刚的梨", "导师已点评，查看点评 >"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }

        // 点评 on the waiting post opens the review screen for p1, which fetches assignment-review
        // with page=0.
        host.tap("点评");
        host.run(3000);
        assertEquals(OpenCourseAssignmentReviewActivity.class, host.current().getClass());
        assertTrue(host.screenText(), host.screenText().contains("小红的苹果"));
        assertTrue(host.screenText().contains("光影不错"));
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/assignment-review?assignment_id=p1&page=0")));

        // The sent review has type text and the typed string, and it appears on screen after the
        // 200 answer.
        host.type(R.id.et_review, "注意阴影");
        host.tap("发送");
        host.run(3000);
        assertTrue(host.screenText(), host.screenText().contains("注意阴影"));
        String body = host.api.getRequests().stream().filter(r -> r.getPath().equals("/weixin-course/submit-review?assignment_id=p1"))
                .findFirst().get().getBody().readUtf8();
        assertTrue(body, body.contains("\"type\":\"text\"") && body.contains("\"text\":\"注意阴影\""));

        // iv_delete removes review r1 after 确定, and its text leaves the screen.
        host.tap(R.id.iv_delete);
        host.tap("确定");
        host.run(3000);
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/delete-review?review_id=r1")));
        assertFalse(host.screenText(), host.screenText().contains("光影不错"));

        // After ending, a toast confirms it and the send control is gone.
        host.tap("结束点评");
        host.run(3000);
        assertTrue(host.screenText(), host.screenText().contains("toast: 点评已结束"));
        assertFalse(host.screenText().contains("发送"));
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/end-review?assignment_id=p1")));
        host.shutdown();
    }

    @Test
    public void anEmptyReviewAndAnEndedReviewGetTheCodesAnswers() throws Exception {
        // Sending with the field left empty gives a toast.
        Host host = logIn(review(false));
        host.open(IntentFactory.createOpenCourseAssignmentReview(host.app, "p1"));
        host.run(5000);
        host.tap("发送");
        assertTrue(host.screenText(), host.screenText().contains("toast: 请输入点评内容"));
        host.shutdown();

        // A second Host with is_end_review true: the existing review still shows, but neither 结束点评
        // nor 发送 appears.
        Host ended = logIn(review(true));
        ended.open(IntentFactory.createOpenCourseAssignmentReview(ended.app, "p1"));
        ended.run(5000);
        assertTrue(ended.screenText().contains("光影不错"));
        assertFalse(ended.screenText(), ended.screenText().contains("结束点评"));
        assertFalse(ended.screenText().contains("发送"));
        ended.shutdown();
    }
}

/*
 * Robolectric tests for the video column screens: the main grid, the mentor page, a column's
 * details and one episode with its player. Every test builds a Host from the constant answers
 * below and assigns it to the shared field, which tearDown shuts down. Each opens a screen through
 * IntentFactory and waits with load() before asserting on screen text, intent extras, player state
 * or the request paths gathered by sent(). VIDEO is filled with is_audition true or false to
 * decide whether the player may start.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoDetailsActivity;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import cn.jzvd.Jzvd;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Video columns: the column grid, a column's details with its videos, and one video with the
 * player and the subscribe button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h1600dp")
public class OpenCourseVideoTest {

    /**
     * Prices are in hundredths: 1990 is shown as 19.9 elsewhere in this class. The banner images
     * point at the loopback address so no outside host is asked for them.
     */
    private static final String MAIN = "\"GET /video-collection/video-main\": {\"code\": 200, \"data\": {"
            + "\"banners\": [{\"image\": \"http://127.0.0.1:1/b1.jpg\", \"type\": 1, \"param\": \"x\"},"
            + " {\"image\": \"http://127.0.0.1:1/b2.jpg\", \"type\": 1, \"param\": \"y\"}],"
            + "\"videos\": [{\"id\": \"11\", \"name\": \"Sketching\", \"tutor_name\": \"Wang\", \"children_count\": 5, \"is_update\": true, \"price\": 1990},"
            + " {\"id\": \"12\", \"name\": \"Ink\", \"tutor_name\": \"Li\", \"children_count\": 2, \"price\": 990}]}}";

    /**
     * collection_price 1990 and discount 990 produce the button text "订阅专栏：¥ 9.9  (原价19.9)": 990 /
     * 100 is the price shown and 1990 / 100 the original. show_at is in seconds.
     */
    private static final String DETAILS = "\"GET /video-collection/video-detail\": {\"code\": 200, \"data\": {"
            + "\"name\": \"Sketching\", \"description\": \"Pencil basics\", \"children_count\": 5, \"subscription\": 42,"
            + " \"collection_price\": 1990, \"discount\": 990, \"commentary\": \"Watch in order\", \"is_subscription\": false,"
            + " \"tutor_info\": {\"id\": 3, \"name\": \"Wang\", \"description\": \"Painter for 20 years\"},"
            + " \"items\": [{\"id\": \"101\", \"name\": \"Lines\", \"show_at\": 1700000000, \"is_audition\": true},"
            + " {\"id\": \"102\", \"name\": \"Shading\", \"show_at\": 1700100000}]}}";

    /** Episode 102 of the column: not an audition, the user has not subscribed. */
    private static final String VIDEO = "\"GET /video-collection/video\": {\"code\": 200, \"data\": {"
            + "\"collection_price\": 1990, \"is_subscription\": false, \"before_period_id\": \"101\", \"next_period_id\": \"0\","
            + " \"video_column\": {\"id\": \"11\", \"name\": \"Sketching\", \"children_count\": 5},"
            + " \"video_info\": {\"id\": \"102\", \"name\": \"Shading\", \"current_period\": 2, \"show_at\": 1700100000,"
            + " \"is_audition\": %s, \"video_url\": \"http://127.0.0.1:1/v/102.mp4\"}}}";

    /**
     * Set by every test before its first call, because tearDown shuts it down unconditionally.
     */
    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * One long run (30000) so loads and follow-up requests settle before the assertions.
     */
    private void load() {
        host.run(30000);
    }

    /**
     * Full request paths with their query strings, in the order the API received them.
     */
    private List<String> sent() {
        return host.api.getRequests().stream().map(RecordedRequest::getPath).collect(Collectors.toList());
    }

    @Test
    public void mainGridShowsColumnsAndOpensOne() throws Exception {
        host = new Host("{" + MAIN + "}");
        host.open(IntentFactory.createOpenCourseVideoMain(host.app));
        load();

        String screen = host.screenText();
        assertTrue(screen, screen.contains("专栏\n"));
        // Each column shows its tutor_name with "老师" appended and its children_count as "已更新 N 期",
        // in the order of the videos array.
        assertTrue(screen, screen.contains("Wang老师\n已更新 5 期\nLi老师\n已更新 2 期"));
        // The row opens the details screen with the column's id as the "id" string extra.
        host.tapRow("Li老师");
        assertTrue(host.current() instanceof OpenCourseVideoDetailsActivity);
        assertEquals("12", host.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void mentorPageListsTheMentorsColumns() throws Exception {
        // Only the videos array matters here; the empty courses list leaves the column row as the
        // only entry.
        host = new Host("{\"GET /weixin-course/mentor-course\": {\"code\": 200, \"data\": {\"courses\": [],"
                + " \"videos\": [{\"id\": \"11\", \"name\": \"Sketching\", \"children_count\": 5, \"price\": 1990}]}}}");
        host.open(IntentFactory.createOpenCourseMentorCourse(host.app, "3"));
        load();

        // price 1990 appears as "¥19.9" (1990 / 100).
        assertTrue(host.screenText(), host.screenText().contains("Sketching\n已更新 5 期\n¥19.9\n"));
        host.tapRow("Sketching");
        assertTrue(host.current() instanceof OpenCourseVideoDetailsActivity);
        assertEquals("11", host.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void columnDetailsShowTheColumnAndOpenAVideo() throws Exception {
        host = new Host("{" + DETAILS + "}");
        host.open(IntentFactory.createOpenCourseVideoDetails(host.app, "11"));
        load();

        String screen = host.screenText();
        // The date is formatted with the default time zone at test time rather than written as a
        // literal, so the assertion holds in any zone; show_at seconds are turned into
        // milliseconds by appending 000.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Episodes are numbered "一、" and "二、", the first shows "试看" because is_audition is true,
        // and subscription 42 becomes "42人 已订阅".
        assertTrue(screen, screen.contains("Sketching\nWang\nPainter for 20 years\n专栏介绍\n视频列表\nPencil basics\nWatch in order\n"
                + "更新至第5期\n42人 已订阅\n一、\nLines\n" + day.format(new Date(1700000000000L)) + "\n试看\n二、\nShading\n"));
        assertEquals("订阅专栏：¥ 9.9  (原价19.9)", ((TextView) host.view(R.id.btn_bottom)).getText().toString());
        // The details request asks for the first page, page=0, of column 11.
        assertTrue(sent().contains("/video-collection/video-detail?id=11&page=0"));

        host.tapRow("Shading");
        assertTrue(host.current() instanceof OpenCourseVideoActivity);
        // An episode row opens the video screen with its id under the "video_id" extra.
        assertEquals("102", host.current().getIntent().getStringExtra("video_id"));
    }

    @Test
    public void videoShowsTheEpisodeAndPlaysAnAudition() throws Exception {
        // An audition episode, so pressing start is expected to play; videosPlay is set up before
        // the screen opens.
        host = new Host("{" + String.format(VIDEO, "true") + "}");
        host.videosPlay();
        host.open(IntentFactory.createOpenCourseVideo(host.app, "102"));
        load();

        String screen = host.screenText();
        // Same reason as the day format: the minute is computed with the default zone from show_at
        // 1700100000 seconds.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertTrue(screen, screen.contains("二、\nShading\n" + minute.format(new Date(1700100000000L))
                + "\n< 上一期\n下一期 >\nSketching\n已更新 5 期\n订阅专栏：¥ 19.9"));
        // before_period_id "101" enables the previous button; next_period_id "0" disables the next
        // one.
        assertTrue(host.view(R.id.tv_before).isEnabled());
        assertFalse(host.view(R.id.tv_next).isEnabled());
        JzvdStdSpeed player = host.view(R.id.jz_video);
        assertEquals("http://127.0.0.1:1/v/102.mp4", player.jzDataSource.getCurrentUrl());

        // The player reaches STATE_PLAYING only after start is tapped, surfaces are shown and time
        // is run.
        host.tap(R.id.start);
        host.showSurfaces();
        host.run(2000);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
    }

    @Test
    public void lockedVideoAsksToSubscribeAndPayNeedsLogin() throws Exception {
        // Not an audition and not subscribed, so start is refused.
        host = new Host("{" + String.format(VIDEO, "false") + "}");
        host.useWifi();
        host.open(IntentFactory.createOpenCourseVideo(host.app, "102"));
        load();

        host.tap(R.id.start);
        // The refusal is the last thing on screen, a toast, and the player stays in STATE_NORMAL.
        assertTrue(host.screenText().endsWith("toast: 请先订阅\n"));
        assertEquals(Jzvd.STATE_NORMAL, ((JzvdStdSpeed) host.view(R.id.jz_video)).state);

        // The previous button loads the episode named by before_period_id, 101.
        host.tap("< 上一期");
        load();
        assertTrue(sent().toString(), sent().contains("/video-collection/video?id=101"));

        // Subscribing without a logged-in user leads to LoginActivity.
        host.tap("订阅专栏：¥ 19.9");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void subscribingWithoutWeChatPaysNothing() throws Exception {
        // The login answer is merged into the same script so the user is logged in before the
        // episode opens.
        host = new Host("{" + String.format(VIDEO, "false") + ", \"POST /user/l\": {\"code\": 200, \"token\": \"t1\", \"user\": {\"id\": 7, \"name\": \"Mo\"}}}");
        host.logInByPhone("13800000000", "1234");
        load();
        host.open(IntentFactory.createOpenCourseVideo(host.app, "102"));
        load();

        host.tap("订阅专栏：¥ 19.9");
        // no WeChat app here: the code stops before asking for a pay order
        assertTrue(host.screenText().endsWith("toast: 请安装微信客户端\n"));
        // No pay-config request was sent, so the check ran before any network call.
        assertFalse(sent().toString(), sent().contains("/video-collection/video-pay-config"));
    }

    @Test
    public void failedLoadsShowTheCodesMessage() throws Exception {
        // With an empty script, all three screens show the same failure text.
        host = new Host("{}");
        host.open(IntentFactory.createOpenCourseVideoMain(host.app));
        load();
        assertTrue(host.screenText().contains("抱歉, 加载数据失败"));

        host.open(IntentFactory.createOpenCourseVideoDetails(host.app, "11"));
        load();
        assertTrue(host.screenText().contains("抱歉, 加载数据失败"));

        host.open(IntentFactory.createOpenCourseVideo(host.app, "102"));
        load();
        assertTrue(host.screenText().contains("抱歉, 加载数据失败"));
    }
}

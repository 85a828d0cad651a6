/*
 * Checks sharing: the share board opened from a homework list, the app-recommendation screen, the
 * error shown when a page has no share data, and how share links and text are built. Every share
 * attempt here ends in the failure toast, so that toast is the expected outcome. The last test
 * calls ShareUtils and SharableItem directly and shows that the sharer's id is added only after
 * login.
 */
package com.elrato.mochi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.SharableItem;
import com.elrato.mochi.ui.share.ShareActivity;
import com.elrato.mochi.ui.share.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing through the share board (CustomShareBoard, ShareUtils) and the app-recommendation screen
 * (ShareActivity). No platform app is installed here, so the Umeng stand-in reports every share as
 * failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void shareBoardOffersThePlatformsAndShowsTheResult() throws Exception {
        // The assignment-list answer carries a share block, which is what lets the more button
        // open the board.
        host = new Host("{\"GET /weixin-course/assignment-list\": {\"code\": 200, \"data\": {\"course_name\": \"楷书入门\","
                + " \"share\": {\"title\": \"楷书入门的作业\", \"description\": \"一起练字\", \"image\": \"https://img.example/s.jpg\","
                + " \"url\": \"https://share.example/homework?lesson=3\"}}}}");
        // Opening the homework list triggers the assignment-list request; its course name shows
        // once loaded.
        host.open(IntentFactory.createOpenCourseHomeworkList(host.app, "3"));
        host.runUntilShown("楷书入门");

        host.tap(R.id.rl_more);
        // The board lists its platforms as rows, in this order.
        assertTrue(host.popupText(), host.popupText().contains("微信朋友圈\n微信好友\n"));
        host.tapRowInPopup("微信好友");
        host.run(500);

        // After a choice the board and its dialog are gone, leaving only the failure toast.
        assertFalse(host.popupText(), host.popupText().contains("微信朋友圈"));
        assertTrue(host.screenText(), host.screenText().contains("toast: 分享失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recommendScreenSharesTheApp() throws Exception {
        host = new Host("{}");
        // Nothing in the app starts this screen; it is opened as its manifest entry allows.
        host.open(new Intent(host.app, ShareActivity.class));
        assertTrue(host.screenText(), host.screenText().contains("分享应用给好友"));

        host.tap("微信");

        assertTrue(host.screenText(), host.screenText().contains("toast: 分享失败"));
    }

    @Test
    public void withoutShareDataTheScreenSharesNothing() throws Exception {
        // The same answer without a share block.
        host = new Host("{\"GET /weixin-course/assignment-list\": {\"code\": 200, \"data\": {\"course_name\": \"楷书入门\"}}}");
        host.open(IntentFactory.createOpenCourseHomeworkList(host.app, "3"));
        host.runUntilShown("楷书入门");

        host.tap(R.id.rl_more);

        // With no share data, the more button only shows the invalid-share toast and opens no
        // board.
        assertTrue(host.screenText(), host.screenText().contains("toast: 无效分享"));
        assertFalse(host.popupText().contains("微信好友"));
    }

    @Test
    public void shareLinksNameThePlatformAndTheSharer() throws Exception {
        host = new Host("{\"POST /user/l\": {\"code\": 200, \"token\": \"t\", \"user\": {\"id\": 7, \"name\": \"墨者\"}}}");
        // getShareUrl appends "?platform=" plus the lowercased platform name when the url has no
        // query, here weixin_circle for WEIXIN_CIRCLE. An empty url stays empty.
        assertEquals("https://s.example/a?platform=weixin_circle", ShareUtils.getShareUrl("https://s.example/a", SHARE_MEDIA.WEIXIN_CIRCLE));
        assertEquals("", ShareUtils.getShareUrl("", SHARE_MEDIA.WEIXIN));
        // An item holding only a url shares the fixed text asserted here.
        SharableItem item = new SharableItem().setShare_url("https://s.example/a?x=1");
        assertEquals("墨池--书法国画篆刻交流社区", item.getShareContent(SHARE_MEDIA.WEIXIN));

        // After login the item's url, which already has a query, gains "&platform=weixin" and
        // "&from=7", 7 being the user id from the login response.
        host.logInByPhone("13800000000", "1234");

        assertEquals("https://s.example/a?x=1&platform=weixin&from=7", item.getShareUrl(SHARE_MEDIA.WEIXIN));
    }
}

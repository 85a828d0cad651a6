/*
 * Checks following and unfollowing a post's author. The follow toggle sends /user/follow/ or
 * /user/unfollow/ with the user id, and keeps the followed users in the device database that the
 * publish screen's @ list reads. It puts the toggle back when the server refuses or cannot be
 * reached. Each test logs in by phone, shows one post through showPostBy and taps its toggle, then
 * waits on the database count or the toast.
 */
package com.elrato.mochi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.event.PublishMultiEvent;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.adapter.PostListAdapter;
import com.elrato.mochi.ui.atFriends.AtListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseDetailActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Returns the paths with their query strings rather than the requests, so whole paths can be
     * compared.
     */
    private List<String> sent(String path) {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().startsWith(path)) {
                paths.add(request.getPath());
            }
        }
        return paths;
    }

    /**
     * The follow button sits on each post of a PostListAdapter, which only OpenCourseDetailActivity
     * shows. Nothing in the code starts that screen or fills its list (the course's answer has no
     * posts), so the test starts it with the extra it reads and puts there the post a list with
     * posts would show.
     */
    private ToggleButton showPostBy(String author) {
        host.open(new Intent(host.app, OpenCourseDetailActivity.class).putExtra("courseId", "5"));
        host.runUntilShown("兰亭序");
        ListView list = host.view(R.id.open_course_detail_lv);
        // The list has a header, so its adapter wraps the PostListAdapter that holds the posts.
        PostListAdapter posts = (PostListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // author is spliced in as raw JSON, so callers pass an object literal with id, name and,
        // optionally, followed.
        posts.add(new Gson().fromJson("{'id': '31', 'content': '临帖', 'author': " + author + "}", Post.class));
        posts.notifyDataSetChanged();
        // Lets the list lay out the new row before the follow toggle is looked up.
        host.run(300);
        return host.view(R.id.tbtn_follow);
    }

    /** The followed users the app keeps on this device (the @ list reads them). */
    private long followedUsers() {
        try {
            // Counts the rows of the FollowedUser table. The SQLException becomes an
            // AssertionError so the count can sit inside a runUntil condition.
            return DatabaseHelper.getHelper(host.app).getDao(FollowedUser.class).countOf();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    private void openMentionList() {
        // Opens the publish screen for the TIMELINE kind and taps its @ button to reach the
        // mention list.
        host.open(IntentFactory.createPublishMultiNormal(host.app, new ArrayList<>(), null, PublishMultiEvent.TIMELINE, 0, null, null));
        host.tap(R.id.activity_public_atBtn);
        assertEquals(AtListActivity.class, host.current().getClass());
    }

    @Test
    public void followingAnAuthorKeepsHimForMentionsAndUnfollowingDropsHim() throws Exception {
        host = new Host(LoginTest.json("'POST /user/l': {'code': 200, 'token': 't7', 'user': {'id': 7, 'name': '墨墨'}},"
                + " 'GET /weixin-course/view': {'code': 200, 'data': {'course': {'name': '兰亭序'}}},"
                + " 'POST /user/follow/': {'code': 200}, 'POST /user/unfollow/': {'code': 200}"));
        host.logInByPhone("13812345678", "1357");
        host.runUntil(() -> host.current() instanceof MainActivity);
        // followed false makes the toggle start unchecked.
        ToggleButton follow = showPostBy("{'id': 12, 'name': '王羲之', 'followed': false}");
        assertFalse(follow.isChecked());

        host.tap(R.id.tbtn_follow);
        // The row is written asynchronously, so the test waits on the row count.
        host.runUntil(() -> followedUsers() == 1);
        assertEquals("/user/follow/?userid=12", sent("/user/follow").get(0));
        assertTrue(follow.isChecked());
        openMentionList();
        assertTrue(host.screenText(), host.screenText().startsWith("王羲之\n"));
        host.tapItem(R.id.lv_at_users, 0);
        // Picking a user inserts a full-width ＠, the name and a space into the post text.
        assertEquals("＠王羲之 ", ((TextView) host.view(R.id.publishMulti_text)).getText().toString());

        // A fresh post with followed true shows the toggle checked. Unfollowing drops the row
        // added above.
        follow = showPostBy("{'id': 12, 'name': '王羲之', 'followed': true}");
        assertTrue(follow.isChecked());
        host.tap(R.id.tbtn_follow);
        host.runUntil(() -> followedUsers() == 0);
        assertEquals("/user/unfollow/?userid=12", sent("/user/unfollow").get(0));
        assertFalse(follow.isChecked());
        openMentionList();
        // With no followed users left, the list shows its empty message.
        assertTrue(host.screenText(), host.screenText().startsWith("暂无关注的墨友\n"));
    }

    @Test
    public void aRefusedFollowPutsTheButtonBack() throws Exception {
        host = new Host(LoginTest.json("'POST /user/l': {'code': 200, 'token': 't7', 'user': {'id': 7, 'name': '墨墨'}},"
                + " 'GET /weixin-course/view': {'code': 200, 'data': {'course': {'name': '兰亭序'}}},"
                + " 'POST /user/follow/': {'code': 403, 'message': '不能关注该用户'}"));
        host.logInByPhone("13812345678", "1357");
        host.runUntil(() -> host.current() instanceof MainActivity);
        // With no followed field, the toggle starts unchecked.
        ToggleButton follow = showPostBy("{'id': 12, 'name': '王羲之'}");

        host.tap(R.id.tbtn_follow);
        host.runUntilShown("toast: 不能关注该用户");
        // A 403 answer shows the server's message and unchecks the toggle again.
        assertFalse(follow.isChecked());
        // Without the server the button goes back too, with the code's own message.
        host.api.shutdown();
        host.tap(R.id.tbtn_follow);
        host.runUntilShown("toast: 关注失败，请稍后重试");
        assertFalse(follow.isChecked());
    }
}

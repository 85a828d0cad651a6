/*
 * Robolectric tests for PublishMultiActivity in its normal and edit modes. start() runs a second
 * MockWebServer as the upload storage and builds the Host script, pointing the upload token's
 * endpoint at that storage. It also registers Events on the default EventBus. The tests then
 * compose, preview, edit or refuse posts and check request bodies through sent() and count(),
 * drafts through drafts(), and the events Events caught. tearDown undoes all of this, including
 * the static image list that would otherwise carry over to the next test.
 */
package com.elrato.mochi.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.event.PublishMultiEvent;
import com.elrato.mochi.event.PublishMultiImageEvent;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.orm.PublishPost;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.publish.PublishMultiActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Publishing a post with images (PublishMultiActivity): text, topic, mention, face and images from
 * the gallery, kept as a draft and published by the job queue after the uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishMultiTest {

    /** The object storage the uploads go to (the token's endpoint): it takes every file. */
    private final MockWebServer storage = new MockWebServer();

    /**
     * Created in start; every test calls start first.
     */
    private Host host;
    /**
     * Registered in start and unregistered in tearDown, so events from one test never reach
     * another test's fields.
     */
    private final Events events = new Events();

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        // A new process starts with no chosen images.
        PublishMultiActivity.mDataList.clear();
        host.shutdown();
        storage.shutdown();
    }

    private Host start(String publishAnswer) throws Exception {
        return start(publishAnswer, "{\"code\": 200}");
    }

    /**
     * The storage answers every upload with an ETag header and starts on a free loopback port (0),
     * and that port goes into the token's endpoint. A null publishAnswer leaves POST /post/publish
     * out of the script.
     */
    private Host start(String publishAnswer, String updateAnswer) throws Exception {
        storage.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("ETag", "\"etag\"");
            }
        });
        storage.start(InetAddress.getByName("127.0.0.1"), 0);
        host = new Host("{"
                + "\"GET /aliyun-upload/token\": {\"region\": \"cn-test\", \"bucket\": \"pics\", \"securityToken\": \"st\","
                + " \"accessKeyId\": \"ak\", \"accessKeySecret\": \"sk\", \"endpoint\": \"http://127.0.0.1:" + storage.getPort() + "\"},"
                + (publishAnswer == null ? "" : "\"POST /post/publish\": " + publishAnswer + ",")
                + "\"POST /post/setLargeImage/\": {\"code\": 200},"
                + "\"POST /post/update/\": " + updateAnswer
                + "}");
        EventBus.getDefault().register(events);
        return host;
    }

    /**
     * Each name becomes a real 40x30 PNG under the app's external files in DCIM, with the folder
     * created first, and the paths come back in the order given.
     */
    private ArrayList<String> pictures(String... names) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(host.app.getExternalFilesDir(null), "DCIM/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    /**
     * Returns the body of the first request with exactly this path, or null if none. The body is
     * cloned so reading it does not drain the recorded buffer and the same request can be read
     * again.
     */
    private String sent(String path) {
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().equals(path)) {
                return request.getBody().clone().readUtf8();
            }
        }
        return null;
    }

    /**
     * Counts requests whose path equals the argument exactly, query included.
     */
    private int count(String path) {
        int n = 0;
        for (RecordedRequest request : host.api.getRequests()) {
            n += request.getPath().equals(path) ? 1 : 0;
        }
        return n;
    }

    /**
     * Rows of the local PublishPost table with this draft_id. The list is empty once a publish has
     * removed the draft.
     */
    private List<PublishPost> drafts(long draftId) throws Exception {
        return DatabaseHelper.getHelper(host.app).getDao(PublishPost.class).queryForEq("draft_id", draftId);
    }

    @Test
    public void publishesTextTopicMentionFaceAndImages() throws Exception {
        // The publish answer's id "501" is what the large-image requests must refer to.
        start("{\"id\": \"501\", \"content\": \"今天练了\"}");
        // A user followed earlier, kept in the local table the mention list reads.
        FollowedUser followed = new FollowedUser();
        followed.setUserID(12);
        followed.setUserName("墨友");
        followed.setUserNamePy("moyou");
        DatabaseHelper.getHelper(host.app).getDao(FollowedUser.class).createOrUpdate(followed);
        // The gallery offers the two pictures, and storage permission is granted before the screen
        // asks for it.
        Host.galleryHolds(pictures("a.png", "b.png").toArray(new String[0]));
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Normal mode with no images yet and the topic "楷书" preset.
        host.open(IntentFactory.createPublishMultiNormal(host.app, new ArrayList<>(), "楷书", PublishMultiEvent.TIMELINE, 0, null, null));
        host.tap("@好友");
        // The first user in the mention list is the followed user stored above.
        host.tapItem(R.id.lv_at_users, 0);
        host.tap("表情");
        host.tapItem(R.id.activity_publish_facesView, 0);
        // Cell 0 of the empty grid opens the image popup. After two images are picked the grid has
        // 3 cells, the two images plus the cell for adding more.
        host.tapItem(R.id.publishMulti_gv, 0);
        host.tapInPopup("从相册选择");
        host.tapItem(R.id.gv_images, 0);
        host.tapItem(R.id.gv_images, 1);
        host.tap(R.id.finish_btn);
        assertEquals(3, ((GridView) host.view(R.id.publishMulti_gv)).getAdapter().getCount());
        host.tap(R.id.publish);
        host.tap("继续发布");
        // The job queue uploads the images, publishes, then uploads the originals.
        host.runUntil(() -> count("/post/setLargeImage/") == 2);

        String post = sent("/post/publish");
        assertTrue(post, post.contains("#楷书#") && post.contains("＠墨友") && post.contains("[微笑]"));
        assertTrue(post, post.contains("\"atUsers\":[{\"id\":12,") && post.contains("\"name\":\"墨友\""));
        // Splitting on the image URL prefix gives one more part than there are occurrences, so 3
        // parts minus 1 means two uploaded images in the body.
        assertEquals(post, 2, post.split("\"image\":\"https://oss.files.example/app/image/").length - 1);
        String large = sent("/post/setLargeImage/");
        // The original upload names the post by the publish answer's id and uses the large-image
        // path.
        assertTrue(large, large.contains("\"post_id\":\"501\"") && large.contains("\"url\":\"https://oss.files.example/app/large/"));
        assertEquals(2, count("/post/setLargeImage/"));
        // The publish event reports the timeline type, and both events name the same draft.
        assertEquals(PublishMultiEvent.TIMELINE, events.published.type);
        assertEquals(events.published.draftId, events.sent.draftId);
        // Published: the draft is gone.
        assertEquals(0, drafts(events.published.draftId).size());
    }

    @Test
    public void previewShowsTheChosenImages() throws Exception {
        start(null);
        host.open(IntentFactory.createPublishMultiNormal(host.app, pictures("a.png", "b.png"), null, PublishMultiEvent.TIMELINE, 0, null, null));

        // Cell 1 is the second image, so the preview opens on page 1 of 2 with one index dot per
        // image.
        host.tapItem(R.id.publishMulti_gv, 1);
        Activity preview = host.current();
        assertTrue(preview instanceof AllImageViewPagerActivity);
        ViewPager pager = host.view(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((LinearLayout) host.view(R.id.viewGroup_index)).getChildCount());
        host.tap("返回");
        assertTrue(host.current() instanceof PublishMultiActivity);
        // Returning leaves the grid unchanged: two images plus the add cell.
        assertEquals(3, ((GridView) host.view(R.id.publishMulti_gv)).getAdapter().getCount());
    }

    @Test
    public void editModeSendsTheChangedText() throws Exception {
        start(null);
        // A post with text and topic segments and one image, as the edit screen receives it.
        Post post = new Gson().fromJson("{\"id\": \"88\", \"content\": \"临帖 #楷书#\","
                + " \"images\": [{\"image\": \"https://img.example/1.jpg\", \"large_image\": \"https://img.example/1-l.jpg\"}],"
                + " \"segments\": [{\"type\": \"text\", \"text\": \"临帖\"}, {\"type\": \"topic\", \"text\": \"楷书\"}]}", Post.class);

        Activity edit = host.open(IntentFactory.createPublishMultiEdit(host.app, post));
        // The text is rebuilt from the segments with the topic wrapped in # and a trailing space.
        assertTrue(host.screenText(), host.screenText().contains("临帖 #楷书# "));
        // The post's image, and no cell to add more.
        assertEquals(1, ((GridView) host.view(R.id.publishMulti_gv)).getAdapter().getCount());
        // Typing replaces the whole text, and the update sends it as the new content with the
        // post's id "88".
        host.type(R.id.publishMulti_text, "临帖第二天 #楷书#");
        host.tap(R.id.publish);
        host.runUntilShown("toast:");

        String sent = sent("/post/update/");
        assertTrue(sent, sent.contains("\"id\":\"88\"") && sent.contains("\"content\":\"临帖第二天 #楷书#\""));
        assertTrue(host.screenText(), host.screenText().contains("toast: 编辑成功"));
        // A successful edit toasts, finishes the screen and sets RESULT_OK.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void publishNeedsImagesAndAtMostThreeTopics() throws Exception {
        start(null);
        host.open(IntentFactory.createPublishMultiNormal(host.app, new ArrayList<>(), null, PublishMultiEvent.TIMELINE, 0, null, null));

        // Text without a topic first triggers the topic warning; continuing then fails on the
        // missing images.
        host.type(R.id.publishMulti_text, "没有话题");
        host.tap(R.id.publish);
        host.tap("继续发布");
        assertTrue(host.screenText(), host.screenText().contains("您没有添加话题，添加话题以更好的将帖子分类"));
        host.tap("继续发布");
        assertTrue(host.screenText(), host.screenText().contains("toast: 请至少选择一张图片"));

        // Four topics exceed the limit of 3 and are refused before anything is sent.
        host.type(R.id.publishMulti_text, "#一# #二# #三# #四#");
        host.tap(R.id.publish);
        host.tap("继续发布");
        assertTrue(host.screenText(), host.screenText().contains("toast: 您最多可加入3个话题"));
        // Neither refusal made a request, not even for the upload token.
        assertEquals(0, host.api.getRequests().size());
    }

    @Test
    public void aRefusedPublishKeepsTheDraft() throws Exception {
        // The API does not answer the publish request.
        start(null);
        // One picture and a preset topic, so the text is "#楷书#".
        host.open(IntentFactory.createPublishMultiNormal(host.app, pictures("a.png"), "楷书", PublishMultiEvent.TIMELINE, 0, null, null));
        host.tap(R.id.publish);
        host.tap("继续发布");
        // The image event arrives even though the publish request is never answered.
        host.runUntil(() -> events.sent != null);

        List<PublishPost> drafts = drafts(events.sent.draftId);
        // The unanswered publish leaves exactly one draft, holding the text and upStatus 1.
        assertEquals(1, drafts.size());
        assertEquals("#楷书#", drafts.get(0).content);
        assertEquals(1, drafts.get(0).upStatus);
        // Originals are sent only after a publish answer, so none were sent here.
        assertFalse(host.api.getRequests().toString().contains("setLargeImage"));
    }

    @Test
    public void aRefusedEditShowsTheServersCodeAndMessage() throws Exception {
        // The update answer is code 500 with a message; publish stays unscripted.
        start(null, "{\"code\": 500, \"message\": \"内容违规\"}");
        Post post = new Gson().fromJson("{\"id\": \"88\", \"content\": \"临帖\", \"images\": [{\"image\": \"https://img.example/1.jpg\"}]}", Post.class);
        Activity edit = host.open(IntentFactory.createPublishMultiEdit(host.app, post));

        host.tap(R.id.publish);
        host.runUntilShown("toast:");

        // The toast joins the code and the message as "Error Code 500:内容违规", and the screen stays
        // open.
        assertTrue(host.screenText(), host.screenText().contains("toast: Error Code 500:内容违规"));
        assertFalse(edit.isFinishing());
    }

    /** What the publishing posts on the event bus. */
    public static class Events {
        /**
         * Last PublishMultiEvent seen, which carries the post type and draft id.
         */
        PublishMultiEvent published;
        /**
         * Last PublishMultiImageEvent seen; tests wait for it to become non-null.
         */
        PublishMultiImageEvent sent;

        /**
         * The EventBus delivers to public onEvent methods by parameter type, so each method keeps
         * the latest event of its own type.
         */
        public void onEvent(PublishMultiEvent event) {
            published = event;
        }

        public void onEvent(PublishMultiImageEvent event) {
            sent = event;
        }
    }
}

/*
 * Covers the feedback screens: submitting text with or without a picture, the list of past
 * feedback, and one item's detail. A submission with a picture first fetches an upload token from
 * the API, then PUTs the file to a second MockWebServer acting as the storage endpoint, and only
 * then posts addFeedback with the resulting image URL. storage is started only by the upload case,
 * so tearDown shuts it down only when it is set. FeedbackSubmitFragment.mDataList is static and
 * holds the picked pictures, so the tests read it to see whether a submission cleared them.
 */
package com.elrato.mochi.feedback;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.feedback.FeedbackDetailActivity;
import com.elrato.mochi.ui.feedback.FeedbackMainActivity;
import com.elrato.mochi.ui.feedback.FeedbackSubmitFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Shared list answer with one replied and one unreplied feedback, which the list shows as
     * handled and not yet handled.
     */
    private static final String LIST = "'GET /feedback/list': {'code': 200, 'data': {'desc': '每条反馈我们都会认真看',"
            + " 'feedbacks': [{'id': 5, 'content': '视频卡顿', 'ctime': 1700000000, 'is_reply': true},"
            + " {'id': 6, 'content': '希望加行书', 'ctime': 1700100000, 'is_reply': false}]}}";

    private Host host;
    /**
     * Started only by the upload test and null otherwise.
     */
    private MockWebServer storage;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
        if (storage != null) {
            storage.shutdown();
        }
    }

    /**
     * Collects recorded API requests whose path starts with the given prefix, so query strings and
     * repeated sends are kept, in the order they were sent.
     */
    private List<RecordedRequest> sent(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Writes a five-byte file under the app's files dir, makes Host's gallery return its path, and
     * grants storage permission so the picker can list it. Returns the file so a test can delete
     * it later.
     */
    private File picture() throws Exception {
        File picture = new File(host.app.getFilesDir(), "DCIM/brush.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        Host.galleryHolds(picture.getPath());
        host.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return picture;
    }

    /**
     * Taps the first grid cell, chooses the album, picks its first item and confirms; picture()
     * must have run first.
     */
    private void pickThePicture() {
        host.tapItem(R.id.gv_images, 0);
        host.tap("从相册选择");
        host.tapItem(R.id.gv_images, 0);
        host.tap(R.id.finish_btn);
    }

    @Test
    public void feedbackWithAPictureIsUploadedAndSent() throws Exception {
        storage = new MockWebServer();
        // One queued reply with an ETag header answers the upload PUT.
        storage.enqueue(new MockResponse().setHeader("ETag", "\"5D41\""));
        // Port 0 lets the server pick a free port, and its URL becomes the endpoint in the token
        // answer.
        storage.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String endpoint = storage.url("/").toString();
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 't1', 'user': {'id': 7, 'name': '墨墨'}},"
                + " 'GET /college-app/my-course': {'code': 200, 'data': {'user': {'id': 7, 'name': '墨墨'}}}, " + LIST + ","
                + " 'GET /aliyun-upload/token': {'endpoint': '" + endpoint.substring(0, endpoint.length() - 1) + "', 'region': 'cn-hangzhou',"
                + " 'bucket': 'mochi-files', 'accessKeyId': 'key-1', 'accessKeySecret': 'secret-1', 'securityToken': 'sts-1'},"
                + " 'POST /feedback/addFeedback': {'code': 200, 'result': true}}"));
        picture();
        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("我的账户");
        host.tap("我的账户");
        // The fifth item of the account grid opens FeedbackMainActivity.
        host.tapItem(R.id.gv_function, 4);
        assertEquals(FeedbackMainActivity.class, host.current().getClass());
        host.runUntilShown("每条反馈我们都会认真看");
        assertTrue(host.screenText().contains("每条反馈我们都会认真看"));

        pickThePicture();
        // The leading and trailing spaces are trimmed before sending, as the description check
        // below shows.
        host.type(R.id.et_content, " 播放时声音断续 ");
        host.tap("提交");
        host.runUntilShown("toast: 反馈成功");

        RecordedRequest upload = storage.takeRequest();
        assertEquals("PUT", upload.getMethod());
        // The object key is the bucket, app/image, eight digits, the user id 7 from the login
        // answer, and 32 hex characters.
        assertTrue(upload.getPath(), upload.getPath().matches("/mochi-files/app/image/\\d{8}/7/[0-9a-f]{32}"));
        assertEquals("sts-1", upload.getHeader("x-oss-security-token"));
        String body = sent("/feedback/addFeedback").get(0).getBody().readUtf8();
        // The posted image URL joins a fixed host with the uploaded object path minus its bucket
        // segment, so it differs from the address the PUT went to.
        assertTrue(body, body.startsWith("{\"images\":[\"https://oss.files.example" + upload.getPath().substring("/mochi-files".length()) + "\"],"
                + "\"description\":\"播放时声音断续\",\"os\":\"Android\""));
        // Only the start and end of the body are pinned, so fields between os and app_version may
        // change freely.
        assertTrue(body, body.endsWith("\"app_version\":\"6.2.0\"}"));
        // A successful send clears both the text box and the static picture list.
        assertEquals("", ((TextView) host.view(R.id.et_content)).getText().toString());
        assertTrue(FeedbackSubmitFragment.mDataList.isEmpty());

        host.type(R.id.et_content, "字太小");
        host.tap("提交");
        host.runUntilShown("toast: 反馈成功");
        body = sent("/feedback/addFeedback").get(1).getBody().readUtf8();
        // With the picture list cleared, the second submission posts an empty images array and
        // skips the upload.
        assertTrue(body, body.startsWith("{\"images\":[],\"description\":\"字太小\""));
    }

    @Test
    public void myFeedbackListOpensTheDetailWithItsReply() throws Exception {
        host = new Host(json("{" + LIST + ", 'GET /feedback/detail': {'code': 200, 'data': {"
                + "'feedback': {'id': 5, 'content': '视频卡顿', 'ctime': 1700000000, 'is_reply': true, 'image': ['https://x.example/a.jpg']},"
                + " 'reply': {'id': 8, 'content': '已修复，请更新', 'ctime': 1700003600}}}}"));
        host.open(new Intent(host.app, FeedbackMainActivity.class));
        host.tap("我的反馈");
        host.runUntilShown("希望加行书");

        String text = host.screenText();
        // Replied items are shown as handled and the others as not yet handled.
        assertTrue(text, text.contains("视频卡顿\n") && text.contains("已处理\n"));
        assertTrue(text, text.contains("希望加行书\n") && text.contains("暂未处理\n"));
        host.tapItem(R.id.list_view, 0);
        assertEquals(FeedbackDetailActivity.class, host.current().getClass());
        host.runUntilShown("已修复，请更新");

        assertTrue(host.screenText().contains("已处理\n视频卡顿\n"));
        // The image array in the detail answer makes the image grid visible.
        assertEquals(View.VISIBLE, host.view(R.id.mgv_image).getVisibility());
        assertEquals("/feedback/detail?id=5", sent("/feedback/detail").get(0).getPath());
    }

    @Test
    public void anEmptyTextIsNotSentAndARefusedOneShowsTheServerMessage() throws Exception {
        host = new Host(json("{" + LIST + ", 'POST /feedback/addFeedback': {'code': 500, 'message': '今天已反馈过多次'}}"));
        host.open(new Intent(host.app, FeedbackMainActivity.class));

        // Blank text is rejected locally with a toast and no request is sent.
        host.type(R.id.et_content, "   ");
        host.tap("提交");
        assertTrue(host.screenText().endsWith("toast: 请输入反馈内容\n"));
        assertTrue(sent("/feedback/addFeedback").isEmpty());

        host.type(R.id.et_content, "字太小");
        host.tap("提交");
        host.runUntilShown("toast: 今天已反馈过多次");
        // A refused submission keeps the typed text in the box.
        assertEquals("字太小", ((TextView) host.view(R.id.et_content)).getText().toString());
    }

    @Test
    public void aPictureThatCannotBeUploadedSendsNoFeedback() throws Exception {
        host = new Host(json("{" + LIST + ", 'POST /feedback/addFeedback': {'code': 200}}"));
        File picture = picture();
        host.open(new Intent(host.app, FeedbackMainActivity.class));
        pickThePicture();
        host.type(R.id.et_content, "无法上传");
        // The picture is deleted after being picked, so the submission fails locally before any
        // request.
        picture.delete();

        host.tap("提交");
        host.run(1000);

        // Neither the token nor the feedback is requested, and the picture stays in the static
        // list.
        assertTrue(sent("/aliyun-upload/token").isEmpty());
        assertTrue(sent("/feedback/addFeedback").isEmpty());
        assertEquals(1, FeedbackSubmitFragment.mDataList.size());
    }

    @Test
    public void anEmptyListSaysSoAndAMissingDetailShowsTheCodeMessage() throws Exception {
        // Code 200 with no data: the list shows its empty text and the detail shows a failure
        // toast.
        host = new Host(json("{'GET /feedback/list': {'code': 200}, 'GET /feedback/detail': {'code': 200}}"));
        host.open(new Intent(host.app, FeedbackMainActivity.class));
        host.tap("我的反馈");
        host.runUntilShown("无反馈");

        // The detail screen reads an int id extra and sends it in the detail query.
        host.open(new Intent(host.app, FeedbackDetailActivity.class).putExtra("id", 9));
        host.runUntilShown("toast: 获取失败");
        assertEquals("/feedback/detail?id=9", sent("/feedback/detail").get(0).getPath());
    }
}

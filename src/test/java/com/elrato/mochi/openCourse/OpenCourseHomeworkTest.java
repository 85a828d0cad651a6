/*
 * Drives a lesson's homework screens under Robolectric against canned API answers. Each test
 * builds a Host from a JSON object of answers keyed by method and path, logs in, and opens the
 * homework list for lesson 11 through open(). The first test lists the homework and picks a
 * gallery picture. It then sends the picture to a local MockWebServer standing in for object
 * storage, submits, and checks the submit body and the Realm draft. The second test takes back a
 * post already handed in and checks that publishing with no picture is refused.
 */
package com.elrato.mochi.openCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.ui.openCourse.OpenCourseAssignmentPublishActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseHomeworkListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A lesson's homework: the list with its header (OpenCourseHomeworkListActivity), handing in
 * homework with a picture from the gallery (OpenCourseAssignmentPublishActivity, the picture
 * uploaded through FileUploader) and taking it back.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCourseHomeworkTest {

    /**
     * Canned login answer; the user name it returns is what the list later shows over the newly
     * submitted post.
     */
    private static final String LOGIN = "\"POST /user/l\": {\"code\": 200, \"token\": \"tk\", \"user\": {\"id\": 7, \"name\": \"小明\"}}";

    /**
     * Builds the login and assignment-list entries with no outer braces, so callers can append
     * more routes before open() wraps them. myPost is pasted inside the my_post array: an empty
     * string gives a lesson with nothing handed in, and one object gives a post already handed in.
     * The time of 0 is what makes the header show 无限制, as the first test asserts.
     */
    private static String homework(String myPost) {
        return LOGIN + ", \"GET /weixin-course/assignment-list\": {\"code\": 200, \"data\": {\"lesson\": {\"id\": \"11\","
                + " \"name\": \"第一课 光影\", \"is_enrolled\": true, \"is_have_assignment\": true}, \"course_name\": \"素描入门\","
                + " \"assignment_requirements\": \"<p>画一个苹果</p>\", \"time\": 0, \"my_post\": [" + myPost + "],"
                + " \"posts\": [{\"id\": \"p1\", \"content\": \"小红的苹果\", \"ctime\": 1700000000, \"status\": 1,"
                + " \"author\": {\"id\": 8, \"name\": \"小红\"}, \"images\": [{\"image\": \"http://img.example/p1.jpg\"}]}]}}";
    }

    /**
     * The first run lets the phone login finish before the list is opened; the second lets the
     * list's answer render before the caller reads the screen.
     */
    private static Host open(String data) throws Exception {
        Host host = new Host("{" + data + "}");
        host.logInByPhone("13800000000", "1234");
        host.run(5000);
        host.open(IntentFactory.createOpenCourseHomeworkList(host.app, "11"));
        host.run(5000);
        return host;
    }
    @Test
    public void homeworkIsListedAndHandedInWithAnUploadedPicture() throws Exception {
        // The object storage that the upload token names: it stores whatever is put.
        MockWebServer storage = new MockWebServer();
        // Answers every request alike with the same two headers, whatever method or body arrives;
        // the test later checks only that the first request was a PUT.
        storage.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("ETag", "\"5EB63BBBE01EEED093CB22BB8F5ACDC3\"").setHeader("x-oss-request-id", "r1");
            }
        });
        storage.start();
        // The picture file is written into the app's cache dir and registered with
        // Host.galleryHolds, so that cell 0 of the gallery grid can be picked below.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apple.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Host.galleryHolds(picture.getPath());

        // The upload token's endpoint names the local storage server's port, so the picture upload
        // reaches this test's server; the submit answer gives the new post id p9.
        Host host = open(homework("") + ", \"GET /aliyun-upload/token\": {\"region\": \"cn-hangzhou\", \"bucket\": \"homework\","
                + " \"securityToken\": \"st\", \"accessKeyId\": \"ak\", \"accessKeySecret\": \"sk\","
                + " \"endpoint\": \"http://127.0.0.1:" + storage.getPort() + "\"},"
                + " \"POST /weixin-course/submit-assignment\": {\"code\": 200, \"data\": {\"id\": \"p9\", \"ctime\": 1700000500}}");
        // Checks the header before anything is tapped: lesson name, 无限制, the requirements text,
        // the course name and the hand-in button.
        String screen = host.screenText();
        for (String shown : new String[]{"第一课 光影", "无限制", "画一个苹果", "素描入门", "提交作业"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }

        // Granted before the tap, so choosing from the gallery is not held up by a permission
        // request.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Choosing from the album in the popup, picking cell 0 and confirming must leave the
        // publish screen on top.
        host.tap("提交作业");
        host.tapInPopup("从相册选择");
        host.tapItem(R.id.gv_images, 0);
        host.tap(R.id.finish_btn);
        host.run(1000);
        assertEquals(OpenCourseAssignmentPublishActivity.class, host.current().getClass());
        // Robolectric hands the started screen the caller's own list, which the homework list
        // empties right after starting it; so the picture is picked again with the add cell.
        host.tapItem(R.id.publishMulti_gv, 0);
        host.tapInPopup("从相册选择");
        host.tapItem(R.id.gv_images, 0);
        host.tap(R.id.finish_btn);
        host.run(1000);

        // Text is typed, publish is chosen and confirmed with 继续发布; the long run covers the token
        // fetch, the storage upload and the submit call.
        host.type(R.id.publishMulti_text, "我的苹果");
        host.tapMenu(R.id.publish);
        host.tap("继续发布");
        host.run(20000);

        // Back on the list, the new post shows the logged-in user's name on its own line and the
        // typed text.
        assertEquals(OpenCourseHomeworkListActivity.class, host.current().getClass());
        assertTrue(host.screenText(), host.screenText().contains("小明\n"));
        assertTrue(host.screenText().contains("我的苹果"));
        // takeRequest returns the first request the storage server received.
        RecordedRequest put = storage.takeRequest();
        assertEquals("PUT", put.getMethod());
        // Finds the submit call by its full path with lesson_id=11. It checks that the JSON body
        // carries the typed content and an image URL under the large/ path, which is not the
        // storage server's own address.
        String body = host.api.getRequests().stream().filter(r -> r.getPath().equals("/weixin-course/submit-assignment?lesson_id=11"))
                .findFirst().get().getBody().readUtf8();
        assertTrue(body, body.contains("\"content\":\"我的苹果\"") && body.contains("\"image\":\"https://oss.files.example/app/large/"));
        // The draft kept in Realm is marked published.
        Realm realm = Realm.getDefaultInstance();
        // getIsPublished is 1 for the draft saved under this content once it has been submitted.
        assertEquals(1, realm.where(OpenCourseAssignmentInfo.class).equalTo("content", "我的苹果").findFirst().getIsPublished());
        realm.close();
        host.shutdown();
        storage.shutdown();
    }

    @Test
    public void handedInHomeworkIsTakenBackAndPublishingWantsAPicture() throws Exception {
        // my_post holds p7, so the lesson counts as handed in; the delete route answers 200.
        Host host = open(homework("{\"id\": \"p7\", \"content\": \"交过的苹果\", \"ctime\": 1700000100}")
                + ", \"POST /weixin-course/delete-assignment\": {\"code\": 200}");
        // With a post already handed in, the hand-in tap shows a toast; Host puts toasts into
        // screenText with a "toast: " prefix.
        host.tap("提交作业");
        assertTrue(host.screenText(), host.screenText().contains("toast: 已提交过作业"));

        // Taking back asks for confirmation. The delete call carries the post id as assignment_id,
        // and the post's text leaves the list.
        host.tap("撤销");
        host.tap("确认");
        host.run(5000);
        assertTrue(host.api.getRequests().stream().anyMatch(r -> r.getPath().equals("/weixin-course/delete-assignment?assignment_id=p7")));
        assertFalse(host.screenText(), host.screenText().contains("交过的苹果"));

        // Opens the publish screen directly with an empty picture list for lesson 11, so
        // publishing has no picture to send.
        host.open(IntentFactory.createOpenCourseAssignmentPublish(host.app, new ArrayList<>(), "11", 0L));
        host.tapMenu(R.id.publish);
        host.tap("继续发布");
        assertTrue(host.screenText(), host.screenText().contains("toast: 请至少选择一张图片"));
        host.shutdown();
    }
}

/*
 * Drives the camp homework screens under Robolectric. Each test builds a Host from a JSON route
 * table keyed by method and path, opens a screen through IntentFactory and waits for a text. It
 * then checks the screen text and the requests the host's server recorded. The list tests check
 * what is shown and which query the tabs send. The publish test logs in, picks two gallery images,
 * submits, and inspects the upload and submit requests, and the last test shows that text alone is
 * refused before any request.
 */
package com.elrato.mochi.camp;

import static com.elrato.mochi.Host.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.ui.CampAssignmentListActivity;
import com.elrato.mochi.ui.CampAssignmentPublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CampAssignmentTest {

    /**
     * A bare map entry, not a whole object, so tests can wrap it as "{" + LIST + "}" or splice it
     * after their own entries. Its key has no query, yet the first test's request with
     * lesson_id=51, type, page and class is answered by it. It holds requirements, one own
     * assignment and one by another author, so both sections appear.
     */
    private static final String LIST = "'GET /college-app/camp-assignment-list': {'code': 200, 'data': {'assignment_requirements': '<p>Draw three cubes</p>',"
            + " 'lesson': {'id': 51, 'name': 'Lines', 'is_enrolled': true, 'is_have_assignment': true},"
            + " 'my_assignment': [{'id': 2, 'content': 'My cube draft', 'ctime': 1700000000, 'author': {'id': 7, 'name': 'Mo'}}],"
            + " 'assignments': [{'id': 1, 'content': 'My first cube', 'ctime': 1700000000, 'author': {'id': 3, 'name': 'Lin'}}]}}";

    /**
     * A whole JSON object passed to api.answer once the list is open, so the reload after
     * submitting returns assignment 88 and a lesson marked as submitted.
     */
    private static final String LIST_AFTER = "{'code': 200, 'data': {'lesson': {'id': 51, 'name': 'Lines', 'is_enrolled': true, 'is_have_assignment': true, 'is_submit_assignment': true},"
            + " 'my_assignment': [{'id': 88, 'content': 'Three cubes', 'ctime': 1700000100, 'author': {'id': 7, 'name': 'Mo'}}]}}";

    /**
     * Assigned by each test, because each needs its own route table; tearDown uses it.
     */
    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    @Test
    public void theListShowsTheLessonRequirementsAndAssignments() throws Exception {
        host = new Host(json("{" + LIST + "}"));
        host.open(IntentFactory.createCampAssignmentList(host.app, 51, 9));
        // Waits for the requirements text, which appears only after the list answer has been
        // bound.
        host.runUntilShown("Draw three cubes");

        String text = host.screenText();
        // 无限制 appears although the response has no assignment_end_time, so it is what the screen
        // shows for a lesson without a deadline.
        assertTrue(text, text.contains("Lines") && text.contains("无限制") && text.contains("My cube draft")
                && text.contains("全部") && text.contains("未点评") && text.contains("提交作业"));
        RecyclerView list = host.view(R.id.recycler_view);
        // The other author's assignment sits below the first rows, so the list is scrolled and the
        // host run briefly before the text is read again.
        list.scrollToPosition(1);
        host.run(100);
        text = host.screenText();
        assertTrue(text, text.contains("Lin") && text.contains("My first cube"));

        // Tapping 优秀作业 reloads with type=1, and the query order is lesson, type, page, then class.
        host.tap("优秀作业");
        RecordedRequest last = host.api.getRequests().get(host.api.getRequests().size() - 1);
        assertEquals("/college-app/camp-assignment-list?lesson_id=51&type=1&page=0&class_id=9", last.getPath());
    }

    @Test
    public void theSubmitButtonShowsOnlyWhileHomeworkIsOpen() throws Exception {
        // Lesson 51 has a deadline in the past, lesson 52 is already submitted, and lesson 53 has
        // no route at all.
        host = new Host(json("{'GET /college-app/camp-assignment-list?lesson_id=51&type=0&page=0&class_id=9': {'code': 200, 'data': {"
                + "   'lesson': {'id': 51, 'name': 'Lines', 'is_enrolled': true, 'is_have_assignment': true, 'assignment_end_time': 1600000000}}},"
                + " 'GET /college-app/camp-assignment-list?lesson_id=52&type=0&page=0&class_id=9': {'code': 200, 'data': {"
                + "   'lesson': {'id': 52, 'name': 'Shadows', 'is_enrolled': true, 'is_have_assignment': true, 'is_submit_assignment': true}}}}"));
        // The deadline has passed.
        host.open(IntentFactory.createCampAssignmentList(host.app, 51, 9));
        host.runUntilShown("Lines");
        // The passed deadline is shown with its year, and the submit text is absent.
        assertTrue(host.screenText(), host.screenText().contains("2020") && !host.screenText().contains("提交作业"));
        // Already submitted.
        host.open(IntentFactory.createCampAssignmentList(host.app, 52, 9));
        host.runUntilShown("Shadows");
        assertTrue(host.screenText(), !host.screenText().contains("提交作业"));
        // The stand-in does not know lesson 53: the request fails.
        host.open(IntentFactory.createCampAssignmentList(host.app, 53, 9));
        // A request without a route fails, and the list shows its network-error text.
        host.runUntilShown("网络不给力");
        assertTrue(host.screenText(), host.screenText().contains("网络不给力"));
    }
    @Test
    public void aPublishedAssignmentUploadsItsImageAndIsSubmitted() throws Exception {
        // Routes for phone login, the list, any PUT under /mochi/ for the image uploads, and the
        // submit. The submit answer gives the new id as a string and the toast text.
        host = new Host(json("{'POST /user/l': {'code': 200, 'token': 'tk', 'user': {'id': 7, 'name': 'Mo'}}, " + LIST + ","
                + " 'PUT /mochi/*': {},"
                + " 'POST /college-app/submit-assignment': {'code': 200, 'message': '作业已提交', 'data': {'id': '88', 'ctime': 1700000100}}}"));
        // The storage the token names is the stand-in itself.
        host.api.answer("GET /aliyun-upload/token", json("{'region': 'oss-test', 'bucket': 'mochi', 'securityToken': 'st', 'accessKeyId': 'ak',"
                + " 'accessKeySecret': 'sk', 'expiration': '2030-01-01T00:00:00Z', 'endpoint': '" + host.api.url() + "'}"));
        // Two real JPEG files are written, 40 by 30 pixels, because the gallery entries point at
        // these paths.
        File image = new File(host.app.getExternalFilesDir(null), "cube.jpg");
        File image2 = new File(host.app.getExternalFilesDir(null), "cube2.jpg");
        for (File file : new File[]{image, image2}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Host.galleryHolds(image.getAbsolutePath(), image2.getAbsolutePath());
        // The person allows the storage when asked.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        host.logInByPhone("13800000000", "1234");
        host.runUntilShown("登录成功");
        host.open(IntentFactory.createCampAssignmentList(host.app, 51, 9));
        // Waiting for the requirements before the list route is replaced ensures this first load
        // still gets LIST.
        host.runUntilShown("Draw three cubes");
        // From now on the server lists the person's new assignment too.
        host.api.answer("GET /college-app/camp-assignment-list", json(LIST_AFTER));
        host.tap("提交作业");
        assertEquals(CampAssignmentPublishActivity.class, host.current().getClass());

        // Tapping the first cell opens a popup whose gallery entry leads to the image grid. Both
        // images are picked there, and finish returns to the form.
        host.tapItem(R.id.publishMulti_gv, 0);
        host.tapInPopup("从相册选择");
        host.tapItem(R.id.gv_images, 0);
        host.tapItem(R.id.gv_images, 1);
        host.tap(R.id.finish_btn);
        // Finishing the picker must come back to the publish form, not to the list.
        assertEquals(CampAssignmentPublishActivity.class, host.current().getClass());
        host.type(R.id.publishMulti_text, "Three cubes");
        host.tap("提交作业");
        // Robolectric's network is mobile data: the code asks first.
        host.tap("继续发布");
        // The toast is the message from the submit answer, and the app then returns to the list.
        host.runUntilShown("作业已提交");
        assertEquals(CampAssignmentListActivity.class, host.current().getClass());
        // The list is loaded again.
        host.runUntilShown("Three cubes");
        assertTrue(host.screenText(), host.screenText().contains("Three cubes"));

        // Records every request as "METHOD path" and keeps the submit body. The submit must carry
        // the lesson and class in its query.
        List<String> sent = new ArrayList<>();
        String body = null;
        for (RecordedRequest request : host.api.getRequests()) {
            sent.add(request.getMethod() + " " + request.getPath());
            if (request.getPath().startsWith("/college-app/submit-assignment")) {
                assertEquals("/college-app/submit-assignment?lesson_id=51&class_id=9", request.getPath());
                body = request.getBody().readUtf8();
            }
        }
        // Two images are uploaded, and the assignment is submitted once.
        assertEquals(sent.toString(), 1, sent.stream().filter(s -> s.startsWith("POST /college-app/submit-assignment")).count());
        // The uploaded object's key sits under app/large/ in the bucket. The body must name that
        // same key after the file host prefix, together with the typed content.
        String upload = sent.stream().filter(s -> s.startsWith("PUT /mochi/app/large/")).findFirst().orElse(null);
        assertTrue(sent.toString(), upload != null);
        assertTrue(body, body.contains("\"content\":\"Three cubes\"")
                && body.contains("\"image\":\"https://oss.files.example/" + upload.substring("PUT /mochi/".length()) + "\""));
    }

    @Test
    public void anAssignmentWithoutImagesIsNotSent() throws Exception {
        // The publish screen is opened directly for lesson 51 and class 9, with no login, and only
        // text is typed.
        host = new Host(json("{" + LIST + "}"));
        host.open(IntentFactory.createCampAssignmentPublish(host.app, 51, 9));
        host.type(R.id.publishMulti_text, "Only words");
        // The request count before submitting; an equal count afterwards means nothing was sent.
        int sent = host.api.getRequests().size();
        host.tap("提交作业");
        // Confirming the mobile-data prompt makes the missing-image toast the last line of the
        // screen text.
        host.tap("继续发布");
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 请至少选择一张图片\n"));
        assertEquals(sent, host.api.getRequests().size());
    }
}

/*
 * Opens the two image viewers through Host against a local MockWebServer that serves one generated
 * PNG, then drives them with touches and taps and checks which views show, the toasts and the
 * saved file. startImages must run first in each test: it builds the picture, starts the server,
 * creates the Host and returns the base URL that the tests put into post or face image addresses.
 * Post images come from a Gson-built Post passed in the intent, while the large image viewer gets
 * its two URLs as extras. tearDown stops the Host, the server and Glide.
 */
package com.elrato.mochi.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.ui.custom.JazzyViewPager;
import com.elrato.mochi.ui.image.ImageViewerActivity;
import com.elrato.mochi.ui.image.LargeImageActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The image viewers: a post's images (ImageViewerActivity with ImageViewerFragmentNew) and one
 * large image (LargeImageActivity), each with its original in a SubsamplingScaleImageView and the
 * picture saved to the app's picture folder (Constants).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    private Host host;
    /** The image host the pictures' URLs name: it serves the same PNG for every path. */
    private final MockWebServer images = new MockWebServer();
    /**
     * Bytes of the served PNG, kept to compare with the saved file and to predict the size shown
     * on the original button.
     */
    private byte[] png;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
        images.shutdown();
        // A new process starts with no Glide.
        Glide.tearDown();
    }

    private String startImages() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64 by 48 bitmap compressed once per test; every path the server is asked for
        // gets these same bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = new MockResponse().setHeader("Content-Type", "image/png");
                // A HEAD answer has the length of the picture but no body.
                return request.getMethod().equals("HEAD") ? response.setHeader("Content-Length", png.length)
                        : response.setBody(new Buffer().write(png));
            }
        });
        // Port 0 lets the system pick a free port, read back below to build the base address.
        images.start(InetAddress.getByName("127.0.0.1"), 0);
        // The Host gets an empty answer map; the pictures come only from this image server.
        host = new Host("{}");
        return "http://127.0.0.1:" + images.getPort();
    }

    private Intent postImages(String post, int index) {
        ArrayList<Post> posts = new ArrayList<>();
        // Gson fills the Post from its JSON, with each image's image and optional large_image.
        posts.add(new Gson().fromJson(post, Post.class));
        // As PostListAdapter opens it for a tapped image of a post.
        return new Intent(host.app, ImageViewerActivity.class)
                .putExtra("postListData", posts)
                .putExtra("selectedMultiIndex", index)
                .putExtra("fromUserName", "墨者");
    }

    private void smallImageLoaded() {
        ImageView small = host.view(R.id.fragmentImageViewer_smallImg);
        // Waits for the thumbnail's drawable, the sign that the small image has loaded.
        host.runUntil(() -> small.getDrawable() != null);
    }

    /** As a tapped face (UserFaceView) opens it. */
    private Intent face(String image, String largeImage) {
        return new Intent(host.app, LargeImageActivity.class).putExtra("image", image).putExtra("large_image", largeImage)
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    @Test
    public void postImagesOpenTheirOriginal() throws Exception {
        String url = startImages();
        // The first image has an original, the second only a thumbnail; index 0 opens on the
        // first.
        host.open(postImages("{\"id\": \"5\", \"images\": [{\"image\": \"" + url + "/1.png\", \"large_image\": \"" + url + "/1-large.png\"},"
                + " {\"image\": \"" + url + "/2.png\"}]}", 0));

        JazzyViewPager pager = host.view(R.id.image_viewer_imagePager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) host.view(R.id.viewGroup_index)).getChildCount());
        // The page for position 0 is found through the pager, since each page has its own small
        // and large views with the same ids.
        View page = pager.findViewFromObject(0);
        ImageView small = page.findViewById(R.id.fragmentImageViewer_smallImg);
        host.runUntil(() -> small.getDrawable() != null);

        // A touch held 800 ms opens the menu with view original, save and cancel; the original is
        // fetched once view original is tapped, and the small image is hidden when it is ready.
        host.touch(small, 800);
        assertTrue(host.screenText(), host.screenText().contains("查看原图\n保存图片\n取消"));
        host.tap("查看原图");
        host.runUntil(() -> small.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, page.findViewById(R.id.fragmentImageViewer_LargeImg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fragmentImageViewer_progressBar).getVisibility());
    }

    @Test
    public void aTapClosesThePostImagesAndNoImagesOpenNothing() throws Exception {
        String url = startImages();
        Activity viewer = host.open(postImages("{\"id\": \"5\", \"images\": [{\"image\": \"" + url + "/1.png\"}]}", 0));
        // One image: no page dots.
        assertEquals(0, ((LinearLayout) host.view(R.id.viewGroup_index)).getChildCount());
        ImageView small = ((JazzyViewPager) host.view(R.id.image_viewer_imagePager)).findViewFromObject(0).findViewById(R.id.fragmentImageViewer_smallImg);
        host.runUntil(() -> small.getDrawable() != null);

        // A touch of 0 ms, a plain tap, finishes the viewer.
        host.touch(small, 0);
        assertTrue(viewer.isFinishing());

        // A viewer given no posts closes at once; nothing is left open.
        host.open(new Intent(host.app, ImageViewerActivity.class).putExtra("postListData", new ArrayList<Post>()));
        assertEquals(null, host.current());
    }

    @Test
    public void largeImageShowsItsOriginalAndSavesIt() throws Exception {
        String url = startImages();
        host.open(face(url + "/face.png", url + "/face-large.png"));
        smallImageLoaded();

        // A tap on the thumbnail shows the original button with the size from the server's HEAD
        // answer: for a PNG of N bytes the label ends with (N.0B).
        host.touch(host.view(R.id.fragmentImageViewer_smallImg), 0);
        assertTrue(host.screenText(), host.screenText().contains("查看原图 (" + png.length + ".0B)"));
        host.tap(R.id.fragmentImageViewer_originalImg);
        host.runUntil(() -> host.current().findViewById(R.id.fragmentImageViewer_smallImg).getVisibility() == View.GONE);
        View large = host.view(R.id.fragmentImageViewer_LargeImg);

        // A long press on the original offers download; the saved toast is awaited before the
        // folder is read.
        host.touch(large, 800);
        host.tap("下载");
        host.runUntilShown("toast:");

        assertTrue(host.screenText(), host.screenText().contains("toast: 已保存到手机"));
        // Exactly one .jpg appears in the picture folder and it holds the PNG bytes unchanged, so
        // the file is written from the downloaded bytes whatever its name says.
        File[] saved = new File(Constants.getFilePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        String url = startImages();
        host.open(face(url + "/face.png", url + "/face-large.png"));
        smallImageLoaded();
        host.touch(host.view(R.id.fragmentImageViewer_smallImg), 0);
        // Stopping the image server after the button is shown makes the original's fetch and the
        // later download fail.
        images.shutdown();

        host.tap(R.id.fragmentImageViewer_originalImg);
        host.runUntil(() -> host.current().findViewById(R.id.fragmentImageViewer_progressBar).getVisibility() == View.GONE);
        // The small image stays and the button comes back, to try again.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.fragmentImageViewer_smallImg).getVisibility());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.fragmentImageViewer_originalImg).getVisibility());

        host.touch(host.view(R.id.fragmentImageViewer_smallImg), 800);
        host.tap("下载");
        host.runUntilShown("toast:");
        assertTrue(host.screenText(), host.screenText().contains("toast: 下载失败,请稍后重试"));
    }
}

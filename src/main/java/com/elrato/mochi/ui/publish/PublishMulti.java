/*
 * Publishes a stored draft once all of its images are marked uploaded, and keeps the local draft
 * tables in step with the result. checkPublish counts the draft's ImageDetail rows, builds a Post
 * from the stored PublishPost and those images' small URLs, and hands it to post, which sends it
 * through the app's SpiceManager. On failure the draft row is flagged. On success one
 * PublishLargeImageJob is queued per image, and the draft's rows are then deleted from both
 * tables. Either outcome re-posts the original event on EventBus through the listener passed in by
 * checkPublish.
 */
package com.elrato.mochi.ui.publish;

import android.content.Context;
import android.util.Log;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.TagConstraint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.PublishMultiImageEvent;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.post.PublishRequest;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.orm.ImageDetail;
import com.elrato.mochi.orm.PublishPost;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.McLog;
import com.elrato.mochi.utils.PublishLargeImageJob;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PublishMulti {

    /**
     * On success the callback may receive null, because it is invoked before the returned post is
     * checked.
     */
    public interface RefreshPublishListener {
        void onPublishSucceed(Post post);

        void onPublishFailed(SpiceException e);
    }

    public PublishMulti() {

    }

    /**
     * draft_id keys the PublishPost and ImageDetail rows touched by both callbacks. listener may
     * be null.
     */
    public static void post(final Context ctx, final long draft_id, Post post, final RefreshPublishListener listener) {
        final DatabaseHelper helper = DatabaseHelper.getHelper(ctx);
        PublishRequest publishRequest = new PublishRequest(post);
        publishRequest.setRetryPolicy(null);//设置不重试
        App.getInstance().getSpiceManager().execute(publishRequest, new RequestListener<Post>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                e.printStackTrace();
                try {
                    // Sets upStatus "1" on the draft so it stays stored after a failed send. An
                    // SQL error here is only logged, and the listener is still told of the
                    // failure.
                    String sql = "UPDATE db_publish_post SET upStatus = \"1\" WHERE draft_id = \"" + draft_id + "\"";
                    int result = helper.getDao(PublishPost.class).executeRaw(sql);
                    Log.e("xxxxx", "发布操作失败xSQL result = " + result);
                } catch (SQLException e1) {
                    ErrorReporter.log(e1);
                }
                if (listener != null)
                    listener.onPublishFailed(e);

            }

            @Override
            public void onRequestSuccess(final Post post) {
                // The listener hears of success before the null check, so it is notified even when
                // the response is null and no cleanup follows.
                if (listener != null)
                    listener.onPublishSucceed(post);

                if (post == null)
                    return;

                String id = post.getId();
                try {
                    // The jobs are queued before the deletes because uploadLargeImage reads this
                    // draft's ImageDetail rows, which the second delete removes. A non-numeric id
                    // throws before any delete, leaving both tables untouched.
                    uploadLargeImage(ctx, Integer.parseInt(id), draft_id);

                    String sql2 = "DELETE FROM db_publish_post WHERE draft_id = \"" + draft_id + "\"";
                    int result2 = helper.getDao(PublishPost.class).executeRaw(sql2);
                    Log.e("xxxxx", "发布成功 删除发布数据 dSQL result = " + result2);

                    String sql3 = "DELETE FROM db_publish_image_detail WHERE draftId = \"" + draft_id + "\"";
                    int result3 = helper.getDao(ImageDetail.class).executeRaw(sql3);
                    Log.e("xxxxx", "发布成功 删除小图数据 dSQL result = " + result3);

                } catch (NumberFormatException | SQLException e) {
                    ErrorReporter.log(e);
                }

                // Recorded even when the block above failed and was logged.
                Stat.onEvent(App.getInstance().getApplicationContext(), "publish_success");
            }
        });
    }

    /**
     * Each job gets the server post id, the draft id, the image's local path and its small-image
     * URL. Jobs are added in the background, so this returns before any upload starts.
     */
    private static void uploadLargeImage(Context ctx, int postId, long draftId) throws SQLException {
        DatabaseHelper helper = DatabaseHelper.getHelper(ctx);
        Dao<ImageDetail, Integer> dao = helper.getDao(ImageDetail.class);
        List<ImageDetail> imageDetails = dao.queryBuilder().where().eq("draftId", draftId).query();

        for (ImageDetail item : imageDetails) {
            App.getInstance().getJobManager().addJobInBackground(new PublishLargeImageJob(postId, draftId, item.imagePath, item.smallImageUrl));
        }
    }

    /**
     * Cancels the JobManager jobs tagged with the draft id in decimal form. The callback ignores
     * the result.
     */
    public void cancelUploadJobById(final long draftId) {
        App.getInstance().getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
            @Override
            public void onCancelled(CancelResult cancelResult) {
            }
        }, TagConstraint.ALL, String.valueOf(draftId));
    }

    public static void checkPublish(final PublishMultiImageEvent event) {
        McLog.d("PublishMulti", "checkPublish");
        if (event == null)
            return;

        final long draftId;
        // Only these two entrance values go through the upload check. Any other event is re-posted
        // at once.
        if (event.entrance == 1000001 || event.entrance == 1000002) {

            DatabaseHelper helper = DatabaseHelper.getHelper(App.getInstance().getApplicationContext());
            draftId = event.draftId;
            try {
                Dao<ImageDetail, Integer> imageDetailDao = helper.getDao(ImageDetail.class);

                // Completion test: this draft's rows with isUploaded = 1 against all of its rows.
                // With 3 images of which 2 are uploaded, the counts are 2 and 3, so nothing is
                // published and no event is posted. A draft with no rows gives 0 and 0 and is
                // published with an empty image list.
                long completeCount = imageDetailDao.queryBuilder().where().eq("draftId", draftId).and().eq("isUploaded", 1).countOf();

                long totalCount = imageDetailDao.queryBuilder().where().eq("draftId", draftId).countOf();

                McLog.e("xxxxx", completeCount + "/" + totalCount);

                if (completeCount == totalCount) {
                    McLog.e("xxxxx", "组织发布对象并发布");
                    Dao<PublishPost, Integer> publishDao = helper.getDao(PublishPost.class);
                    // If no PublishPost row exists, publishPost is null and the field reads below
                    // throw. The catch logs the error, and nothing is posted.
                    PublishPost publishPost = publishDao.queryBuilder().where().eq("draft_id", draftId).queryForFirst();

                    Post post = new Post();
                    List<ImageDetail> imageDetails = imageDetailDao.queryBuilder().where().eq("draftId", draftId).query();
                    List<ImageItem> imageItems = new ArrayList<>();

                    for (ImageDetail item : imageDetails) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImage(item.smallImageUrl);
                        imageItems.add(imageItem);
                    }

                    post.setImages(imageItems);
                    // The draft id is used as the post's ctime.
                    post.setCtime(publishPost.draftId);

                    post.setContent(publishPost.content);
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.serializeNulls();// 序列化 null 字段
                    Gson gson = gsonBuilder.create();
                    // atList holds a JSON array that is parsed into the mentioned users. A
                    // malformed value throws and is logged by the catch below.
                    post.setAtUsers(gson.<List<User>>fromJson(publishPost.atList, new TypeToken<List<User>>(){}.getType()));

                    // Both outcomes re-post the same event, so subscribers are notified either
                    // way.
                    post(App.getInstance().getApplicationContext(), draftId, post, new RefreshPublishListener() {
                        @Override
                        public void onPublishSucceed(Post post) {
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onPublishFailed(SpiceException e) {
                            EventBus.getDefault().post(event);
                        }
                    });

                }
            } catch (Exception e) {
                ErrorReporter.log(e);
            }
        } else {
            EventBus.getDefault().post(event);
        }
    }
}

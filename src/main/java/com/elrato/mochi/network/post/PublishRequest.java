/*
 * Turns a Post into a publish call. The constructor copies content and images into a Params body,
 * and setVideo and setExtra adjust that same body. loadDataFromNetwork sends the body unchanged,
 * so the setters must run before the request executes.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;

import java.util.List;
import java.util.Map;

public class PublishRequest extends BaseRequest<Post, PostService> {

    private Post post;

    private Map<String, String> extra;

    private Params params = new Params();

    public PublishRequest(Post post) {
        super(Post.class, PostService.class);
        this.post = post;
        params = new Params();
        params.content = post.getContent();
        params.image = post.getImage();
        params.images = post.getImages();
        // An empty at-user list is left out, which keeps atUsers null rather than sending an empty
        // array.
        if (post.getAtUsers() != null && post.getAtUsers().size() > 0) {
            params.atUsers = post.getAtUsers();
        }

        if (extra != null) {
            params.extra = extra;
        }
    }

    @Override
    public Post loadDataFromNetwork() throws Exception {
        return getService().publish(params);
    }

    /**
     * Marks the post as a video with type 1 and replaces the copied image with the given cover
     * image.
     */
    public void setVideo(String image, String videoUrl, int videoLength) {
        params.type = 1; // video
        params.image = image;
        params.video_url = videoUrl;
        params.video_length = videoLength;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
        params.extra = extra;
    }

    static public class Params {
        public String content;
        public String image;
        public List<ImageItem> images;
        public List<User> atUsers;
        public Map<String, String> extra;
        public String video_url;
        public int video_length;
        /**
         * Stays 0 unless setVideo runs.
         */
        public int type;
    }
}

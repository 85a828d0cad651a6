/*
 * Loads an author's posts grouped by topic from PostService.getUserPostsGroupByTopic. The reply is
 * a Response list of Group entries, each holding a topic string and its posts. Paging is by page
 * number, moved with reset and nextPage between loads.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

import java.util.LinkedList;
import java.util.List;

public class GetUserPostsGroupByTopicRequest extends BaseRequest<GetUserPostsGroupByTopicRequest.Response, PostService> {
    private int author_id;
    private int page = 0;

    public GetUserPostsGroupByTopicRequest(int author_id) {
        super(GetUserPostsGroupByTopicRequest.Response.class, PostService.class);
        this.author_id = author_id;
    }

    @Override
    public GetUserPostsGroupByTopicRequest.Response loadDataFromNetwork() throws Exception {
        return getService().getUserPostsGroupByTopic(author_id, page);
    }

    public void reset() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    /**
     * Gives the grouped reply a concrete list class, which the constructor passes to BaseRequest
     * as the response type.
     */
    public static class Response extends LinkedList<Group> {

    }

    public static class Group {
        private String topic;
        private List<Post> posts;
        private int posts_number;

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public List<Post> getPosts() {
            return posts;
        }

        public void setPosts(List<Post> posts) {
            this.posts = posts;
        }
    }

}

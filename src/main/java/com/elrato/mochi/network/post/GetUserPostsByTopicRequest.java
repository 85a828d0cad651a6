/*
 * Loads one page of one author's posts under one topic string from
 * PostService.getUserPostsByTopic. Author and topic are fixed at construction.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Post;
import com.elrato.mochi.network.BaseRequest;

public class GetUserPostsByTopicRequest extends BaseRequest<Post.Array, PostService> {
    private int author_id;
    private String topic;
    private int page = 0;

    public GetUserPostsByTopicRequest(int author_id, String topic) {
        super(Post.Array.class, PostService.class);
        this.author_id = author_id;
        this.topic = topic;
    }

    @Override
    public Post.Array loadDataFromNetwork() throws Exception {
        return getService().getUserPostsByTopic(author_id, topic, page);
    }

    /**
     * reset and nextPage only change page, which the next load reads. There is no upper bound, so
     * the caller decides when to stop advancing.
     */
    public void reset() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }
}

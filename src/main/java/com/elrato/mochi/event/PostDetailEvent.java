/*
 * Carries one Post in a public field set at construction.
 */
package com.elrato.mochi.event;

import com.elrato.mochi.model.Post;

public class PostDetailEvent {
    public Post post;

    public PostDetailEvent(Post post) {
        this.post = post;
    }
}

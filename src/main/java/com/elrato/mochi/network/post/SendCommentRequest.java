/*
 * Builds the comment-create body from a Comment only when the request runs, so edits made to that
 * Comment after construction are still sent. It returns the Comment parsed from the response.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Comment;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;

import java.util.List;

public class SendCommentRequest extends BaseRequest<Comment, PostService> {

    private Comment comment;

    public SendCommentRequest(Comment comment) {
        super(Comment.class, PostService.class);
        this.comment = comment;
    }

    @Override
    public Comment loadDataFromNetwork() throws Exception {
        RequestBody body = new RequestBody();
        body.postid = comment.getPostid();
        body.comment = comment.getContent();
        body.reply_id = comment.getReply_id();
        User repliedUser = comment.getReplied_user();
        // A missing replied user, or one with id 0, leaves reply_author_id at 0, so a top-level
        // comment sends no real reply author.
        if (repliedUser != null && repliedUser.getId() != 0) {
            body.reply_author_id = repliedUser.getId();
        }
        if (comment.getAtUsers() != null) {
            body.atUsers = comment.getAtUsers();
        }
        return getService().createComment(body);
    }

    public static class RequestBody {
        public int postid;
        public String comment;
        public int reply_id;
        public int reply_author_id;
        public List<User> atUsers;
    }

}

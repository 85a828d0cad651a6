/*
 * Declares the Retrofit endpoints for posts, comments, likes, favourites and uploads; each request
 * class in this package calls one of them from loadDataFromNetwork through getService(). Every
 * method returns a value and takes no Callback, so Retrofit runs it synchronously on the calling
 * thread and reports network or HTTP failures by throwing RetrofitError. @Query arguments go into
 * the query string, @Path fills the URL template, and @Body objects are serialized by the
 * configured converter.
 */
package com.elrato.mochi.network.post;

import com.elrato.mochi.model.Comment;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface PostService {

    /**
     * The bucket name picks which upload bucket the token is for; QiniuTokenRequest caches the
     * result per bucket.
     */
    @GET("/upload/token")
    QiniuTokenRequest.Response getToken(@Query("bucket") String bucket);

    @GET("/post/hotposts")
    Post.Array getHotposts(@Query("page") int page, @Query("type") int type);

    /**
     * Paging here sends both the id of the last item already seen and a page counter;
     * VideoListRequest keeps both between calls.
     */
    @GET("/post/videoList")
    VideoListRequest.Response getVideoList(@Query("lastid") String lastid, @Query("page") int page);


    @GET("/post/myVideoList")
    MyVideoListRequest.Response getMyVideoList(@Query("lastid") String lastid, @Query("page") int page);

    /**
     * The body is multipart with one part named file, while the bucket still travels in the query
     * string rather than as a part.
     */
    @Multipart
    @POST("/upload/")
    UploadRequest.Response upload(@Query("bucket") String bucket, @Part("file") TypedFile typedFile);

    /**
     * Unlike most list calls, this one pages by a numeric last id plus a limit rather than by a
     * page number.
     */
    @GET("/post/latest")
    Post.Array getLatest(@Query("lastid") int lastid, @Query("limit") int size);

    @GET("/post/userFirstPosts")
    Post.Array getFreshmanPosts(@Query("page") int page);

    @GET("/post/selected")
    Post.Array getSelected(@Query("page") int page);

    @GET("/post/commented")
    Post.Array getCommented(@Query("page") int page);

    @GET("/post/liked")
    Post.Array getLiked(@Query("offset") int offset, @Query("limit") int limit, @Query("page") int page);

    @GET("/post/getFavouritePost")
    Post.Array getFavouritePost(@Query("page") int page);

    @GET("/post/{postid}")
    Post getDetail(@Path("postid") int postid);

    @POST("/post/publish")
    Post publish(@Body PublishRequest.Params params);

    @POST("/post/update/")
    BaseResponse update(@Body UpdatePostRequest.Params params);

    /**
     * The post id is sent as a query parameter even though the verb is POST, so the request
     * carries no body.
     */
    @POST("/post/like/")
    LikeRequest.Response likePost(@Query("postid") String postid);

    @POST("/post/unlike/")
    LikeRequest.Response unlikePost(@Query("postid") String postid);

    @POST("/comments/create/")
    Comment createComment(@Body SendCommentRequest.RequestBody params);

    @POST("/comments/delete/")
    DeleteCommentRequest.Response deleteComment(@Query("id") int id);

    /**
     * The parameter name here is post_id with an underscore, while the like calls use postid.
     */
    @POST("/post/addFavourite/")
    AddFavouriteRequest.Response addFavourite(@Query("post_id") String postid);

    @POST("/post/cancelFavourite/")
    CancelFavouriteRequest.Response cancelFavourite(@Query("post_id") String postid);

    @GET("/post/listByAuthor/")
    Post.Array listByAuthor(@Query("author_id") int authorId, @Query("lastid") String lastId, @Query("getBaseInfoOnly") boolean getBaseInfoOnly);

    @GET("/post/getUserPostsByTopic/")
    Post.Array getUserPostsByTopic(@Query("author_id") int authorId, @Query("topic") String topic, @Query("page") int page);

    @GET("/post/getUserPostsGroupByTopic/")
    GetUserPostsGroupByTopicRequest.Response getUserPostsGroupByTopic(@Query("author_id") int authorId, @Query("page") int page);

    /**
     * Offset and limit page this list, and orderBy is passed through as given.
     */
    @GET("/post/")
    Post.Array getPost(@Query("orderBy") String orderBy, @Query("offset") int offset, @Query("limit") int limit);

    @GET("/comments/")
    Comment.Array listComment(@Query("postid") int postid, @Query("page") int page);

    @GET("/comments/hot/")
    Comment.Array hotComment(@Query("page") int page);

    @GET("/post/likedUser")
    User.Array getPostLikedUser(@Query("postid") int postid, @Query("page") int page);

    @GET("/post/recommendedUser")
    User.Array getRecommendedUser(@Query("postid") int postid, @Query("page") int page);

    @POST("/comments/vote")
    BaseResponse vote(@Query("comment_id") int id, @Query("score") int score);

    @POST("/comments/unvote")
    BaseResponse unvote(@Query("comment_id") int id);

    @GET("/comments/commentList")
    Comment.Array postComments(@Query("postid") int postid, @Query("page") int page);

    @POST("/post/shareCount")
    BaseResponse shareCount(@Body ShareCountRequest.Param params);

    @POST("/post/setLargeImage/")
    UploadLargeImageRequest.Response setLargeImage(@Body Map<String, String> params);

    @POST("/post/delete/")
    DeleteRequest.Response delete(@Query("postid") int postid);

    /**
     * Both styles are mixed here: the post id goes in the query string and the reason map becomes
     * the serialized body.
     */
    @POST("/post/report")
    ReportRequest.Response report(@Query("postid") int postid, @Body Map<String, String> reason);

}

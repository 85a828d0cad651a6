/*
 * Declares the course and video HTTP endpoints as a Retrofit interface. Each method maps to one
 * GET or POST path, and its arguments become query parameters or a serialized request body. Its
 * return type is the nested Response class of the matching request class, and the reply is parsed
 * into it. Request classes get an implementation through getService() and call one method from
 * loadDataFromNetwork. Because these methods return values directly, they block on the calling
 * thread.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.CommonResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface OpenCourseService {

    /**
     * Paged endpoints take the page as a plain int query value; the paging request classes keep
     * that counter, start it at 0 and advance it with nextPage.
     */
    @GET("/weixin-course/list")
    OpenCourseListRequest.Response list(@Query("page") int pageNumber);

    @GET("/weixin-course/try-lesson-list")
    OpenCourseTryLessonRequset.Response tryLessonList();

    @GET("/weixin-course/lessons")
    OpenCourseLessonsRequest.Response lessons(@Query("course_id") String courseId);

    @GET("/weixin-course/course-info")
    OpenCourseInfoRequest.Response courseInfo(@Query("course_id") String courseId);

    @GET("/weixin-course/guide")
    OpenCourseGuideRequest.Response courseGuide(@Query("course_id") String courseId);

    @GET("/weixin-course/tag-courses")
    OpenCourseCategoryListRequest.Response categoryList(@Query("tag_id") String tagId, @Query("page") int pageNumber);

    @GET("/weixin-course/view")
    OpenCourseViewRequest.Response courseView(@Query("course_id") String courseId);

    @GET("/weixin-course/enroll")
    OpenCourseEnrollRequest.Response enroll(@Query("course_id") String courseId);

    @GET("/weixin-course/record-cache")
    OpenCourseCacheRequest.Response cache(@Query("lesson_id") String lessonId);

    /**
     * classId and pageNumber are primitive ints, so a value is always sent; only String query
     * values can be left out.
     */
    @GET("/weixin-course/record")
    OpenCourseRecordRequest.Response record(@Query("lesson_id") String lessonId, @Query("page") int pageNumber, @Query("class_id") int classId);

    @GET("/weixin-course/get-record-comment")
    OpenCourseRecordCommentRequest.Response recordComment(@Query("lesson_id") String lessonId);

    /**
     * These two pay-config calls post a raw string map, so the caller picks the keys instead of a
     * Params class fixing them.
     */
    @POST("/weixin-course/get-record-pay-config")
    OpenCourseRecordPayRequest.Response recordPay(@Body Map<String, String> body);

    @POST("/weixin-course/get-gold-pay-config")
    OpenCourseGoldPayRequest.Response goldPay(@Body Map<String, String> body);

    /**
     * Unlike recordPay and goldPay, this call posts a typed Params object as the body.
     */
    @POST("/weixin-course/get-enroll-pay-config")
    OpenCourseEnrollPayRequest.Response enrollPay(@Body OpenCourseEnrollPayRequest.Params params);

    @GET("/weixin-course/assignment-list")
    OpenCourseHomeworkListRequest.Response homeworkList(@Query("lesson_id") String lessonId, @Query("page") int pageNumber);

    /**
     * Combines a lesson query parameter with a serialized assignment body in a single POST.
     */
    @POST("/weixin-course/submit-assignment")
    CommonResponse submitAssignment(@Query("lesson_id") String lessonId, @Body OpenCourseAssignmentInfo body);

    /**
     * Returns plain BaseResponse rather than a request-specific subclass, so the caller gets no
     * typed data back.
     */
    @POST("/weixin-course/delete-assignment")
    BaseResponse deleteAssignment(@Query("assignment_id") String assignmentId);

    @GET("/weixin-course/assignment-review")
    OpenCourseAssignmentReviewRequest.Response assignmentReview(@Query("assignment_id") String assignmentId, @Query("page") int pageNumber);

    @POST("/weixin-course/submit-review")
    CommonResponse submitReview(@Query("assignment_id") String assignmentId, @Body OpenCourseMessage body);

    @POST("/weixin-course/delete-review")
    BaseResponse deleteReview(@Query("review_id") String reviewId);

    @POST("/weixin-course/end-review")
    BaseResponse endReview(@Query("assignment_id") String assignmentId);

    @POST("/weixin-course/question")
    OpenCourseQuestionRequest.Response question(@Body OpenCourseQuestionRequest.Params params);

    @GET("/weixin-course/question-list")
    OpenCourseQuestionListRequest.Response questionList(@Query("lesson_id") String lessonId, @Query("class_id") int classId, @Query("page") int pageNumber);

    @POST("/weixin-course/question-vote")
    BaseResponse getVote(@Body OpenCourseQuestionVoteRequest.Params params);

    /**
     * isAllClass is sent as an int rather than a boolean, so callers pass a number for is_all.
     */
    @GET("/weixin-course/score-list")
    OpenCourseScoreListRequest.Response scoreList(@Query("course_id") String courseId, @Query("lesson_id") String lessonId, @Query("class_id") int classId, @Query("is_all") int isAllClass, @Query("page") int pageNumber);

    @GET("/weixin-course/score-list-main")
    OpenCourseScoreMainRequest.Response scoreMain(@Query("course_id") String courseId, @Query("lesson_id") String lessonId, @Query("class_id") int classId);

    /**
     * Body is OpenCourseScoreRequest.Params, including its nested rating_info whenever one was
     * set.
     */
    @POST("/weixin-course/score")
    OpenCourseScoreRequest.Response score(@Body OpenCourseScoreRequest.Params params);

    @GET("/weixin-course/deposit")
    OpenCourseDepositRequest.Response deposit();

    @GET("/weixin-course/my-course")
    OpenCourseMyListRequest.Response myCourse(@Query("page") int pageNumber);

    @GET("/weixin-course/end-lessons")
    OpenCourseEndListRequest.Response endLessons(@Query("page") int pageNumber);

    /**
     * Served under the /user path rather than the course prefix, and takes no arguments.
     */
    @GET("/user/goldAmount")
    OpenCourseGoldAmountRequest.Response goldAmount();

    @GET("/weixin-course/my-gold")
    OpenCourseMyGoldRequest.Response myGold(@Query("page") int pageNumber);

    /**
     * The Java parameter is named courseId, but the query key actually sent is id.
     */
    @GET("/weixin-course/mentor-course")
    OpenCourseMentorCourseRequest.Response mentorCourse(@Query("id") String courseId);

    @GET("/weixin-course/mentor-review-list")
    OpenCourseMentorReviewListRequest.Response mentorReviewList(@Query("lesson_id") String lessonId, @Query("is_review") int isReview, @Query("page") int pageNumber);

    /**
     * Retrofit URL-encodes the name and leaves the parameter out when it is null.
     */
    @GET("/weixin-course/search")
    OpenCourseSearchRequest.Response search(@Query("name") String name, @Query("page") int pageNumber);

    /**
     * Body is a Param holding only pay_id, built by OpenCourseTreasureBoxRequest from its
     * constructor argument.
     */
    @POST("/weixin-course/treasure-box")
    OpenCourseTreasureBoxRequest.Response treasureBox(@Body OpenCourseTreasureBoxRequest.Param params);

    /**
     * From here on, paths use the video-collection prefix instead of weixin-course.
     */
    @GET("/video-collection/video-main")
    OpenCourseVideoMainRequest.Response videoMain(@Query("page")
                                                  int page);

    /**
     * Fetches one video by id, and no page value is sent.
     */
    @GET("/video-collection/video")
    OpenCourseVideoRequest.Response video(@Query("id")
                                          String id);

    //获取视频详情
    @GET("/video-collection/video-detail")
    OpenCourseVideoDetailsRequest.Response videoDetails(@Query("id")
                                                        String id, @Query("page")int page);

    //视频付费配置
    @POST("/video-collection/video-pay-config")
    OpenCourseVideoPayRequest.Response videoPay(@Body OpenCourseVideoPayRequest.Params params);

    //视屏详情页获取作业详情
    @GET("/weixin-course/video-more-assignment")
    OpenVideoCourseDetailAssignmentRequest.Response videoCourseDetailAssignment(@Query("id")int id,@Query("page")int page);

    //视频课程详情
    @GET("/weixin-course/video")
    OpenVideoCourseDetailRequest.Response videoCourseDetail(@Query("id")int id,@Query("page")int page);

    //视频课程付费
    @POST("/weixin-course/get-videos-pay-config")
    OpenVideoCoursePayRequest.Response videoCoursePay(@Body OpenVideoCoursePayRequest.Params params);

    //提交视频进度
    @POST("/college-app/save-video-progress")
    BaseResponse saveVideoProgress(@Body OpenVideoCourseProgressRequest.Params params);

}

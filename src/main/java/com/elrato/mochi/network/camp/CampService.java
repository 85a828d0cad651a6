/*
 * Declares the Retrofit endpoints that the camp requests call, each as a blocking GET or POST
 * under /college-app that returns its request class's Response type. Every int argument is added
 * as a query parameter, zeros included, while a null String such as name in myCourseList is left
 * out of the URL by Retrofit. Callers must match each method's parameter order, because a field
 * called id maps to different query keys in different methods.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.CommonResponse;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CampService {
    /**
     * 公开课首页
     */
    @GET("/college-app/main-course")
    MainListRequest.Response mainCourse(@Query("page") int page, @Query("type") int type, @Query("filter") int filter);

    @GET("/college-app/my-course")
    MyRequest.Response myCourse(@Query("page") int page);


    //公开课课程详情
    @GET("/college-app/camp-course-detail")
    CampDetailRequest.Response campDetail(@Query("id") int id, @Query("class_id") int classId, @Query("type") int type, @Query("page") int page);


    //课程视频
    @GET("/college-app/camp-video-detail")
    CampVideoRequest.Response campVideo(@Query("id") int id, @Query("class_id") int classId, @Query("video_id") int video_id,  @Query("page") int page);



    //课程作业
    @GET("/college-app/camp-assignment-list")
    CampAssignmentListRequest.Response campAssignmentList(@Query("lesson_id") int id, @Query("type") int type,
                                                          @Query("page") int page, @Query("class_id") int classId);

    //我的课程列表
    @GET("/college-app/my-course-list")
    MyCourseListRequest.Response myCourseList(@Query("page") int page, @Query("big_category") int bigCategory, @Query("category") int category,
                                              @Query("progress") int progress, @Query("trial") int trial, @Query("name") String name, @Query("type") int type);



    /**
     * This is the only endpoint with a body: lesson_id and class_id go in the query string and the
     * assignment is serialised as the POST body.
     */
    @POST("/college-app/submit-assignment")
    CommonResponse submitAssignment(@Query("lesson_id") int lessonId, @Query("class_id") int classId,
                                    @Body OpenCourseAssignmentInfo assignment);

}

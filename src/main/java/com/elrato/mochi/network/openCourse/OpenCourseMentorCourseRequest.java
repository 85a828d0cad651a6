/*
 * Fetches a mentor's courses and videos. setUserId stores the user id, and loadDataFromNetwork
 * passes it to the service's mentorCourse call. The reply's Data holds a list of course categories
 * and a list of videos.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 导师页面一组课程下所有视频的列表
 **/
public class OpenCourseMentorCourseRequest extends BaseRequest<OpenCourseMentorCourseRequest.Response,OpenCourseService> {

    /**
     * Null until setUserId runs, and loadDataFromNetwork sends it as it is, so setUserId has to
     * come before loading.
     */
    private String userId;

    public OpenCourseMentorCourseRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().mentorCourse(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {

        /**
         * courses starts as an empty list, but videos has no initializer and stays null unless it
         * is filled, so callers reading videos must allow for null.
         */
        private List<OpenCourseCategoryInfo> courses = new ArrayList<OpenCourseCategoryInfo>();
        private List<OpenCourseVideoMainInfo> videos;

        public List<OpenCourseCategoryInfo> getCourses() {
            return courses;
        }

        public List<OpenCourseVideoMainInfo> getVideos() {
            return videos;
        }
    }
}

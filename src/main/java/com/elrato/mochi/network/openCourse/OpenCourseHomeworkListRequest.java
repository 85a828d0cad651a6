/*
 * Loads homework posts for one lesson, a page at a time. The lesson id is fixed at construction,
 * and the page counter is moved with nextPage and resetPage between calls. Each
 * loadDataFromNetwork sends both to homeworkList. Data keeps my_post and posts as two separate
 * lists of OpenCourseAssignmentInfo, and adds the lesson, share info, assignment requirement text,
 * an int time and the course name.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseHomeworkListRequest extends BaseRequest<OpenCourseHomeworkListRequest.Response, OpenCourseService> {

    private String lessonId;
    /**
     * Starts at 0; after two nextPage calls the next load asks for page 2, until resetPage sets it
     * back to 0.
     */
    private int page;

    public OpenCourseHomeworkListRequest(String lessonId) {
        super(Response.class, OpenCourseService.class);
        this.lessonId = lessonId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().homeworkList(lessonId, page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public static class Data {
        /**
         * A separate list from posts below, each filled from its own key in the reply.
         */
        private List<OpenCourseAssignmentInfo> my_post;
        private OpenCourseLessonInfo lesson;
        private List<OpenCourseAssignmentInfo> posts;
        private ShareInfo share;
        private String assignment_requirements;
        /**
         * An int passed through as received; it reads 0 when the reply mapping does not assign it.
         */
        private int time;
        private String course_name;

        public List<OpenCourseAssignmentInfo> getMy_post() {
            return my_post;
        }

        public OpenCourseLessonInfo getLesson() {
            return lesson;
        }

        public List<OpenCourseAssignmentInfo> getPosts() {
            return posts;
        }

        public ShareInfo getShare() {
            return share;
        }

        /**
         * Getter name differs from the assignment_requirements field, which is the key matched
         * against the reply.
         */
        public String getAssignmentRequirements() {
            return assignment_requirements;
        }

        public int getTime() {
            return time;
        }

        public String getCourse_name() {
            return course_name;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}

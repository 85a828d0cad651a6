/*
 * Loads the guide for one course by id through courseGuide. Data holds the course, two QR code
 * strings, a Weixin contact and a lesson_info list of the nested Lesson type. Each Lesson gives an
 * id, a name, an enrolled flag and an int start time. Lesson is local to this request and separate
 * from OpenCourseLessonInfo used by the other requests.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.WeixinContact;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseGuideRequest extends BaseRequest<OpenCourseGuideRequest.Response, OpenCourseService> {

    private String courseId;

    public OpenCourseGuideRequest(String courseId) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().courseGuide(courseId);
    }

    /**
     * Only the four fields below are mapped from each lesson_info entry.
     */
    public static class Lesson {

        private String id;
        private String name;
        private boolean is_enroll;
        /**
         * Kept as the int the reply sends, with no conversion in this class.
         */
        private int start_time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isEnroll() {
            return is_enroll;
        }

        public int getStartTime() {
            return start_time;
        }
    }

    public static class Data {
        private CourseInfo course;
        private String help_qrcode;
        private String course_qrcode;
        private List<Lesson> lesson_info;
        private WeixinContact weixin_contact;

        public String getCourse_qrcode() {
            return course_qrcode;
        }

        public String getHelp_qrcode() {
            return help_qrcode;
        }

        /**
         * Returns the lesson_info field; the getter name differs from the key the reply is matched
         * on.
         */
        public List<Lesson> getLessons() {
            return lesson_info;
        }

        public CourseInfo getCourse() {
            return course;
        }

        public WeixinContact getWeixin_contact() {
            return weixin_contact;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}

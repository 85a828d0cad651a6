/*
 * Claims a certificate by posting its id, together with the course and class ids, to
 * /college-app/get-certificate. The reply's data gives a poster string and a lesson id.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

/****************
 * 证书领取接口
 */
public class GetCertificateRequest extends BaseRequest<GetCertificateRequest.Response, CourseService> {

    /**
     * All three ids default to 0 and are read only when the request runs, so call the setters
     * first.
     */
    private int id;
    private int courseId;
    private int classId;

    public GetCertificateRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Each int becomes its decimal string by concatenation, e.g. courseId 12 becomes "12"; an
        // unset id goes out as "0".
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("course_id", courseId + "");
        map.put("class_id", classId + "");
        return getService().getCertificate(map);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String poster;
        private int lesson_id;

        public String getPoster() {
            return poster;
        }

        public int getLesson_id() {
            return lesson_id;
        }
    }
}

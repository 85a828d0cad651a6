/*
 * Posts a rating for a lesson through OpenCourseService.score. The caller builds a Params,
 * optionally with a nested RatingInfo of per-aspect scores, and hands it over with setParams.
 * loadDataFromNetwork then sends that object as the POST body. The reply is parsed into Response,
 * whose Data exposes only an id string. setParams has to be called before the request runs,
 * because params is passed on exactly as stored.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseScoreRequest extends BaseRequest<OpenCourseScoreRequest.Response, OpenCourseService> {

    public OpenCourseScoreRequest() {
        super(Response.class, OpenCourseService.class);
    }

    /**
     * Body sent by loadDataFromNetwork; it stays null until setParams is called.
     */
    private Params params;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().score(params);
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * Has setters only; the object exists to be serialized as the POST body of score, so nothing
     * in this code reads its fields back.
     */
    public static class Params{
        private String lesson_id;

        private float rating;

        private String content;

        private boolean is_anonymous;

        private int class_id;

        /**
         * Optional nested block; it stays null unless setRatingInfo is called.
         */
        private RatingInfo rating_info;

        public void setLessonId(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIs_anonymous(boolean is_anonymous) {
            this.is_anonymous = is_anonymous;
        }

        public void setClassId(int class_id) {
            this.class_id = class_id;
        }

        public void setRatingInfo(RatingInfo info){
            rating_info = info;
        }
    }

    /**
     * Holds three per-aspect scores, sent nested under rating_info and separate from the overall
     * rating float.
     */
    public static class RatingInfo{
        private float course_score;
        private float tutor_score;
        private float video_score;

        public void setCourseScore(float course_score) {
            this.course_score = course_score;
        }

        public void setTutorScore(float tutor_score) {
            this.tutor_score = tutor_score;
        }

        public void setVideoScore(float video_score) {
            this.video_score = video_score;
        }
    }
    /**
     * Reply payload, of which only the id is exposed.
     */
    public static class Data{
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;

        public Data getData() {
            return data;
        }
    }
}

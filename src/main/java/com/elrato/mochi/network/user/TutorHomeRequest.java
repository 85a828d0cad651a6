/*
 * Loads one page of a tutor's home page. setId picks the tutor and the pagination base supplies
 * the page. The reply's Data bundles the tutor user, video columns, courses, comments and three
 * counts.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.TutorComment;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.VideoColumnItem;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.PaginationRequest;

import java.util.List;

public class TutorHomeRequest extends PaginationRequest<TutorHomeRequest.Response, UserService> {

    /**
     * Defaults to 0 if setId is never called, and 0 is then sent as the id.
     */
    private int id;

    public TutorHomeRequest(){
        super(Response.class, UserService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // getPage() is read on each load, not when the request is built.
        return getService().tutorHome(id,getPage());
    }

    public void setId(int id){
        this.id = id;
    }

    public static class Response extends BaseResponse {
        private Data data;
        public Data getData() {
            return data;
        }
    }

    public static class Data{
        /**
         * The list fields have no initializer, so their getters return null when the reply omits
         * them, while the int counts fall back to 0.
         */
        private List<VideoColumnItem> video_column;
        private List<CourseInfo> courses;
        private List<TutorComment> comments;
        private User user;
        private int course_number;
        private int audition_number;
        private int full_number;

        public List<CourseInfo> getCourses() {
            return courses;
        }
        public List<TutorComment> getComments() {
            return comments;
        }


        public int getCourse_number() {
            return course_number;
        }

        public int getAudition_number() {
            return audition_number;
        }

        public User getUser() {
            return user;
        }

        public int getFull_number() {
            return full_number;
        }

        public List<VideoColumnItem> getVideo_column() {
            return video_column;
        }
    }
}

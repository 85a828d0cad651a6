/*
 * Fetches one page of an open video course's detail through OpenCourseService and models the reply
 * as nested types. Response wraps a Data, which holds the period ids, price and purchase values, a
 * VideoInfo for the video and an AssignmentInfo named my_post. Callers set the public id and page
 * fields and move through pages with nextPage and resetPage. loadDataFromNetwork reads both fields
 * each time it runs, so they must be set before the load.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.Video;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenVideoCourseDetailRequest extends BaseRequest<OpenVideoCourseDetailRequest.Response, OpenCourseService> {

    /**
     * Both fields are public and are read only when loadDataFromNetwork runs, so a change after
     * construction alters the next request. page starts at 0 by Java's default.
     */
    public int id, page;

    public OpenVideoCourseDetailRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().videoCourseDetail(id, page);
    }

    public void resetPage() {
        page = 0;
    }

    /**
     * Adds one to page on every call with no upper bound. Nothing here checks whether the server
     * has more pages, so the caller must decide when to stop.
     */
    public void nextPage() {
        page++;
    }

    /**
     * The video part of the reply. Its fields are private and have only getters, except video_url,
     * which setVideo_url can replace after loading.
     */
    public static class VideoInfo {

        private int id;
        private int lesson_id;
        private int course_id;
        private int tutor_id;
        private String name;
        private String score;
        private int score_number;
        private String thumb;
        private int created_at;
        private String assignment_requirements;
        private boolean is_have_assignment;
        private int assignment_end_time;
        private String video_url;
        private List<Video> videos;

        public List<Video> getVideos() {
            return videos;
        }

        public int getAssignment_end_time() {
            return assignment_end_time;
        }

        public String getAssignment_requirements() {
            return assignment_requirements;
        }

        public int getCourse_id() {
            return course_id;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getId() {
            return id;
        }

        public boolean isIs_have_assignment() {
            return is_have_assignment;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public int getScore_number() {
            return score_number;
        }

        public String getThumb() {
            return thumb;
        }

        public int getTutor_id() {
            return tutor_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }

    /**
     * The course-level part of the reply: the previous and next period ids, the gold amount, the
     * price, the is_buy flag and the free period end time, plus the nested video_info and my_post.
     */
    public static class Data {
        private int before_period_id;
        private int next_period_id;
        private int gold_amount;
        private boolean is_buy;
        private int price;
        private VideoInfo video_info;

        private AssignmentInfo my_post;

        private int free_end_time;

        public int getBefore_period_id() {
            return before_period_id;
        }

        public int getNext_period_id() {
            return next_period_id;
        }

        public int getGold_amount() {
            return gold_amount;
        }

        public boolean isIs_buy() {
            return is_buy;
        }

        public int getPrice() {
            return price;
        }

        public VideoInfo getVideo_info() {
            return video_info;
        }

        public AssignmentInfo getMy_post() {
            return my_post;
        }

        public int getFree_end_time() {
            return free_end_time;
        }
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }
}

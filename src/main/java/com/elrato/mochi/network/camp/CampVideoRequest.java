/*
 * Loads one video of a camp course for a class, together with the course name, the current lesson,
 * share info and a page of lessons. The public id, classId, videoId and page are read at call time
 * and passed by position to CampService.campVideo.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.LessonInfo;
import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class CampVideoRequest extends BaseRequest<CampVideoRequest.Response, CampService> {

    public int id;
    public int classId;
    public int videoId;
    /**
     * Starts at 0; nextPage adds one and resetPage returns it to 0, and only the value held when
     * loadDataFromNetwork runs is sent.
     */
    public int page;
    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().campVideo(id,classId, videoId, page);
    }

    public CampVideoRequest() {
        super(Response.class, CampService.class);

    }

    public void resetPage() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    public static class Data {
        private String course_name;
        private LessonInfo lesson;
        private ShareInfo share;
        private List<LessonInfo> lessons;

        public String getCourse_name() {
            return course_name;
        }

        public LessonInfo getLesson() {
            return lesson;
        }

        public ShareInfo getShare() {
            return share;
        }

        public List<LessonInfo> getLessons() {
            return lessons;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;
        public CampVideoRequest.Data getData(){
            return data;
        }
    }
}

/*
 * Pages through score messages for a course, lesson and class. The constructor fixes the ids and
 * an isAll flag, and each load sends them with the current page to scoreList. resetPage and
 * nextPage move the page, and setAll can change the flag between loads. Data wraps the message
 * list.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseScoreMessage;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评分列表
 **/
public class OpenCourseScoreListRequest extends BaseRequest<OpenCourseScoreListRequest.Response,OpenCourseService> {

    private String courseId;
    private String lessonId;
    private int classId;
    private boolean isAll;
    private int page;

    public OpenCourseScoreListRequest(String courseId,String lessonId,int classId,boolean isAll) {
        super(Response.class, OpenCourseService.class);
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.classId = classId;
        this.isAll = isAll;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // isAll is sent as 1 or 0; with isAll true and page 2, the last two arguments are 1 and 2.
        return getService().scoreList(courseId,lessonId,classId,isAll?1:0,page);
    }

    //强制刷新时需要调用
    public void resetPage(){
        this.page = 0;
    }
    //next_page调用
    public void nextPage(){
        this.page++;
    }

    /**
     * Changing the flag does not reset page, so call resetPage as well when starting over with the
     * other filter.
     */
    public void setAll(boolean all) {
        isAll = all;
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    public static class Data {

        /**
         * Starts empty; setMessages can replace it with any list, including null.
         */
        private List<OpenCourseScoreMessage> messages = new ArrayList<OpenCourseScoreMessage>();

        public List<OpenCourseScoreMessage> getMessages() {
            return messages;
        }

        public void setMessages(List<OpenCourseScoreMessage> messages) {
            this.messages = messages;
        }
    }
}

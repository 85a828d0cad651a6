/*
 * Pages through the class record of one lesson. The constructor fixes lessonId and classId, and
 * each load sends them with the current page to record. resetPage and nextPage move the page
 * between loads. Data returns the lesson, its messages, share info, the next lesson id and a watch
 * flag.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

/**
 上课记录接口
 **/
public class OpenCourseRecordRequest extends BaseRequest<OpenCourseRecordRequest.Response,OpenCourseService> {

    private String lessonId;
    /**
     * Starts at 0; after resetPage and then one nextPage call, the next load asks for page 1.
     */
    private int page;
    private int classId;

    public OpenCourseRecordRequest(String lessonId,int classId) {
        super(Response.class, OpenCourseService.class);
        this.lessonId = lessonId;
        this.classId = classId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The argument order here is lessonId, page, classId, which differs from questionList in
        // OpenCourseQuestionListRequest.
        return getService().record(lessonId,page,classId);
    }

    //强制刷新时需要调用
    public void resetPage(){
        this.page = 0;
    }
    //next_page调用
    public void nextPage(){
        this.page++;
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }

    }

    /**
     * No field has an initializer, so the lists and strings are null and is_enable_watch is false
     * unless they are filled.
     */
    public static class Data {

        private OpenCourseLessonInfo lesson;
        private List<OpenCourseMessage> messages;
        private ShareInfo share;
        private String next_lesson_id;
        private boolean is_enable_watch;

        /**
         * The getter is named like the field rather than isIs_enable_watch, so callers use
         * is_enable_watch().
         */
        public boolean is_enable_watch() {
            return is_enable_watch;
        }

        public String getNext_lesson_id() {
            return next_lesson_id;
        }

        public OpenCourseLessonInfo getLesson() {
            return lesson;
        }

        public List<OpenCourseMessage> getMessages() {
            return messages;
        }

        public ShareInfo getShare() {
            return share;
        }
    }
}

/*
 * Fetches the stored content of one lesson by id through OpenCourseService.cache. The reply is
 * mapped into Data: the lesson, its message list, the is_enable_watch flag, the id of the next
 * lesson and share info. The request keeps no paging state, so one call returns everything the
 * server sends for that lesson.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseCacheRequest extends BaseRequest<OpenCourseCacheRequest.Response, OpenCourseService> {

    private String lessonId;

    public OpenCourseCacheRequest(String lessonId) {
        super(Response.class, OpenCourseService.class);
        this.lessonId = lessonId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().cache(lessonId);
    }

    public static class Data {
        private OpenCourseLessonInfo lesson;
        private boolean is_enable_watch;
        private List<OpenCourseMessage> messages;
        /**
         * Same String type as the id this request's constructor takes.
         */
        private String next_lesson_id;
        private ShareInfo share;

        public OpenCourseLessonInfo getLesson() {
            return lesson;
        }

        public List<OpenCourseMessage> getMessages() {
            return messages;
        }

        /**
         * The getter keeps the raw field name rather than an is/get form, so callers refer to it
         * as is_enable_watch().
         */
        public boolean is_enable_watch() {
            return is_enable_watch;
        }

        public String getNext_lesson_id() {
            return next_lesson_id;
        }

        public ShareInfo getShare() {
            return share;
        }
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }
}

/*
 * Pages through the questions asked in one lesson and class. The constructor fixes lessonId and
 * classId, and each load sends them with the current page to questionList. resetPage and nextPage
 * move the page between loads. The reply's Data returns the lesson, the question messages and
 * share data. The share data uses the nested ShareInfo, which implements Sharable by handing back
 * the same title, description, image and url for every share target.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.Sharable;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseQuestionMessage;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 课堂提问列表
 **/
public class OpenCourseQuestionListRequest extends BaseRequest<OpenCourseQuestionListRequest.Response,OpenCourseService> {

    private String lessonId;
    private int page;
    /**
     * Kept as an int and passed unchanged, ahead of page, in the questionList call.
     */
    private int classId;

    public OpenCourseQuestionListRequest(String lessonId,int classId) {
        super(Response.class, OpenCourseService.class);
        this.lessonId = lessonId;
        this.classId = classId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // The argument order is lessonId, classId, page. OpenCourseRecordRequest sends page before
        // classId in its record call, so the two calls are not interchangeable.
        return getService().questionList(lessonId,classId,page);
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

    public static class Data {

        private OpenCourseLessonInfo lesson;
        /**
         * No initializer, so getMessages returns null unless the field is filled.
         */
        private List<OpenCourseQuestionMessage> messages;
        /**
         * This is the nested ShareInfo declared below, not com.elrato.mochi.model.ShareInfo used
         * by other requests.
         */
        private ShareInfo share;

        public OpenCourseLessonInfo getLesson() {
            return lesson;
        }

        public List<OpenCourseQuestionMessage> getMessages() {
            return messages;
        }

        public ShareInfo getShare() {
            return share;
        }
    }

    /**
     * Plain holder of a title, description, image and url, which it also serves through the
     * Sharable methods.
     */
    public static class ShareInfo implements Sharable {

        private String title;
        private String description;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Each Sharable method ignores shareMedia and maps to a field: the thumbnail is image, the
         * title is title, the content is description and the url is url.
         */
        @Override
        public String getSharedThumb(SHARE_MEDIA shareMedia) {
            return image;
        }

        @Override
        public String getShareTitle(SHARE_MEDIA shareMedia) {
            return title;
        }

        @Override
        public String getShareContent(SHARE_MEDIA shareMedia) {
            return description;
        }

        @Override
        public String getShareUrl(SHARE_MEDIA shareMedia) {
            return url;
        }

        /**
         * Returns null whatever the target, so shares built from this object carry no attachment.
         */
        @Override
        public String getAttachment(SHARE_MEDIA shareMedia) {
            return null;
        }
    }
}

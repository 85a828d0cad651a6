/*
 * Fetches the detail of a camp course for one class and models the reply. The public id, classId,
 * type and page are read when loadDataFromNetwork runs and are passed to CampService.campDetail in
 * that order. The Response holds one Data with enrolment state, gold and price figures, the
 * course, the most recent lesson, assignments, and an outline of groups that each hold Lessons.
 * AddContact carries a text, a button label and a SystemNote for the contact prompt, and Outline
 * keeps a client-side expanded flag next to the server's fields.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.LessonInfo;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CampDetailRequest extends BaseRequest<CampDetailRequest.Response,CampService> {

    public int id;
    public int type;
    /**
     * Starts at 0; resetPage returns it to 0 and nextPage adds one, so the page must be changed
     * before loadDataFromNetwork for the new value to be sent.
     */
    public int page;
    public int classId;
    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().campDetail(id,classId,type,page);
    }

    public CampDetailRequest() {
        super(Response.class, CampService.class);

    }

    public void resetPage() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    public static class Data {

        private boolean is_enroll;
        private int gold_amount;
        private CourseInfo course;
        private LessonInfo recently;
        /**
         * Unlike the list fields in the other camp requests, assignments and outline have no
         * initial value and are null until filled.
         */
        private List<AssignmentInfo> assignments;
        private int price;
        private List<Outline> outline;
        private String contact_qrcode; //关注公众号二维码
        private String course_start_message;
        private AddContact add_contact;

        public boolean isIs_enroll(){
            return is_enroll;
        }
        public int getGold_amount(){
            return gold_amount;
        }

        public int getPrice() {
            return price;
        }

        public LessonInfo getRecently() {
            return recently;
        }

        public CourseInfo getCourse() {
            return course;
        }

        public List<CampDetailRequest.Outline> getOutline() {
            return outline;
        }

        public List<AssignmentInfo> getAssignments() {
            return assignments;
        }

        public String getContact_qrcode() {
            return contact_qrcode;
        }

        public String getCourse_start_message() {
            return course_start_message;
        }

        public AddContact getAdd_contact() {
            return add_contact;
        }
    }

    public static class AddContact{
        private String content;
        private String btn_str;
        private SystemNote jump;

        public String getContent() {
            return content;
        }

        public String getBtnStr() {
            return btn_str;
        }

        public SystemNote getJump() {
            return jump;
        }
    }
    public static class Outline {

        private String name;
        private int id;
        private List<Lesson> lesson;
        /**
         * Defaults to false; setExpand is its only setter here.
         */
        private boolean isExpand;

        /**
         * Returns the name field; Outline has no getter called getName.
         */
        public String getGroup_name() {
            return name;
        }

        public List<Lesson> getLesson() {
            return lesson;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean isExpand) {
            this.isExpand = isExpand;
        }

    }

    public static class Lesson {
        private String name;
        private int type;
        private boolean is_lock;
        private ArrayList<String> courseware;
        private int video_id;
        private int lesson_id;
        private int lock_time;
        /**
         * Public and without a setter, unlike the other Lesson fields; getLocalType just reads it.
         */
        public int localType;

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        /**
         * Reads is_lock; lock_time is returned separately by getLock_time and is not combined with
         * it here.
         */
        public boolean getIs_lock() {
            return this.is_lock;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public int getLocalType() {return localType;}

        public int getLock_time() {
            return lock_time;
        }

        public int getVideo_id() {
            return video_id;
        }


        public ArrayList<String> getCourseware() {
            return courseware;
        }

        /**
         * Stores the given list reference as it is, without copying it.
         */
        public void setCourseware(ArrayList<String> courseware) {
            this.courseware = courseware;
        }
    }
    public static class Response extends BaseResponse{
        private CampDetailRequest.Data data;
        public CampDetailRequest.Data getData(){
            return data;
        }
    }
}

/*
 * Stores a lesson's details in Realm, keyed by id, with the tutor and rating folded into plain
 * columns. setTutor copies a User into the tutor_ columns, and toOpenCourseLessonInfo rebuilds a
 * model object with a new User and, when counts is set, a StarInfo. getStatus derives a display
 * code from the recorded flag, the start time and enrollment.
 */
package com.elrato.mochi.realm.objects;

import android.text.TextUtils;

import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.StarInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OpenCourseLessonInfoCache extends RealmObject {

    @PrimaryKey
    private String id;

    private String course_id;//分组课程id

    private String name;//名字

    private boolean is_recorded;//是否录播

    private String enroll_price;//报名价格

    private String enroll_info;//报名信息

    private String description;

    private String info;

    private String banner;//banner地址

    /**
     * Its emptiness decides whether toOpenCourseLessonInfo rebuilds the rating at all.
     */
    private String counts;//打分人数
    private float score;//总分
    private float star;//平均

    private long start_time;

    private boolean is_enrolled;//是否已经报名

    private boolean is_have_ask;//是否有提问

    private boolean is_have_assignment;//是否有作业

    private boolean is_submit_assignment;//是否提交了作业

    private long assignment_end_time; // 作业提交結束时间

    private boolean is_have_mark; //是否打分

    //老师信息
    private int tutor_id;//老师id
    private String tutor_name;
    private String tutor_face;
    private String tutor_description;
    private boolean tutor_is_admin;
    private boolean tutor_is_famous;

    {
        tutor_is_admin = false;
        tutor_is_famous = false;
    }


    public boolean is_enrolled() {
        return is_enrolled;
    }

    /**
     * The checks run in order, so a recorded lesson returns 3 whatever its time. start_time is
     * multiplied by 1000 to compare with milliseconds: start_time 100 is 100000 ms, earlier than
     * now, so the result is 0. Enrollment only matters for a lesson that has not started. A start
     * equal to now is not less, so it falls through to 2 or 1.
     */
    public int getStatus() {

        if (is_recorded()) {
            return 3; // 录播
        } else if ((getStart_time() * 1000) < System.currentTimeMillis()) {
            return 0; // 已开始
        } else if (is_enrolled()) {
            return 2; // 报名了，未开始
        } else {
            return 1; // 未报名
        }

    }

    public String getInfo() {
        return info;
    }

    /**
     * tutor must be non-null; OpenCourseCache checks this before calling.
     */
    public void setTutor(User tutor) {
        this.tutor_id = tutor.getId();
        this.tutor_name = tutor.getName();
        this.tutor_face = tutor.getFace();
        this.tutor_description = tutor.getDescription();
        this.tutor_is_admin = tutor.isAdmin();
        this.tutor_is_famous = tutor.is_famous();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean is_recorded() {
        return is_recorded;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getEnroll_price() {
        return enroll_price;
    }

    public String getEnroll_info() {
        return enroll_info;
    }

    public String getDescription() {
        return description;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_recorded(boolean is_recorded) {
        this.is_recorded = is_recorded;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setEnroll_price(String enroll_price) {
        this.enroll_price = enroll_price;
    }

    public void setEnroll_info(String enroll_info) {
        this.enroll_info = enroll_info;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCounts() {
        return counts;
    }

    public float getScore() {
        return score;
    }

    public float getStar() {
        return star;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public boolean is_have_ask() {
        return is_have_ask;
    }

    public boolean is_have_homework() {
        return is_have_assignment;
    }

    public boolean is_submit_homework() {
        return is_submit_assignment;
    }

    public long getAssignment_end_time() {
        return assignment_end_time;
    }

    public boolean is_have_score() {
        return is_have_mark;
    }


    /**
     * Always attaches a User, even if setTutor was never called; it then has id 0 and null
     * strings. Only the fields set here carry over, so info, enrollment, ask, assignment and mark
     * flags are not passed on.
     */
    public OpenCourseLessonInfo toOpenCourseLessonInfo() {

        OpenCourseLessonInfo info = new OpenCourseLessonInfo();
        info.setId(id);
        info.setBanner(banner);
        info.setCourse_id(course_id);
        info.setDescription(description);
        info.setEnroll_info(enroll_info);
        info.setEnroll_price(enroll_price);
        info.setIs_recorded(is_recorded);
        info.setName(name);
        info.setStart_time(start_time);

        User user = new User();
        user.setId(tutor_id);
        user.setName(tutor_name);
        user.setFace(tutor_face);
        user.setDescription(tutor_description);
        user.setIsAdmin(tutor_is_admin);
        user.setIs_famous(tutor_is_famous);

        info.setTutor(user);

        // With null or empty counts no StarInfo is set, so stored score and star are dropped even
        // if nonzero.
        if (!TextUtils.isEmpty(counts)) {
            StarInfo starInfo = new StarInfo();
            starInfo.setCounts(counts);
            starInfo.setScore(score);
            starInfo.setStar(star);

            info.setStar_info(starInfo);
        }
        return info;
    }

}

/*
 * Queries the course list with paging and several filters, and returns the matching courses plus
 * category info. Each filter is set through its own setter, and every field is read only when
 * loadDataFromNetwork passes them, in order, to CampService.myCourseList.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListRequest extends BaseRequest<MyCourseListRequest.Response, CampService> {

    private int page;
    private int big_category;
    private int category; //子分类 category
    private int progress; //课程进度
    private int trial; //试听
    /**
     * Null by default; Retrofit leaves a null query value out, so the name filter is not sent
     * until setName gives it a value.
     */
    private String name;
    /**
     * All int filters default to 0 and, being primitives, are always sent, as 0 when never set.
     */
    private int type;
    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().myCourseList(page,big_category,category,progress,trial,name,type);
    }

    public MyCourseListRequest() {
        super(Response.class, CampService.class);
    }

    public void resetPage() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTrial(int trial) {
        this.trial = trial;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBig_category(int big_category) {
        this.big_category = big_category;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Data {
        private List<OpenCourseCategoryInfo> category;
        /**
         * Starts empty; category has no default and stays null until filled.
         */
        private List<CourseInfo> courses = new ArrayList<>();

        public List<CourseInfo> getCourses() {
            return courses;
        }

        public List<OpenCourseCategoryInfo> getCategory() {
            return category;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;
        public MyCourseListRequest.Data getData(){
            return data;
        }
    }
}

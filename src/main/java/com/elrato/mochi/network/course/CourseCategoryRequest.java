/*
 * Loads a page of the course category screen. Setters store the category id, the tag id, the
 * selected second-level ids and a flag that turns off recommendations. loadDataFromNetwork then
 * joins the second-level ids into one comma-separated string and sends everything, with the page,
 * to GET /college-app/course-category. The reply carries courses plus first-level and second-level
 * category lists.
 */
package com.elrato.mochi.network.course;

import android.text.TextUtils;

import com.elrato.mochi.model.Category;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/****************
 * 课程分类页
 */
public class CourseCategoryRequest extends BaseRequest<CourseCategoryRequest.Response, CourseService> {

    private int id;
    private int page;
    private int tagId;
    /**
     * Starts as an empty list, but setSecondIds may replace it with null, which the join below
     * tolerates.
     */
    private List<Integer> secondIds = new ArrayList<>();
    private boolean disable_recommend;

    public CourseCategoryRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Trace: [3, 7] appends "3", then ",7", giving "3,7". An empty or null list sends an empty
        // string.
        StringBuffer secondType = new StringBuffer();
        if (secondIds != null) {
            for (int key : secondIds) {
                // The comma is added only once the buffer already holds something, so the result
                // never starts with a comma.
                if (!TextUtils.isEmpty(secondType))secondType.append(",");
                secondType.append(key);
            }
        }
        return getService().category(id, tagId, page, secondType.toString(), disable_recommend);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setSecondIds(List<Integer> secondIds) {
        // Stores the caller's list reference itself, so later changes to that list show up in the
        // next request.
        this.secondIds = secondIds;
    }

    public void setDisableRecommend(boolean disableRecommend) {
        this.disable_recommend = disableRecommend;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<CourseInfo> courses;
        private List<Category> category;
        private List<Category> second_category;

        public List<CourseInfo> getCourses() {
            return courses;
        }
        public List<Category> getCategory() {
            return category;
        }
        public List<Category> getSecond_category() {
            return second_category;
        }
    }
}

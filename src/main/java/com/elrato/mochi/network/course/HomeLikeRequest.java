/*
 * Loads pages of the home screen's like-recommendation feed from GET /college-app/main, the same
 * path HomeRequest uses. The reply is read as Data, which holds banners, adverts, several course
 * lists and categories. The page counter is zero-based and advanced in place, so one instance
 * serves successive pages. Data is the only type here with a setter, setLike_recommend, which lets
 * a caller replace the recommendation list after the reply is read.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.Category;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

/**********8
 * 大学版首页猜你喜欢配置
 */
public class HomeLikeRequest extends BaseRequest<HomeLikeRequest.Response, CourseService> {

    /**
     * Sent as the page query parameter. resetPage sets it to 0 and each nextPage adds one.
     */
    private int page;

    public HomeLikeRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().homeLike(page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        ++page;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private List<Banner> banners;
        private List<Banner> adverts;
        private List<CourseInfo> record_video;
        private List<CourseInfo> camps;
        private List<CourseInfo> everyday_free;
        private List<CourseInfo> like_recommend;
        private List<Category> category;

        public List<Banner> getAdverts() {
            return adverts;
        }
        public List<CourseInfo> getCamps() {
            return camps;
        }

        public List<CourseInfo> getLike_recommend() {
            return like_recommend;
        }

        /**
         * Replaces the list reference outright rather than appending to it, so any merging of
         * pages is up to the caller.
         */
        public void setLike_recommend(List<CourseInfo> like_recommend){
            this.like_recommend = like_recommend;
        }

        public List<CourseInfo> getRecord_video() {
            return record_video;
        }
        public List<CourseInfo> getEveryday_free() {
            return everyday_free;
        }
        public List<Category> getCategory() {
            return category;
        }
        public List<Banner> getBanners() {
            return banners;
        }
    }
}

/*
 * Loads one page of content from CourseService.home and exposes the parsed result as a Response
 * wrapping Data. The request object keeps a page counter that starts at 0. Callers reset it for a
 * fresh load and advance it before running the request again for more items. Each
 * loadDataFromNetwork sends whatever value the counter holds at that moment. Data groups several
 * sections returned together: advert and banner lists, category and course lists, a single
 * NewWelfare entry and an int advert_column.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.Category;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class HomeRequest extends BaseRequest<HomeRequest.Response, CourseService> {
    /**
     * Java starts this at 0, so a new request asks for page 0 even before resetPage is called.
     */
    private int page;

    public HomeRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().home(page);
    }

    public void resetPage() {
        page = 0;
    }

    /**
     * Only increments the counter and issues no request, so the caller must run the request again
     * afterwards; nothing here caps the value.
     */
    public void nextPage() {
        page++;
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }

    }

    /**
     * Any section the response leaves out stays null, so check each list before iterating.
     * setAdverts and setLike_recommend are the only mutators, letting callers replace those two
     * lists after parsing.
     */
    public static class Data {
        private List<Banner> adverts;
        private List<CourseInfo> camps;
        private List<CourseInfo> like_recommend;
        private List<CourseInfo> record_video;
        private List<Category> category;
        private List<CourseInfo> everyday_free;
        private List<Banner> banners;
        private NewWelfare new_welfare;
        private int advert_column;

        public List<Banner> getAdverts() {
            return adverts;
        }

        public List<CourseInfo> getCamps() {
            return camps;
        }

        public List<CourseInfo> getLike_recommend() {
            return like_recommend;
        }

        public void setLike_recommend(List<CourseInfo> like_recommend) {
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

        /**
         * The getter name differs from the field it returns, new_welfare.
         */
        public NewWelfare getNewWelfare() {
            return new_welfare;
        }

        public int getAdvert_column() {
            return advert_column;
        }

        public void setAdverts(List<Banner> adverts) {
            this.adverts = adverts;
        }
    }

    public static class NewWelfare {
        private String image;
        private int end_time;

        public String getImage() {
            return image;
        }

        public int getEnd_time() {
            return end_time;
        }

    }
}

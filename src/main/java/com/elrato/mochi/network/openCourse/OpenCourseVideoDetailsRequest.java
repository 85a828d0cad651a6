/*
 * Loads a video collection's details page by page. The id fixed at construction and the current
 * page go to OpenCourseService.videoDetails. The reply fills Data with the collection's text,
 * price and discount ints, counts, subscription state, tutor and one page of video items. Callers
 * call resetPage to start over and nextPage between loads. Only the page changes from call to
 * call, since id has no setter.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseVideoInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseVideoDetailsRequest extends BaseRequest<OpenCourseVideoDetailsRequest.Response,OpenCourseService> {

    public OpenCourseVideoDetailsRequest(String id) {
        super(Response.class, OpenCourseService.class);
        this.id=id;
    }

    /**
     * Starts at 0 and changes only through resetPage and nextPage.
     */
    private int page;
    private String id;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().videoDetails(id,page);
    }
    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }


    public static class Data{
        private String name;
        private String banner;
        private String description;
        private int children_count;
        private int subscription;
        private int collection_price;
        private int discount;
        private String commentary;
        /**
         * Has no initializer, so it is null, not empty, when the reply carries no items, and
         * callers must handle that.
         */
        private List<OpenCourseVideoInfo> items;
        private boolean is_subscription;
        /**
         * Tutor details reuse the shared User model and are read through getTutorInfo.
         */
        private User tutor_info;

        public String getName() {
            return name;
        }

        public String getBanner() {
            return banner;
        }

        public String getDescription() {
            return description;
        }

        public int getChildren_count() {
            return children_count;
        }

        public int getSubscription() {
            return subscription;
        }

        public int getCollection_price() {
            return collection_price;
        }

        public int getDiscount() {
            return discount;
        }

        public String getCommentary() {
            return commentary;
        }

        public User getTutorInfo() {
            return tutor_info;
        }

        public List<OpenCourseVideoInfo> getItems() {
            return items;
        }

        public boolean isSubscription() {
            return is_subscription;
        }

        /**
         * The only setter in Data; it lets callers change the subscription flag locally without
         * loading the page again.
         */
        public void setIs_subscription(boolean is_subscription) {
            this.is_subscription = is_subscription;
        }
    }
    public static class Response extends BaseResponse{
        private Data data;

        public Data getData() {
            return data;
        }
    }
}

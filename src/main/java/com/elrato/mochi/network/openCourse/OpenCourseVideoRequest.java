/*
 * Loads a single video by id through OpenCourseService.video. The reply is parsed into price and
 * discount ints, a subscription flag, the column the video belongs to, the video info itself, and
 * two period id strings. The constructor takes no id, so setVideoId must be called first;
 * otherwise the id sent is null.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseVideoInfo;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenCourseVideoRequest extends BaseRequest<OpenCourseVideoRequest.Response,OpenCourseService>{
    public OpenCourseVideoRequest() {
        super(Response.class, OpenCourseService.class);
    }

    private int page;
    private String videoId;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // Only videoId is sent; a null value is left out of the query by Retrofit.
        return getService().video(videoId);
    }
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public static class Data{
        private int collection_price;
        private int discount;
        private OpenCourseVideoMainInfo video_column;
        private OpenCourseVideoInfo video_info;
        private String before_period_id;
        private String next_period_id;
        /**
         * Read through isSubscription; unlike the details Data, this class offers no setter for
         * it.
         */
        private boolean is_subscription;

        public int getCollection_price() {
            return collection_price;
        }

        public OpenCourseVideoMainInfo getVideo_column() {
            return video_column;
        }

        public OpenCourseVideoInfo getVideo_info() {
            return video_info;
        }

        public String getBefore_period_id() {
            return before_period_id;
        }

        public String getNext_period_id() {
            return next_period_id;
        }

        public boolean isSubscription() {
            return is_subscription;
        }

        public int getDiscount() {
            return discount;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;

        public Data getData() {
            return data;
        }
    }
}

/*
 * Fetches one page of the video-collection home feed through videoMain and parses it into a list
 * of banners plus a list of video entries. The page counter is sent on every load. A refresh is
 * resetPage and then a load, and each further page is nextPage and then a load.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class OpenCourseVideoMainRequest extends BaseRequest<OpenCourseVideoMainRequest.Response, OpenCourseService> {

    public OpenCourseVideoMainRequest() {
        super(Response.class, OpenCourseService.class);
    }

    private int page;

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().videoMain(page);
    }

    public void resetPage() {
        page = 0;
    }

    public void nextPage() {
        page++;
    }

    public static class Data {

        /**
         * Neither list has an initializer, so either may be null when the reply leaves it out.
         */
        private List<Banner> banners;
        private List<OpenCourseVideoMainInfo> videos;

        public List<Banner> getBanners() {
            return banners;
        }

        public List<OpenCourseVideoMainInfo> getVideos() {
            return videos;
        }
    }

    public static class Response extends BaseResponse {

        private Data data;

        public Data getData() {
            return data;
        }
    }


}

/*
 * Pages through gold records. loadDataFromNetwork sends the page counter to myGold, resetPage and
 * nextPage move that counter between loads, and Data wraps the returned list.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.model.openCourse.OpenCourseGoldInfo;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

/**
 我的金币列表接口
 **/
public class OpenCourseMyGoldRequest extends BaseRequest<OpenCourseMyGoldRequest.Response,OpenCourseService> {

    /**
     * Starts at 0, so a fresh instance fetches page 0 first.
     */
    private int page;

    public OpenCourseMyGoldRequest() {
        super(Response.class, OpenCourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().myGold(page);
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

        /**
         * Not initialized, so getGolds can return null.
         */
        private List<OpenCourseGoldInfo> golds;

        public List<OpenCourseGoldInfo> getGolds() {
            return golds;
        }
    }
}

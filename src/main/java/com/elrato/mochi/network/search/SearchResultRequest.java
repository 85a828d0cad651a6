/*
 * Runs a paged search. Callers set a name and a type, and each load sends them with the current
 * page from the pagination base class to the search endpoint. The reply wraps a list of courses.
 */
package com.elrato.mochi.network.search;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.PaginationRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRequest extends PaginationRequest<SearchResultRequest.Response, SearchService> {

    /**
     * Null until setName is called; it is then sent as the name query parameter.
     */
    private String name;
    private int type;

    public SearchResultRequest(){
        super(Response.class, SearchService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().search(name,getPage(),type);
    }

    public void setName(String title){
        this.name = title;
    }

    public void setType(int type){
        this.type = type;
    }

    public static class Response extends BaseResponse {
        private Data data;
        public Data getData() {
            return data;
        }
    }

    public static class Data{
        /**
         * Starts as an empty list, so a Data whose courses are never assigned returns an empty
         * list rather than null.
         */
        private List<CourseInfo> courses=new ArrayList<>();
        public List<CourseInfo> getCourses() {
            return courses;
        }
    }
}

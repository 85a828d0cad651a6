/*
 * Fetches the data for the search page in one GET with no parameters: tutor users, hot search
 * terms and the user's earlier searches come back together in Data.
 */
package com.elrato.mochi.network.search;

import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class SearchTagRequest  extends BaseRequest<SearchTagRequest.Response, SearchService> {

    public SearchTagRequest(){
        super(Response.class, SearchService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().searchTag();
    }

    public static class Response extends BaseResponse {
        private Data data;
        public Data getData() {
            return data;
        }
    }

    public static class Data{
        /**
         * Unlike the course list in the search result, these three lists have no initializer, so
         * each getter can return null when the reply omits the field.
         */
        private List<User> tutor;
        private List<String> hot;
        private List<String> history;

        public List<String> getHistory() {
            return history;
        }
        public List<String> getHot() {
            return hot;
        }

        public List<User> getTutor() {
            return tutor;
        }

    }
}

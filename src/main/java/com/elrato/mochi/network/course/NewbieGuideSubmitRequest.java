/*
 * Posts chosen NewbieTag groups through CourseService.submitNewbieGuide and expects only the
 * common BaseResponse, with no data section. The Params given to the constructor is what gets
 * sent, unless setParams swaps it before the request runs.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.NewbieTag;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class NewbieGuideSubmitRequest extends BaseRequest<BaseResponse, CourseService> {
    private Params params;

    public NewbieGuideSubmitRequest(Params params) {
        super(BaseResponse.class, CourseService.class);
        this.params = params;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().submitNewbieGuide(params);
    }

    /**
     * Stores the reference, not a copy, so later edits to the caller's Params object before the
     * load are still sent.
     */
    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private List<NewbieTag> groups;

        public List<NewbieTag> getGroups() {
            return groups;
        }

        public void setGroups(List<NewbieTag> groups) {
            this.groups = groups;
        }
    }
}

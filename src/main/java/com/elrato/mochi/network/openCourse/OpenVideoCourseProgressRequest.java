/*
 * Saves a video progress value through OpenCourseService. It sends a Params holding an id and a
 * progress number and returns a plain BaseResponse.
 */
package com.elrato.mochi.network.openCourse;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class OpenVideoCourseProgressRequest extends BaseRequest<BaseResponse, OpenCourseService> {

    private Params params;

    public OpenVideoCourseProgressRequest() {
        super(BaseResponse.class, OpenCourseService.class);
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        // params stays null until setParams is called and is passed to the service as it stands,
        // so set it before each load.
        return getService().saveVideoProgress(params);
    }

    public static class Params {
        private int id;
        private int progress;

        public void setId(int id) {
            this.id = id;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    public void setParams(Params params) {
        this.params = params;
    }
}

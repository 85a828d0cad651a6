/*
 * Sends a push setting, made of an int type and a boolean is_push flag, through
 * CourseService.setupPush and expects only the common BaseResponse.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class SetupPushRequest extends BaseRequest<BaseResponse, CourseService> {

    /**
     * Has no default: setParam must run before loadDataFromNetwork, or setupPush receives null.
     * The object is held by reference, so edits made to it before the load are sent too.
     */
    private Param param;

    public SetupPushRequest() {
        super(BaseResponse.class, CourseService.class);
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        return getService().setupPush(param);
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public static class Param {
        private int type;
        private boolean is_push;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isIs_push() {
            return is_push;
        }

        public void setIs_push(boolean is_push) {
            this.is_push = is_push;
        }
    }
}

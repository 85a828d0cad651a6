/*
 * Fetches one bundle of startup data through CourseService.startModule, which takes no arguments,
 * and exposes it as Response.Data. Data mixes nested model objects (live reminder, app update,
 * community, customer service note, custom dialog) with three boolean switches and a string. The
 * request itself keeps no state, so it can be rerun as is.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.model.AppUpdate;
import com.elrato.mochi.model.Community;
import com.elrato.mochi.model.CustomDialog;
import com.elrato.mochi.model.LiveRemind;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

public class StartModuleRequest extends BaseRequest<StartModuleRequest.Response, CourseService> {
    public StartModuleRequest() {
        super(Response.class, CourseService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().startModule();
    }

    public static class Response extends BaseResponse {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    /**
     * No field has an initializer, so any value the response leaves out keeps Java's default:
     * false for the three flags and null for the objects and the string. Check each nested object
     * for null before use.
     */
    public static class Data {
        private LiveRemind live;
        private AppUpdate appUpdate;
        private boolean isForceLogin;
        private boolean isForceBindPhone;
        private String phoneAuthSecret;
        private Community community;
        private SystemNote customer_service;
        private boolean new_privilege;
        /**
         * Returned by getCustomDialog; new_privilege and customer_service keep their underscores
         * in their getter names.
         */
        private CustomDialog custom_dialog;

        public boolean isNew_privilege() {
            return new_privilege;
        }

        public LiveRemind getLive() {
            return live;
        }

        public Community getCommunity() {
            return community;
        }

        public SystemNote getCustomer_service() {
            return customer_service;
        }

        public boolean isForceLogin() {
            return isForceLogin;
        }

        public boolean isForceBindPhone() {
            return isForceBindPhone;
        }

        public CustomDialog getCustomDialog() {
            return custom_dialog;
        }

        public String getPhoneAuthSecret() {
            return phoneAuthSecret;
        }

        public AppUpdate getAppUpdate() {
            return appUpdate;
        }
    }
}

/*
 * Submits a feedback entry through FeedbackService.submit, a POST to /feedback/addFeedback. The
 * caller supplies a description and image strings. At load time the request adds the OS name, OS
 * release, device brand and model and the app's version, copies all of them into a Request body
 * and sends it. Response adds only a result flag to BaseResponse.
 */
package com.elrato.mochi.network.feedback;

import android.os.Build;

import com.elrato.mochi.core.App;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackSubmitRequest extends BaseRequest<FeedbackSubmitRequest.Response, FeedbackService> {

    /**
     * Starts as an empty list, so callers can add to getImages directly. setImages may replace it
     * with null, which getImages then repairs.
     */
    private List<String> images = new ArrayList<>();
    private String description;

    public FeedbackSubmitRequest() {
        super(Response.class, FeedbackService.class);
    }

    public FeedbackSubmitRequest(String description) {
        super(Response.class, FeedbackService.class);
        this.description = description;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        String os = "Android";
        String os_version = Build.VERSION.RELEASE;
        // Brand followed immediately by model, with nothing placed between them.
        String device = Build.BRAND + Build.MODEL;
        String app_version = App.getInstance().getVersionInfo();

        Map vm = new HashMap();
        if (images != null && images.size() > 0)
            vm.put("images", JsonUtils.toJson(images));
        vm.put("description", description);
        vm.put("os", os);
        vm.put("os_version", os_version);
        vm.put("device", device);
        vm.put("app_version", app_version);

        // The body is built from the same values gathered above. images goes in as the list
        // reference itself, whether null or empty.
        Request request = new Request();
        request.images = images;
        request.description = description;
        request.os = os;
        request.os_version = os_version;
        request.device = device;
        request.app_version = app_version;

        return getService().submit(request);
    }

    /**
     * Replaces a null list with a new empty one, so the returned list is never null. Items added
     * to it are what the next load sends.
     */
    public List<String> getImages() {
        if (images == null)
            images = new ArrayList<>();
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The public fields form the POST body. The constructor presets os, which loadDataFromNetwork
     * then sets again to the same value.
     */
    public static class Request {
        public List<String> images;
        public String description;
        public String os;
        public String os_version;
        public String device;
        public String app_version;

        public Request() {
            os = "Android";
        }
    }

    public static class Response extends BaseResponse {
        /**
         * Read directly as a public field, and false when the response omits it.
         */
        public boolean result;
    }
}

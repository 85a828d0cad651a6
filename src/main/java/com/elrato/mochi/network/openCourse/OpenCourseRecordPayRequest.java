/*
 * Fetches payment information for a lesson record. loadDataFromNetwork builds a string map of
 * parameters and passes it to recordPay. The reply's data field is an OpenCoursePay directly
 * rather than a nested Data class.
 */
package com.elrato.mochi.network.openCourse;

import android.text.TextUtils;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

/**
 * 上课记录支付信息接口
 **/
public class OpenCourseRecordPayRequest extends BaseRequest<OpenCourseRecordPayRequest.Response, OpenCourseService> {

    private String lessonId;

    public OpenCourseRecordPayRequest(String lessonId) {
        super(Response.class, OpenCourseService.class);
        this.lessonId = lessonId;
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        // A fresh map is built on every load, so a retry never carries over entries from an
        // earlier call.
        HashMap<String,String> map = new HashMap<String, String>();
        // A null or zero-length lessonId leaves the map empty, so the call goes out with no
        // lesson_id key instead of a blank one; a non-empty id such as 12 yields the single entry
        // lesson_id=12.
        if (!TextUtils.isEmpty(lessonId)){
            map.put("lesson_id",lessonId);
        }
        return getService().recordPay(map);
    }

    public static class Response extends BaseResponse {

        private OpenCoursePay data;

        public OpenCoursePay getData() {
            return data;
        }
    }
}

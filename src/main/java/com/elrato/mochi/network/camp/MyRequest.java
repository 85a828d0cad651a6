/*
 * Fetches one page from the my-course endpoint: the user, their courses, a gold count and hint, a
 * QR code string, a live description and a contact entry. Paging is the only input: page starts at
 * 0, resetPage returns it to 0, nextPage adds one, and loadDataFromNetwork sends the current value
 * to CampService.myCourse.
 */
package com.elrato.mochi.network.camp;

import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.WeixinContact;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MyRequest extends BaseRequest<MyRequest.Response, CampService> {

    private int page;
    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().myCourse(page);
    }

    public MyRequest() {
        super(MyRequest.Response.class, CampService.class);
    }

    public void resetPage() {
        this.page = 0;
    }

    public void nextPage() {
        this.page++;
    }

    public static class Data {
        private User user;
        /**
         * Initialised empty, so getCourses is non-null unless the reply sets it to null; the other
         * fields start as null or 0.
         */
        private List<CourseInfo> courses = new ArrayList<>();
        private int gold_number;
        private String gold_hint;
        private String contact_qrcode; //关注公众号二维码
        private String live_desc;
        private WeixinContact weixin_contact;

        public User getUser() {
            return user;
        }

        public List<CourseInfo> getCourses() {
            return courses;
        }

        public int getGold_number() { return gold_number;}

        public String getGold_hint() {return gold_hint;}

        public String getContact_qrcode() {return contact_qrcode;}

        public String getLive_desc() {
            return live_desc;
        }

        public WeixinContact getWeixinContact() {
            return weixin_contact;
        }
    }

    public static class Response extends BaseResponse{
        private Data data;
        public MyRequest.Data getData(){
            return data;
        }
    }
}

/*
 * Reads which login platforms are linked to the account. A GET with no parameters returns flags
 * for three platforms, plus the bound phone, a weixin name and a description string.
 */
package com.elrato.mochi.network.user;

import com.elrato.mochi.network.BaseRequest;

public class GetBindedPlatfromRequest extends BaseRequest<GetBindedPlatfromRequest.Response, UserService> {

    public GetBindedPlatfromRequest() {
        super(Response.class, UserService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().getBindedPlatform();
    }

    /**
     * Unlike most replies here, it does not extend BaseResponse. The field names are the reply
     * keys as they stand, including the upper-case QQ, WEIBO, WEIXIN and PHONE.
     */
    public static class Response {

        boolean QQ;
        boolean WEIBO;
        boolean WEIXIN;
        String PHONE;
        String weixin_name;
        String bind_desc;


        public boolean isQQBinded() {
            return QQ;
        }
        public boolean isWeiboBinded() {
            return WEIBO;
        }
        public boolean isWeixinBinded() {
            return WEIXIN;
        }
        public String getPhone() {
            return PHONE;
        }
        public String getWeixinName(){return weixin_name;}
        public String getBindDesc(){
            return bind_desc;
        }
    }
}

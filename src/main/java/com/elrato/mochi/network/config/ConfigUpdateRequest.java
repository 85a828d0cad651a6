/*
 * Fetches dynamic page configuration with a GET to /config/update via ConfigService.update. The
 * reply's data is a DynamicConfig describing a splash screen: an image string, a Route target and
 * an md5 string. These are exposed through camel-case getters over snake-case fields.
 */
package com.elrato.mochi.network.config;

import com.elrato.mochi.model.Route;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

/*********************
 * 用于更新动态配置
 */
public class ConfigUpdateRequest extends BaseRequest<ConfigUpdateRequest.Response, ConfigService> {

    public ConfigUpdateRequest() {
        super(Response.class, ConfigService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().update();
    }

    static public class Response extends BaseResponse {
        public DynamicConfig data;

        public DynamicConfig getData() {
            return data;
        }
    }

    static public class DynamicConfig {
        private String splash_image;
        private Route splash_target;
        /**
         * The md5 is only stored and returned here; this class does no check against the image.
         */
        private String splash_md5;

        public String getSplashImage() {
            return splash_image;
        }

        public Route getSplashTarget() {
            return splash_target;
        }

        public String getSplashMd5() {
            return splash_md5;
        }
    }
}

/*
 * Loads the list of phone area codes with a GET to /config/areaUpdate via
 * ConfigService.areaUpdate. The reply is read as Response, whose data holds a list of AreaInfo
 * entries, each a code paired with its display name.
 */
package com.elrato.mochi.network.config;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

public class AreaUpdateRequest extends BaseRequest<AreaUpdateRequest.Response, ConfigService> {

    public AreaUpdateRequest() {
        super(Response.class, ConfigService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().areaUpdate();
    }

    static public class Response extends BaseResponse {
        public Data data;

        public Data getData() {
            return data;
        }
    }

    static public class Data {
        /**
         * Nothing in this class sets this field, so callers should expect null when the reply has
         * no areas.
         */
        private List<AreaInfo> areas;

        public List<AreaInfo> getAreas() {
            return areas;
        }
    }

    static public class AreaInfo {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}

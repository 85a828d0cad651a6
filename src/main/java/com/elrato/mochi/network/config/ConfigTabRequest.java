/*
 * Fetches the tab bar configuration with a GET to /config/updateTab via ConfigService.tab.
 * Response.data is a TabConfig carrying the tab list plus bar colours and a start and end time.
 * Each TabInfo gives an id, a name and icons for the normal and selected states. All fields are
 * private with getters only, so within this code they are set solely when the reply is read.
 */
package com.elrato.mochi.network.config;

import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;

import java.util.List;

/*********************
 * 用于更新TAB配置
 */
public class ConfigTabRequest extends BaseRequest<ConfigTabRequest.Response, ConfigService> {

    public ConfigTabRequest() {
        super(Response.class, ConfigService.class);
    }

    @Override
    public Response loadDataFromNetwork() throws Exception {
        return getService().tab();
    }

    static public class Response extends BaseResponse {
        public TabConfig data;

        public TabConfig getData() {
            return data;
        }
    }

    static public class TabConfig {
        private List<TabInfo> tabs;
        /**
         * Colours are kept as raw strings, and nothing here converts them.
         */
        private String backgroundColor;
        /**
         * startTime and endTime are plain ints taken from the reply. This class applies no unit or
         * range check to them.
         */
        private int startTime;
        private int endTime;
        private String textColorNormal;
        private String textColorSelect;

        public List<TabInfo> getTabs() {
            return tabs;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public String getTextColorNormal() {
            return textColorNormal;
        }

        public String getTextColorSelect() {
            return textColorSelect;
        }
    }

    static public class TabInfo {
        private int id;
        private String name;
        /**
         * Icons are kept as strings, one for the unselected tab state and one for the selected
         * state.
         */
        private String iconNormal;
        private String iconSelect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconNormal() {
            return iconNormal;
        }

        public String getIconSelect() {
            return iconSelect;
        }
    }
}

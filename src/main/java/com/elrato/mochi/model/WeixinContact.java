/*
 * Holds a contact's corp id and contact URL. The getters use snake_case names, while the setters
 * use camelCase.
 */
package com.elrato.mochi.model;

public class WeixinContact {
    private String corp_id;
    private String contact_url;

    public String getCorp_id() {
        return corp_id;
    }

    public String getContact_url() {
        return contact_url;
    }

    public void setCorpId(String corpId) {
        this.corp_id = corpId;
    }

    public void setContactUrl(String contactUrl) {
        this.contact_url = contactUrl;
    }
}

/*
 * Carries the seven WeChat pay fields from the pay reply to the payment screen. The reply fills
 * the private fields, the getters expose them, and writeToParcel together with the Parcel
 * constructor carries all seven across the Intent extra.
 */
package com.elrato.mochi.model.openCourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters returned by the pay requests and handed to WXPayEntryActivity as the
 * "openCoursePay" extra. The server names them as WeChat does; "package" is a Java keyword, so
 * that one is mapped onto packageStr.
 */
public class OpenCoursePay implements Parcelable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * Gson maps this field to the JSON key "package", so renaming the Java field leaves the
     * mapping intact.
     */
    @SerializedName("package")
    private String packageStr;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven writes must stay in the same order as the reads in the Parcel constructor
        // (appid through sign), because each string is read back by position and not by name.
        dest.writeString(this.appid);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
        dest.writeString(this.packageStr);
        dest.writeString(this.sign);
    }

    /**
     * Leaves every field null until it is filled.
     */
    public OpenCoursePay() {
    }

    protected OpenCoursePay(Parcel in) {
        this.appid = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
        this.packageStr = in.readString();
        this.sign = in.readString();
    }

    public static final Creator<OpenCoursePay> CREATOR = new Creator<OpenCoursePay>() {
        @Override
        public OpenCoursePay createFromParcel(Parcel source) {
            return new OpenCoursePay(source);
        }

        @Override
        public OpenCoursePay[] newArray(int size) {
            // Returns an array of nulls, which the Parcel machinery fills.
            return new OpenCoursePay[size];
        }
    };
}

/*
 * Carries a route as an int type plus a String param, parcelled so it can be passed between
 * Android components; the fields are set through setters or rebuilt from a Parcel.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Route implements Parcelable {
    private int type;
    private String param;

    public void setType(int type) {
        this.type = type;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type is written before param, and Route(Parcel) reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.param);
    }

    public Route() {
    }

    protected Route(Parcel in) {
        this.type = in.readInt();
        this.param = in.readString();
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {
            return new Route(source);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };
}

/*
 * Holds the thumbnail, normal and large URLs of one image plus a ctime value, and can be passed
 * between Android components as a Parcelable.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {

    private String thumb;
    private String image;
    private String large_image;
    private long ctime;

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLargeImage() {
        return large_image;
    }

    public void setLargeImage(String large_image) {
        this.large_image = large_image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(image);
        dest.writeString(large_image);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; it fills the fields
     * directly on a fresh no-argument instance.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {

        @Override
        public ImageItem createFromParcel(Parcel source) {
            ImageItem item = new ImageItem();
            item.thumb = source.readString();
            item.image = source.readString();
            item.large_image = source.readString();
            return item;
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

}

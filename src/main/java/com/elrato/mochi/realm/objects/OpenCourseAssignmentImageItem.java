package com.elrato.mochi.realm.objects;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

/**
 * One image of an assignment draft. Rows of one draft share its id and are told apart by
 * imageFilePath; uploadStatus is 0 until the upload succeeds, then 2, with imageUrl set. It is
 * Parcelable because the draft's realmList goes into its parcel.
 */
public class OpenCourseAssignmentImageItem extends RealmObject implements Parcelable {
    private String id;
    private String imageFilePath;
    private String imageUrl;
    private int uploadStatus;

    public OpenCourseAssignmentImageItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imageFilePath);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.uploadStatus);
    }

    protected OpenCourseAssignmentImageItem(Parcel in) {
        this.id = in.readString();
        this.imageFilePath = in.readString();
        this.imageUrl = in.readString();
        this.uploadStatus = in.readInt();
    }

    public static final Creator<OpenCourseAssignmentImageItem> CREATOR = new Creator<OpenCourseAssignmentImageItem>() {
        @Override
        public OpenCourseAssignmentImageItem createFromParcel(Parcel source) {
            return new OpenCourseAssignmentImageItem(source);
        }

        @Override
        public OpenCourseAssignmentImageItem[] newArray(int size) {
            return new OpenCourseAssignmentImageItem[size];
        }
    };
}

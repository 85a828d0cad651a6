/*
 * An activity id and title that can be put into an Intent or Bundle: writeToParcel flattens both
 * strings and CREATOR rebuilds the object from them.
 */
package com.elrato.mochi.model.active;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity a post belongs to. A post without one has an empty id, and its activity row is
 * hidden.
 */
public class ActiveHome implements Parcelable {
    private String id;
    private String title;

    public ActiveHome() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order id, then title, must match the reads in the Parcel constructor, because
        // strings come back by position; swapping one side would swap the two values.
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    protected ActiveHome(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    public static final Creator<ActiveHome> CREATOR = new Creator<ActiveHome>() {
        @Override
        public ActiveHome createFromParcel(Parcel source) {
            return new ActiveHome(source);
        }

        @Override
        public ActiveHome[] newArray(int size) {
            return new ActiveHome[size];
        }
    };
}

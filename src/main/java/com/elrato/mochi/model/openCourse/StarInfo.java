/*
 * Carries a rating summary made of a count string plus score and star floats, and is written into
 * OpenCourseLessonInfo's parcel as a nested Parcelable. writeToParcel and the Parcel constructor
 * both use the order counts, score, star, which must stay the same in both.
 */
package com.elrato.mochi.model.openCourse;

import android.os.Parcel;
import android.os.Parcelable;

public class StarInfo implements Parcelable {


    /**
     * The count is kept as a string, not a number, and is passed through without parsing.
     */
    private String counts;
    private float score;
    private float star;

    public String getCounts() {
        return counts;
    }

    public float getScore() {
        return score;
    }

    public float getStar() {
        return star;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStar(float star) {
        this.star = star;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.counts);
        dest.writeFloat(this.score);
        dest.writeFloat(this.star);
    }

    /**
     * Default constructor; counts stays null and both floats stay 0.
     */
    public StarInfo() {
    }

    protected StarInfo(Parcel in) {
        this.counts = in.readString();
        this.score = in.readFloat();
        this.star = in.readFloat();
    }

    public static final Creator<StarInfo> CREATOR = new Creator<StarInfo>() {
        @Override
        public StarInfo createFromParcel(Parcel source) {
            return new StarInfo(source);
        }

        @Override
        public StarInfo[] newArray(int size) {
            return new StarInfo[size];
        }
    };
}

/*
 * Groups a list of courses under a category id, a total count and two names, and moves that group
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. CREATOR hands incoming parcels to that constructor.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoryCourseList implements Parcelable {
    private int id;
    /**
     * The total count is kept apart from courses.size(), and nothing here keeps the two in
     * agreement.
     */
    private int all_number;
    private String english_name;
    private String name;
    private List<CourseInfo> courses;

    public List<CourseInfo> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseInfo> courses) {
        this.courses = courses;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAll_number() {
        return all_number;
    }

    public void setAll_number(int all_number) {
        this.all_number = all_number;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public CategoryCourseList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.all_number);
        dest.writeString(this.english_name);
        dest.writeString(this.name);
        // The courses go out as a generic list, so each CourseInfo is written with its class name
        // followed by its own writeToParcel output.
        dest.writeList(this.courses);
    }

    protected CategoryCourseList(Parcel in) {
        this.id = in.readInt();
        this.all_number = in.readInt();
        this.english_name = in.readString();
        this.name = in.readString();
        // A fresh list is made first because readList fills the list it is given, so courses is
        // never null after unparceling.
        this.courses = new ArrayList<CourseInfo>();
        in.readList(this.courses, CourseInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<CategoryCourseList> CREATOR = new Parcelable.Creator<CategoryCourseList>() {
        @Override
        public CategoryCourseList createFromParcel(Parcel source) {
            return new CategoryCourseList(source);
        }

        @Override
        public CategoryCourseList[] newArray(int size) {
            return new CategoryCourseList[size];
        }
    };
}

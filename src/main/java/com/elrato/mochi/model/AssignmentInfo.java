/*
 * Carries one assignment submission between screens and packs it into an Android Parcel and back:
 * images, reviews, author and tutor, timestamps, tag, text and status. writeToParcel and the
 * Parcel constructor form a pair that must stay in step, because a Parcel is read strictly in the
 * order it was written. CREATOR is the entry point Android uses to reach that constructor. A
 * second constructor copies an OpenCourseAssignmentInfo into this shape, so the same type can
 * serve both sources.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;

import java.util.ArrayList;
import java.util.List;

public class AssignmentInfo implements Parcelable {
    private List<ImageItem> images;
    private List<ReviewInfo> reviews;
    private boolean is_good;
    private User author;
    private int ctime;
    private int review_time;
    private int id;
    private String tag;
    private String content;
    private int status;
    private User tutor;

    public List<ImageItem> getImages() {
        return images;
    }

    public List<ReviewInfo> getReviews() {
        return reviews;
    }

    public boolean isIs_good() {
        return is_good;
    }

    public User getAuthor() {
        return author;
    }

    public int getCtime() {
        return ctime;
    }

    public int getReview_time() {
        return review_time;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public User getTutor() {
        return tutor;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public void setReviews(List<ReviewInfo> reviews) {
        this.reviews = reviews;
    }

    public void setIs_good(boolean is_good) {
        this.is_good = is_good;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setReview_time(int review_time) {
        this.review_time = review_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTutor(User tutor) {
        this.tutor = tutor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. Each write must have a matching read at the same
        // position in the Parcel constructor, so adding or reordering a field means changing both.
        // Images go out as a typed list and reviews as a generic list, and the reader uses the
        // matching call for each.
        dest.writeTypedList(this.images);
        dest.writeList(this.reviews);
        // The boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.is_good ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.author, flags);
        dest.writeInt(this.ctime);
        dest.writeInt(this.review_time);
        dest.writeInt(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeParcelable(this.tutor, flags);
    }

    public AssignmentInfo() {
    }

    /**
     * Copies images, author, both times, content and status. Reviews, tag, is_good and tutor stay
     * at their defaults, which are null or false.
     */
    public AssignmentInfo(OpenCourseAssignmentInfo assignmentInfo) {
        this.images = assignmentInfo.getImages();
        this.author = assignmentInfo.getAuthor();
        this.ctime = assignmentInfo.getCtime();
        this.review_time = assignmentInfo.getReview_time();
        this.content = assignmentInfo.getContent();
        this.status = assignmentInfo.getStatus();
        try {
            // The source id is text. "57" becomes 57, while a non-numeric or null value makes
            // parseInt throw and leaves id at 0.
            id = Integer.parseInt(assignmentInfo.getId());
        } catch (NumberFormatException e) {
            // id 是String类型的时候不进行赋值操作
        }
    }

    protected AssignmentInfo(Parcel in) {
        this.images = in.createTypedArrayList(ImageItem.CREATOR);
        // The list is created before readList because readList fills a list it is given, so
        // reviews is never null after unparceling.
        this.reviews = new ArrayList<ReviewInfo>();
        in.readList(this.reviews, ReviewInfo.class.getClassLoader());
        this.is_good = in.readByte() != 0;
        this.author = in.readParcelable(User.class.getClassLoader());
        this.ctime = in.readInt();
        this.review_time = in.readInt();
        this.id = in.readInt();
        this.tag = in.readString();
        this.content = in.readString();
        this.status = in.readInt();
        this.tutor = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<AssignmentInfo> CREATOR = new Parcelable.Creator<AssignmentInfo>() {
        @Override
        public AssignmentInfo createFromParcel(Parcel source) {
            return new AssignmentInfo(source);
        }

        @Override
        public AssignmentInfo[] newArray(int size) {
            return new AssignmentInfo[size];
        }
    };
}

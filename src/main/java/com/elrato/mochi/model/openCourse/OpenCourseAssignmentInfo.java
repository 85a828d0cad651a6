/*
 * Represents an assignment entry for an open-course lesson, stored in Realm under draft_id and
 * passed between Android components as a Parcelable. Realm keeps the plain fields and realmList.
 * The @Ignore fields review_time, images and author live only in memory, but they are still
 * written to and read from parcels. writeToParcel and the Parcel constructor must keep the same
 * field order, because a parcel carries no field names.
 */
package com.elrato.mochi.model.openCourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.User;
import com.elrato.mochi.realm.objects.CourseImageItem;
import com.elrato.mochi.realm.objects.OpenCourseAssignmentImageItem;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class OpenCourseAssignmentInfo extends RealmObject implements Parcelable {


    /**
     * Three int codes for publishing state: 0, 1 and -1.
     */
    public static final int PUBLISHING = 0;
    public static final int PUBLISHED = 1;
    public static final int PUBLISH_FAILED = -1;
    /**
     * draft_id is the Realm primary key, so two objects with the same draft_id refer to the same
     * stored row.
     */
    @PrimaryKey
    private String draft_id;
    private String id;
    private String content;
    private int status;
    private int ctime;
    @Ignore
    private int review_time;
    private int isPublished;
    /**
     * Not stored by Realm; the persisted image items are held in realmList.
     */
    @Ignore
    private List<ImageItem> images;
    private RealmList<OpenCourseAssignmentImageItem> realmList;
    private String lessonId;
    private int classId;
    /**
     * Not stored by Realm; it travels in parcels through User's Parcelable support.
     */
    @Ignore
    private User author;

    /**
     * Public no-argument constructor, which Realm needs in order to create instances.
     */
    public OpenCourseAssignmentInfo(){}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setReview_time(int review_time) {
        this.review_time = review_time;
    }

    public int getReview_time() {
        return review_time;
    }

    public int getIsPublished() {
        return isPublished;
    }

    public void setIsPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    public String getDraft_id() {
        return draft_id;
    }

    public void setDraft_id(String draft_id) {
        this.draft_id = draft_id;
    }

    public RealmList<OpenCourseAssignmentImageItem> getRealmList() {
        return realmList;
    }

    public void setRealmList(RealmList<OpenCourseAssignmentImageItem> realmList) {
        this.realmList = realmList;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(draft_id);
        dest.writeInt(isPublished);
        dest.writeString(id);
        dest.writeString(content);
        dest.writeTypedList(images);
        dest.writeList(realmList);
        dest.writeInt(status);
        dest.writeInt(ctime);
        dest.writeInt(review_time);
        dest.writeParcelable(author, flags);
        dest.writeString(lessonId);
        dest.writeInt(classId);
    }

    /**
     * Rebuilds the object in the order writeToParcel used; a mismatch here would shift every later
     * read. realmList is created empty first because readList fills an existing list instead of
     * returning a new one.
     */
    protected OpenCourseAssignmentInfo(Parcel in) {
        draft_id = in.readString();
        isPublished = in.readInt();
        id = in.readString();
        content = in.readString();
        images = in.createTypedArrayList(ImageItem.CREATOR);
        realmList = new RealmList<>();
        in.readList(realmList, CourseImageItem.class.getClassLoader());
        status = in.readInt();
        ctime = in.readInt();
        review_time = in.readInt();
        author = in.readParcelable(User.class.getClassLoader());
        lessonId = in.readString();
        classId = in.readInt();
    }

    /**
     * Lets Android recreate single instances and arrays from a parcel through the protected
     * constructor.
     */
    public static final Creator<OpenCourseAssignmentInfo> CREATOR = new Creator<OpenCourseAssignmentInfo>() {
        @Override
        public OpenCourseAssignmentInfo createFromParcel(Parcel in) {
            return new OpenCourseAssignmentInfo(in);
        }

        @Override
        public OpenCourseAssignmentInfo[] newArray(int size) {
            return new OpenCourseAssignmentInfo[size];
        }
    };
}

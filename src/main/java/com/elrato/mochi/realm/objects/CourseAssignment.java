/*
 * Realm model for an assignment draft whose fields are reached only through the realmGet$ and
 * realmSet$ pairs of its proxy interface. On an instance built with new, these pairs read and
 * write the Java fields directly. When Realm manages the object, its generated proxy subclass
 * overrides them so reads and writes go to the database row instead.
 */
package com.elrato.mochi.realm.objects;

import io.realm.CourseAssignmentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A camp assignment draft kept in Realm, keyed by draft_id so it can be found before the server
 * gives it an id. Its images are the CourseImageItem rows in realmList.
 */
public class CourseAssignment extends RealmObject implements CourseAssignmentRealmProxyInterface {

    /**
     * Realm keeps this primary key unique among CourseAssignment rows, so inserting a second draft
     * with the same draft_id fails unless an update-style insert replaces the existing row.
     */
    @PrimaryKey
    private String draft_id;
    /**
     * This server id is distinct from draft_id and stays null on a new instance until realmSet$id
     * is called.
     */
    private String id;
    private String courseId;
    private int ctime;
    private String title;
    private String content;
    private int status;
    private int isPublished;
    /**
     * On an instance built with new this list is null until realmSet$realmList gives it one.
     */
    private RealmList<CourseImageItem> realmList;

    /**
     * Realm-generated proxy subclasses get their database context injected here. Instances built
     * with new stay unmanaged.
     */
    public CourseAssignment() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$courseId() {
        return courseId;
    }

    @Override
    public void realmSet$courseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public int realmGet$ctime() {
        return ctime;
    }

    @Override
    public void realmSet$ctime(int ctime) {
        this.ctime = ctime;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public int realmGet$isPublished() {
        return isPublished;
    }

    @Override
    public void realmSet$isPublished(int isPublished) {
        this.isPublished = isPublished;
    }

    @Override
    public String realmGet$draft_id() {
        return draft_id;
    }

    @Override
    public void realmSet$draft_id(String draft_id) {
        this.draft_id = draft_id;
    }

    /**
     * The getter hands back the field itself rather than a copy, so changes made through it alter
     * this draft's images.
     */
    @Override
    public RealmList<CourseImageItem> realmGet$realmList() {
        return realmList;
    }

    @Override
    public void realmSet$realmList(RealmList<CourseImageItem> realmList) {
        this.realmList = realmList;
    }
}

/*
 * Declares realmGet$ and realmSet$ accessor pairs for a course assignment's fields: String
 * identifiers and text, int values, and a list of image items.
 */
package io.realm;

import com.elrato.mochi.realm.objects.CourseImageItem;

public interface CourseAssignmentRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public int realmGet$ctime();
    public void realmSet$ctime(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$isPublished();
    public void realmSet$isPublished(int value);
    public String realmGet$draft_id();
    public void realmSet$draft_id(String value);
    /**
     * The list accessors take and return a whole RealmList of CourseImageItem, so the related
     * images are read or replaced as one collection rather than item by item.
     */
    public RealmList<CourseImageItem> realmGet$realmList();
    public void realmSet$realmList(RealmList<CourseImageItem> value);
}

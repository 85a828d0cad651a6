// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

/**
 * Stand-in for the accessor interface Realm generates for VideoPostCache: one get/set pair per
 * stored field.
 */
public interface VideoPostCacheRealmProxyInterface {
    public String realmGet$atUsers();
    public void realmSet$atUsers(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$ctime();
    public void realmSet$ctime(long value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$imagePath();
    public void realmSet$imagePath(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public int realmGet$postId();
    public void realmSet$postId(int value);
    public float realmGet$progress();
    public void realmSet$progress(float value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public String realmGet$videoOutPath();
    public void realmSet$videoOutPath(String value);
    public String realmGet$videoPath();
    public void realmSet$videoPath(String value);
    public String realmGet$videoUrl();
    public void realmSet$videoUrl(String value);
}

/*
 * Declares paired realmGet$/realmSet$ accessors for one cached chat message, with each setter
 * taking the same type its getter returns, so an implementing class can expose every stored
 * property through these methods alone. Text and media references are Strings, user ids and status
 * are ints, and user flags are booleans.
 */
package io.realm;

public interface OpenCourseMessageCacheRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$user_face();
    public void realmSet$user_face(String value);
    /**
     * create_at is an int here, not a long as the lesson cache's time fields are, so it is limited
     * to 32-bit values.
     */
    public int realmGet$create_at();
    public void realmSet$create_at(int value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$voice_url();
    public void realmSet$voice_url(String value);
    public String realmGet$user_name();
    public void realmSet$user_name(String value);
    public int realmGet$user_id();
    public void realmSet$user_id(int value);
    public String realmGet$sight();
    public void realmSet$sight(String value);
    public String realmGet$user_description();
    public void realmSet$user_description(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$video();
    public void realmSet$video(String value);
    public String realmGet$voice_length();
    public void realmSet$voice_length(String value);
    public String realmGet$localPath();
    public void realmSet$localPath(String value);
    public boolean realmGet$user_is_admin();
    public void realmSet$user_is_admin(boolean value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public boolean realmGet$user_is_famous();
    public void realmSet$user_is_famous(boolean value);
}

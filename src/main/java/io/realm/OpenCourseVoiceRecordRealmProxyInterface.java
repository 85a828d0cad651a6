/*
 * Declares paired getters and setters for a voice record's id, URL and length, all three held as
 * Strings.
 */
package io.realm;

public interface OpenCourseVoiceRecordRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$voice_url();
    public void realmSet$voice_url(String value);
    public String realmGet$voice_length();
    public void realmSet$voice_length(String value);
}

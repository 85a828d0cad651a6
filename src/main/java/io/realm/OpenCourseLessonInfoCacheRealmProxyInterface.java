/*
 * Declares the accessor contract for one cached lesson record: each stored property has a
 * realmGet$ reader paired with a realmSet$ writer of the same Java type, so an implementing class
 * can route every read and write of the record through these methods. Values span String, int,
 * long, float and boolean. Only the String accessors can hand back null; the primitive ones always
 * yield a value.
 */
package io.realm;

public interface OpenCourseLessonInfoCacheRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$enroll_info();
    public void realmSet$enroll_info(String value);
    public String realmGet$tutor_description();
    public void realmSet$tutor_description(String value);
    public String realmGet$tutor_face();
    public void realmSet$tutor_face(String value);
    /**
     * Primitive int, unlike the String id above, so a missing tutor id cannot be signalled by
     * null.
     */
    public int realmGet$tutor_id();
    public void realmSet$tutor_id(int value);
    public String realmGet$tutor_name();
    public void realmSet$tutor_name(String value);
    public boolean realmGet$is_submit_assignment();
    public void realmSet$is_submit_assignment(boolean value);
    public String realmGet$info();
    public void realmSet$info(String value);
    public boolean realmGet$is_have_assignment();
    public void realmSet$is_have_assignment(boolean value);
    public long realmGet$assignment_end_time();
    public void realmSet$assignment_end_time(long value);
    public String realmGet$counts();
    public void realmSet$counts(String value);
    /**
     * score and star are floats, and this interface places no range on either value.
     */
    public float realmGet$score();
    public void realmSet$score(float value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public float realmGet$star();
    public void realmSet$star(float value);
    public long realmGet$start_time();
    public void realmSet$start_time(long value);
    public String realmGet$banner();
    public void realmSet$banner(String value);
    /**
     * enroll_price is a String rather than a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    public String realmGet$enroll_price();
    public void realmSet$enroll_price(String value);
    public String realmGet$course_id();
    public void realmSet$course_id(String value);
    public boolean realmGet$is_have_mark();
    public void realmSet$is_have_mark(boolean value);
    public boolean realmGet$tutor_is_admin();
    public void realmSet$tutor_is_admin(boolean value);
    public boolean realmGet$is_enrolled();
    public void realmSet$is_enrolled(boolean value);
    public boolean realmGet$is_recorded();
    public void realmSet$is_recorded(boolean value);
    public boolean realmGet$tutor_is_famous();
    public void realmSet$tutor_is_famous(boolean value);
    public boolean realmGet$is_have_ask();
    public void realmSet$is_have_ask(boolean value);
}

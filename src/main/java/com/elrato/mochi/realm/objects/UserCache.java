/*
 * Holds one user's profile as a Realm record on the device, and lets it be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order: id, name, face, the two counts, the five flags as bytes, then the five
 * strings. Android uses CREATOR to rebuild an instance from that parcel. Most fields are public
 * and also have getters and setters. home_url, phone and title are private and are reached only
 * through their accessors.
 */
package com.elrato.mochi.realm.objects;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 缓存到本地的用户数据
 */

public class UserCache extends RealmObject implements Parcelable {


    /**
     * id is the unique key. As an int it stays 0 until it is set, so two unset instances would
     * share the key 0.
     */
    @PrimaryKey
    public int id;
    public String name;         //用户名
    public String face;         //用户头像
    public int posts_number;      //发布数
    public int follows_number;    //粉丝数
    public boolean permission_recommend_post;      //是否可推荐帖子
    public boolean followed;                    //是否被我关注
    public boolean followme;                    //是否关注我（是否已是粉丝）
    public boolean is_famous;                 //是否已登记为名人
    public boolean is_admin;              //是否为管理员
    public String description;                //描述
    public String city;
    private String home_url;
    private String phone;
    private String title;

    /**
     * No-argument constructor used by Realm. The flags are set to false, which matches their Java
     * default.
     */
    public UserCache(){
        permission_recommend_post = false;
        followed = false;
        followme = false;
        is_famous = false;
        is_admin = false;
    }

    /**
     * Rebuilds a user from a parcel written by writeToParcel. The reads follow the exact write
     * order, so adding or moving a field in only one of the two places shifts every value after
     * it. The false assignments at the top are replaced by the values read below.
     */
    protected UserCache(Parcel in) {
        permission_recommend_post = false;
        followed = false;
        followme = false;
        is_famous = false;
        is_admin = false;
        id = in.readInt();
        name = in.readString();
        face = in.readString();
        posts_number = in.readInt();
        follows_number = in.readInt();
        // Each flag was written as one byte, 1 for true and 0 for false. A nonzero byte reads back
        // as true.
        permission_recommend_post = in.readByte() != 0;
        followed = in.readByte() != 0;
        followme = in.readByte() != 0;
        is_famous = in.readByte() != 0;
        is_admin = in.readByte() != 0;
        // The five strings come after the five flag bytes. writeString and readString carry a null
        // value through as null.
        description = in.readString();
        city = in.readString();
        home_url = in.readString();
        phone = in.readString();
        title = in.readString();
    }





    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public int getPosts_number() {
        return posts_number;
    }

    public int getFollows_number() {
        return follows_number;
    }

    public boolean isPermission_recommend_post() {
        return permission_recommend_post;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isFollowme() {
        return followme;
    }

    public boolean is_famous() {
        return is_famous;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public String getDescription() {
        return description;
    }

    public String getCity() {
        return city;
    }

    public String getHome_url() {
        return home_url;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setPosts_number(int posts_number) {
        this.posts_number = posts_number;
    }

    public void setFollows_number(int follows_number) {
        this.follows_number = follows_number;
    }

    public void setPermission_recommend_post(boolean permission_recommend_post) {
        this.permission_recommend_post = permission_recommend_post;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowme(boolean followme) {
        this.followme = followme;
    }

    public void setIs_famous(boolean is_famous) {
        this.is_famous = is_famous;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }




    /**
     * Returns 0 because the parcel holds only ints, bytes and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, and the flags argument is
     * not used. For example, is_famous true and is_admin false are written as bytes 1 then 0,
     * which read back as true and false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(face);
        dest.writeInt(posts_number);
        dest.writeInt(follows_number);
        dest.writeByte((byte) (permission_recommend_post ? 1 : 0));
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeByte((byte) (followme ? 1 : 0));
        dest.writeByte((byte) (is_famous ? 1 : 0));
        dest.writeByte((byte) (is_admin ? 1 : 0));
        dest.writeString(description);
        dest.writeString(city);
        dest.writeString(home_url);
        dest.writeString(phone);
        dest.writeString(title);
    }

    /**
     * Android calls createFromParcel to rebuild a UserCache through the protected constructor. It
     * calls newArray to size arrays of them, so newArray(3) gives three null slots.
     */
    public static final Creator<UserCache> CREATOR = new Creator<UserCache>() {
        @Override
        public UserCache createFromParcel(Parcel in) {
            return new UserCache(in);
        }

        @Override
        public UserCache[] newArray(int size) {
            return new UserCache[size];
        }
    };
}

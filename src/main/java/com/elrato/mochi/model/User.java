/*
 * Describes a user profile with follow state and privilege flags, and can be passed between
 * components as a Parcelable. It also maps user ids to chat user names and back.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.core.Config;

import java.util.ArrayList;

public class User implements Parcelable {
	public int id;
	public String name;
	public String face;
	public int posts_number;
	public int follows_number;
	public ArrayList<String> posts;
	public boolean permission_recommend_post = false;
	public boolean followed = false;
	public boolean followme = false;
	public boolean is_famous = false;
	public boolean is_admin = false;
	public String description;
	public String city;
	private String title;
	private String home_url;
	private String phone;
	private int ctime;

	public User() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field means
	 * changing both methods the same way.
	 */
	protected User(Parcel in) {
		id = in.readInt();
		name = in.readString();
		face = in.readString();
		posts_number = in.readInt();
		follows_number = in.readInt();
		// Booleans travel as single bytes; any nonzero byte reads as true.
		permission_recommend_post = in.readByte() != 0;
		followed = in.readByte() != 0;
		is_famous = in.readByte() != 0;
		is_admin = in.readByte() != 0;
		description = in.readString();
		city = in.readString();
		phone = in.readString();
		ctime = in.readInt();
	}

	public int getCtime(){
		return ctime;
	}

	public String getTitle(){
		return title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	public void setFollowme(boolean followme) {
		this.followme = followme;
	}

	public int getPosts_number() {
		return posts_number;
	}

	public ArrayList<String> getPosts() {
		return posts;
	}
	public boolean is_famous() {
		return is_famous;
	}
	public void setIs_famous(boolean is_famous) {
		this.is_famous = is_famous;
	}
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAdmin() {
		return is_admin;
	}

	public void setIsAdmin(boolean admin) {
		is_admin = admin;
	}

	/**
	 * Admins and famous users may recommend posts even when the explicit permission flag is false.
	 */
	public boolean hasRecommendPermission() {
		return is_admin || is_famous || permission_recommend_post;
	}

	public void setRecommendPermission(boolean permission) {
		this.permission_recommend_post = permission;
	}

	/**
	 * The prefix depends on the build mode, e.g. id 42 gives "dev_42" in debug mode and "user_42"
	 * otherwise.
	 */
	public static String getChatUserNameById(int id) {
		if (Config.isDebugMode())
			return "dev_" + id;
		else
			return "user_" + id;
	}

	/**
	 * Parses only the text after the last underscore, so "dev_42" and "user_42" both give 42.
	 * Without an underscore, lastIndexOf returns -1, so the whole string is parsed. Non-numeric
	 * text throws NumberFormatException, and null throws NullPointerException.
	 */
	public static int getIdByChatUserName(String chatusername) throws NumberFormatException {
		return Integer.parseInt(chatusername.substring(chatusername.lastIndexOf("_") + 1));
	}

	/**
	 * True only when this user follows the current user and the current user follows this user.
	 */
	public boolean isMutualFollow() {
		return followed && followme;
	}

	public String getPhone(){
		return phone;
	}

	public void setPhone(String phone){
		this.phone = phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(face);
		parcel.writeInt(posts_number);
		parcel.writeInt(follows_number);
		parcel.writeByte((byte) (permission_recommend_post ? 1 : 0));
		parcel.writeByte((byte) (followed ? 1 : 0));
		parcel.writeByte((byte) (is_famous ? 1 : 0));
		parcel.writeByte((byte) (is_admin ? 1 : 0));
		parcel.writeString(description);
		parcel.writeString(city);
		parcel.writeString(phone);
		parcel.writeInt(ctime);
	}

	/**
	 * Android uses this to rebuild a User from a Parcel and to create typed arrays of them.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

		@Override
		public User createFromParcel(Parcel parcel) {
			return new User(parcel);
		}

		@Override
		public User[] newArray(int i) {
			return new User[i];
		}
	};

	/**
	 * List and Array are non-generic subclasses, so the User element type is fixed in the class
	 * signature itself.
	 */
	public static class List extends ArrayList<User> {

	}

	public static class Array extends ArrayList<User> {

	}

}

/*
 * Holds one post being composed: its text, local image paths and server addresses, server image
 * id, font and source, plus mentioned users and share flags. ORMLite stores the annotated fields
 * in the publish table, while Parcelable lets the same object pass between Android components. The
 * two mechanisms cover different field sets.
 */
package com.elrato.mochi.orm;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elrato.mochi.model.User;

import java.util.List;

@DatabaseTable(tableName = "publish")
public class PublishModel implements Parcelable {

	/**
	 * Not written to the Parcel, so an unparceled copy has _id 0 and no longer points at its row.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	public int _id;

	/**
	 * 文字内容
	 */
	@DatabaseField
	public String content;

	/**
	 * 原图大图路径
	 */
	@DatabaseField
	public String largeImgPath;

	/**
	 * 原图小图路径
	 */
	@DatabaseField
	public String scaledImgPath;

	/**
	 * 原图小图服务器地址
	 */
	@DatabaseField
	public String scaledImgUrl;

	/**
	 * 原图大图服务器地址
	 */
	@DatabaseField
	public String largeImgUrl;

	/**
	 * 原图的服务器ID
	 */
	@DatabaseField
	public int serverID;

	/**
	 * 使用的字体
	 */
	@DatabaseField
	public String font;

	@DatabaseField
	public String source;

	// add share options
	private boolean[] share;

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	/**
	 * Not a database column; it crosses a Parcel through writeList and readArrayList.
	 */
	private List<User> atUsers;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLargeImgPath() {
		return largeImgPath;
	}

	public void setLargeImgPath(String largeImgPath) {
		this.largeImgPath = largeImgPath;
	}

	public String getScaledImgPath() {
		return scaledImgPath;
	}

	public void setScaledImgPath(String scaledImgPath) {
		this.scaledImgPath = scaledImgPath;
	}

	public String getScaledImgUrl() {
		return scaledImgUrl;
	}

	public void setScaledImgUrl(String scaledImgUrl) {
		this.scaledImgUrl = scaledImgUrl;
	}

	public String getLargeImgUrl() {
		return largeImgUrl;
	}

	public void setLargeImgUrl(String largeImgUrl) {
		this.largeImgUrl = largeImgUrl;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public List<User> getAtUsers() {
		return atUsers;
	}

	public void setAtUsers(List<User> atUsers) {
		this.atUsers = atUsers;
	}

	public boolean[] getShare() {
		return share;
	}

	public void setShare(boolean[] share) {
		this.share = share;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.content);
		dest.writeString(this.largeImgPath);
		dest.writeString(this.scaledImgPath);
		dest.writeString(this.scaledImgUrl);
		dest.writeString(this.largeImgUrl);
		dest.writeInt(this.serverID);
		dest.writeString(this.font);
		dest.writeString(this.source);
		dest.writeList(this.atUsers);
	}

	public static final Parcelable.Creator<PublishModel> CREATOR = new Parcelable.Creator<PublishModel>() {
		public PublishModel createFromParcel(Parcel source) {
			PublishModel detail = new PublishModel();
			detail.content = source.readString();
			detail.largeImgPath = source.readString();
			detail.scaledImgPath = source.readString();
			detail.scaledImgUrl = source.readString();
			detail.largeImgUrl = source.readString();
			detail.serverID = source.readInt();
			detail.font = source.readString();
			detail.source = source.readString();
			// readArrayList needs User's class loader to rebuild the items; a null list written by
			// writeList reads back as null.
			detail.atUsers = source.readArrayList(User.class.getClassLoader());
			return detail;
		}

		public PublishModel[] newArray(int size) {
			return new PublishModel[size];
		}
	};
}

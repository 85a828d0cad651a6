package com.elrato.mochi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Each row stores one followed user. userID is unique in the table, and _id is the local key.
 */
@DatabaseTable(tableName = "FollowedUsers")
public class FollowedUser implements Serializable {
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @return the userNamePy
	 */
	public String getUserNamePy() {
		return userNamePy;
	}
	/**
	 * @param userNamePy the userNamePy to set
	 */
	public void setUserNamePy(String userNamePy) {
		this.userNamePy = userNamePy;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the userID
	 */
	public int getUserID() {
		return userID;
	}
	/**
	 * @param userID the userId to set
	 */
	public void setUserID(int userID) {
		// This also copies the server id into the local key _id. That keeps _id equal to userID,
		// so a row can be looked up by either.
		this._id = userID;
		this.userID = userID;
	}
	/**
	 * @return the userAvatar
	 */
	public String getUserAvatar() {
		return userAvatar;
	}
	/**
	 * @param userAvatar the userAvatar to set
	 */
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	/**
	 * @return the isFamous
	 */
	public boolean isFamous() {
		return isFamous;
	}
	/**
	 * @param isFamous the isFamous to set
	 */
	public void setFamous(boolean isFamous) {
		this.isFamous = isFamous;
	}
	/**
	 * @return the albumNum
	 */
	public int getAlbumNum() {
		return albumNum;
	}
	/**
	 * @param albumNum the albumNum to set
	 */
	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}
	/**
	 * @return the lastUseTime
	 */
	public long getLastUseTime() {
		return lastUseTime;
	}
	/**
	 * @param lastUseTime the lastUseTime to set
	 */
	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}
	/**
	 * allowGeneratedIdInsert keeps an explicit non-zero _id set through setUserID on insert. When
	 * _id is left at 0, the database generates one.
	 */
	@DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
	public int _id;   //本地id
	/**
	 * Inserting a second row with the same userID fails the unique constraint.
	 */
	@DatabaseField(unique=true)
	public int userID;
	@DatabaseField
	public String userName;
	@DatabaseField
	public String userNamePy;
	@DatabaseField
	public String userAvatar;
	@DatabaseField
	public boolean isFamous;
	@DatabaseField
	public boolean isAdmin;
	@DatabaseField
	public int albumNum;
	@DatabaseField
	public long lastUseTime;
	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	private static final long serialVersionUID = 1L;
	 
}

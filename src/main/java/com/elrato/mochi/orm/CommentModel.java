/*
 * ORMLite maps each instance to one row of the comments table; _id is a local generated key kept
 * apart from the id column, and status holds STATUS_IS_SYNCED or STATUS_IS_LOCAL.
 */
package com.elrato.mochi.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "comments")
public class CommentModel {
	public final static int STATUS_IS_SYNCED = 0;
	public final static int STATUS_IS_LOCAL = 1;

	/**
	 * allowGeneratedIdInsert lets an insert keep a preset _id instead of taking a generated one.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	public int _id;

	@DatabaseField
	public int id;

	@DatabaseField
	public int postid;

	@DatabaseField
	public int ctime;

	@DatabaseField
	public int status;

	@DatabaseField
	public String content;

	@DatabaseField
	public int author_id;

	/**
	 * 评论回复的id
	 */
	@DatabaseField
	public int reply_id;

	@DatabaseField
	public String author_name;

	@DatabaseField
	public String author_face;

	/**
	 * 评论回复的用户名
	 */
	@DatabaseField
	public String replied_user;

}

/*
 * Maps each like to a row of the likes table, with CommentModel's layout minus the content and
 * reply fields; status takes STATUS_IS_SYNCED (0) or STATUS_IS_LOCAL (1).
 */
package com.elrato.mochi.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "likes")
public class LikeModel {

	public final static int STATUS_IS_SYNCED = 0;
	public final static int STATUS_IS_LOCAL = 1;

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
	public int author_id;

	@DatabaseField
	public String author_name;

	@DatabaseField
	public String author_face;

}

/*
 * Maps each post to a row of the post table, keyed by a caller-supplied uuid, not a generated id.
 */
package com.elrato.mochi.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "post")
public class PostModel {

	/**
	 * Because uuid is the id column, two posts with the same uuid map to one row; the separate id
	 * field is an ordinary column.
	 */
	@DatabaseField(id = true)
	public String uuid;

	@DatabaseField
	public String id;

	@DatabaseField
	public String content;

	@DatabaseField
	public long ctime;

	@DatabaseField
	public String image;

	@DatabaseField
	public boolean is_local;

	@DatabaseField
	public boolean is_liked;

	@DatabaseField
	public int liked_number;

	@DatabaseField
	public int comments_number;

	@DatabaseField
	public int author_id;

	@DatabaseField
	public String author_name;

	@DatabaseField
	public String author_face;

	@DatabaseField
	public String segmentsJson;
}

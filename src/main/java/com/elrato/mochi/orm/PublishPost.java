/*
 * Maps one draft post to db_publish_post, keyed by a generated _id, with draftId stored in the
 * draft_id column and shares, atList and imagesList kept as strings beside three boolean share
 * flags.
 */
package com.elrato.mochi.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_publish_post")
public class PublishPost {

	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	public int _id;
	@DatabaseField
	public String content;
	@DatabaseField(columnName = "draft_id")
	public long draftId;
	@DatabaseField
	public String shares;
	@DatabaseField
	public String serverid;
	@DatabaseField
	public String atList;
	@DatabaseField
	public boolean isShareToWeibo;
	@DatabaseField
	public boolean isShareToWeixin;
	@DatabaseField
	public boolean isShareToQzone;
	@DatabaseField
	public int upStatus;
	@DatabaseField
	public String imagesList;

}

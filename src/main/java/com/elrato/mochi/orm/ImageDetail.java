/*
 * Maps each image record to the db_publish_image_detail table, keyed by a generated _id, with
 * draftId held as a long and isUploaded as an int.
 */
package com.elrato.mochi.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "db_publish_image_detail")
public class ImageDetail {

	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	public int _id;
	@DatabaseField
	public long draftId;
	@DatabaseField
	public String imagePath;
	@DatabaseField
	public String smallImageUrl;
	@DatabaseField
	public String largeImageUrl;
	@DatabaseField
	public String serverid;
	@DatabaseField
	public int isUploaded;

}

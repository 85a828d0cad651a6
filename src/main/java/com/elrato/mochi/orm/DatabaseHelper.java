/*
 * Opens one SQLite file per signed-in user, named user_<id>.db from LocalSession, and shares a
 * single helper through getHelper. onCreate builds the PublishModel, FollowedUser, PublishPost and
 * ImageDetail tables in a new file, and onUpgrade can drop and rebuild them. Table errors are
 * logged and passed to ErrorReporter instead of thrown, so callers still get a helper when a table
 * is missing.
 */
package com.elrato.mochi.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.utils.ErrorReporter;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static DatabaseHelper instance = null;

	public DatabaseHelper(Context context) {
		// Version 1 is passed here; SQLiteOpenHelper calls onCreate for a new file and onUpgrade
		// only when this number exceeds the stored one.
		super(context, "user_" + LocalSession.getInstance().getUserId() + ".db", null, 1);
	}

	/**
	 * 获取helper
	 * 
	 * @param context
	 * @return
	 */
	public static DatabaseHelper getHelper(Context context) {
		// The application context is used so the shared helper does not hold on to an Activity.
		// The helper is rebuilt when the signed-in user id changes, so its file name follows the
		// current user.
		synchronized (DatabaseHelper.class) {
			context = context.getApplicationContext();
			String name = "user_" + LocalSession.getInstance().getUserId() + ".db";
			// Example: for user 42 the name is user_42.db; if the held helper opened user_7.db, a
			// new helper replaces it, and the old one is not closed here.
			if (instance == null || !name.equals(instance.getDatabaseName())) {
				synchronized (DatabaseHelper.class) {
					if (instance == null || !name.equals(instance.getDatabaseName())) {
						instance = new DatabaseHelper(context);
					}
				}
			}
			return instance;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connection) {
		// Each table group has its own try, so a failure in one group still lets the later groups
		// be created.
		try {
			TableUtils.createTableIfNotExists(connection, PublishModel.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "创建数据库表PublishModel失败", e);
			ErrorReporter.log(e);
		}
		try {
			TableUtils.createTableIfNotExists(connection, FollowedUser.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "创建数据库表FollowedUser失败", e);
			ErrorReporter.log(e);
		}

		try {
			TableUtils.createTableIfNotExists(connection, PublishPost.class);
			TableUtils.createTableIfNotExists(connection, ImageDetail.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "创建发布数据库表失败", e);
			ErrorReporter.log(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connection, int oldVersion, int newVersion) {
		// Only a target version of 310 acts; coming from below 242 the two older tables are
		// dropped first, ignoring missing ones, then onCreate recreates any absent table.
		if (newVersion == 310) {

			if (oldVersion < 242) {
				try {
					TableUtils.dropTable(connection, PublishModel.class, true);
				} catch (SQLException e) {
					ErrorReporter.log(e);
				}

				try {
					TableUtils.dropTable(connection, FollowedUser.class, true);
				} catch (SQLException e) {
					ErrorReporter.log(e);
				}
			}

			onCreate(db, connection);
		}
	}

	public void truncateTableHD() {
	}

	public void truncateTable() {
		try {
			TableUtils.clearTable(instance.getConnectionSource(), FollowedUser.class);
		} catch (SQLException e) {
			ErrorReporter.log(e);
		}
	}

	@Override
	public void close() {
		super.close();
	}

}

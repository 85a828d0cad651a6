/*
 * Saves PublishPost drafts through the ORMLite DAO of the current user's shared DatabaseHelper.
 */
package com.elrato.mochi.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.elrato.mochi.utils.ErrorReporter;

import java.sql.SQLException;

public class PublishPostDAO {
    private Dao<PublishPost, Integer> postDao;
    private DatabaseHelper helper;

    public PublishPostDAO(Context context) {
        // A SQLException is reported and swallowed, leaving postDao null.
        try {
            helper = DatabaseHelper.getHelper(context);
            postDao = helper.getDao(PublishPost.class);
        } catch (SQLException e) {
            ErrorReporter.log(e);
        }
    }

    public long createOrUpdate(PublishPost post) {
        // The current time in milliseconds becomes the draft id and is returned even if saving
        // fails; for example, a time of 5000 ms is stored and returned as 5000.
        long time = System.currentTimeMillis();
        try {
            post.draftId = time;
            postDao.createOrUpdate(post);
        } catch (SQLException e) {
            ErrorReporter.log(e);
        }
        return time;
    }

}

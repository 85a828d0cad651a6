/*
 * Unfollows a user on the server and then deletes the matching FollowedUser row from the local
 * database, so the local list of followed users keeps step with the server.
 */
package com.elrato.mochi.network.user;

import com.j256.ormlite.dao.Dao;
import com.elrato.mochi.core.App;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.utils.ErrorReporter;

import java.sql.SQLException;

public class UnfollowRequest extends BaseRequest<BaseResponse, UserService> {
    private int user_id;

    public UnfollowRequest(int user_id) {
        super(BaseResponse.class, UserService.class);
        this.user_id = user_id;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        BaseResponse response = getService().unfollow(user_id);
        DatabaseHelper helper = DatabaseHelper.getHelper(App.getInstance().getApplicationContext());
        // getDao sits outside the try, so its SQLException propagates from loadDataFromNetwork,
        // while a failed delete below is only logged.
        Dao<FollowedUser, Integer> dao = helper.getDao(FollowedUser.class);
        try {
            // A bare object with only the user id set is passed to delete; ORMLite deletes by the
            // object's id field.
            FollowedUser followed = new FollowedUser();
            followed.setUserID(user_id);
            dao.delete(followed);
        } catch (SQLException e) {
            ErrorReporter.log(e);
        }
        return response;
    }
}

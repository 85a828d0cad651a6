/*
 * Follows a user on the server and then mirrors that in the local database. After the follow call
 * returns, it saves a FollowedUser row built from the User given to the constructor: avatar,
 * famous and admin flags, id, name and the name's pinyin.
 */
package com.elrato.mochi.network.user;

import com.j256.ormlite.dao.Dao;
import com.elrato.mochi.core.App;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseRequest;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.ui.atFriends.PinYinUtil;
import com.elrato.mochi.utils.ErrorReporter;

import java.sql.SQLException;

public class FollowRequest extends BaseRequest<BaseResponse, UserService> {
    private int user_id;
    private User user;

    /**
     * user must be non-null; its id is read here, so a null throws at construction.
     */
    public FollowRequest(User user) {
        super(BaseResponse.class, UserService.class);
        user_id = user.getId();
        this.user=user;
    }

    @Override
    public BaseResponse loadDataFromNetwork() throws Exception {
        // The network call comes first; if it throws, the local row is never written.
        BaseResponse response = getService().follow(user_id);
        DatabaseHelper helper = DatabaseHelper.getHelper(App.getInstance().getApplicationContext());
        try {
            Dao<FollowedUser, Integer> dao = helper.getDao(FollowedUser.class);
            FollowedUser followed = new FollowedUser();
            followed.setUserAvatar(user.getFace());
            followed.setFamous(user.is_famous());
            followed.setIsAdmin(user.isAdmin());
            followed.setUserID(user.getId());
            followed.setUserName(user.getName());
            followed.setUserNamePy(PinYinUtil.getPinYin(user.getName()));
            // Per ORMLite, createOrUpdate inserts the row or updates an existing one with the same
            // identifier.
            dao.createOrUpdate(followed);
        } catch (SQLException e) {
            ErrorReporter.log(e);
        }
        return response;
    }
}

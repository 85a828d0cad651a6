/*
 * Opens a private chat with the account whose id is 1. A user not logged into the app gets the
 * login prompt. If the chat SDK reports a login, the account's profile is fetched, saved as a
 * ChatUser and the chat screen is opened. Otherwise a dialog offers the chat login through
 * loginHx.
 */
package com.elrato.mochi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.easemob.chat.EMChat;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.user.UserInfoRequest;
import com.elrato.mochi.realm.objects.ChatUser;
import com.elrato.mochi.realm.objects.ChatUserRealmDao;

public class ChatUtils {

	public static void gotoChat(final Context context) {
		if (LocalSession.getInstance().hasLogin() == false) {
			App.showNeedLogin(context);
			return;
		}
		if (EMChat.getInstance().isLoggedIn()) {
			UserInfoRequest userDetailRequest = new UserInfoRequest(1);
			// The request runs asynchronously and the listener holds the passed context, so the
			// chat screen opens only when the response arrives.
			App.getInstance().getSpiceManager().execute(userDetailRequest, new RequestListener<UserInfoRequest.Response>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					App.getInstance().showToast("获取失败, 请稍后重试");
				}

				@Override
				public void onRequestSuccess(UserInfoRequest.Response response) {
					// A missing response, data or user shows an error toast and opens nothing.
					if (response != null && response.getData() != null && response.getData().getUser() != null) {
						ChatUser chatUser = new ChatUser();
						// The same name derived from id 1 is used as the chat target in the intent
						// below, which keeps the stored profile and the chat matched.
						chatUser.setUserId(User.getChatUserNameById(1));
						chatUser.setFace(response.getData().getUser().face);
						// The famous flag is stored as an int, 1 or 0.
						chatUser.setIsFamous(response.getData().getUser().is_famous() ? 1 : 0);
						chatUser.setNickName(response.getData().getUser().name);
						// The profile is saved before the activity starts, so the chat screen can
						// read its name and face.
						ChatUserRealmDao.getInstance().createOrUpdate(chatUser);
						context.startActivity(IntentFactory.createSingleChat(context, User.getChatUserNameById(1),response.getData().getUser().name));
					} else {
						App.getInstance().showToast("数据异常，请重试！");
					}
				}
			});
		} else {
			new AlertDialog.Builder(context).setTitle("提示").setMessage("您还未登录私聊账号，现在登录？").setPositiveButton("登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginHx(context);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the prompt and leaves the chat state unchanged.
					dialog.dismiss();
				}
			}).create().show();
		}
	}
	
	private static void loginHx(Context context) {
	}

}

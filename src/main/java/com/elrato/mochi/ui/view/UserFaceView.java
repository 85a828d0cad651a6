/*
 * A compound avatar view that shows a round face image with a small badge over it. init inflates
 * the layout once and adds it centred, filling this view. setUser drives the rest: it loads the
 * face URL with Glide, shows icon_v for famous users or otherwise icon_admin for admins, and can
 * install a click handler. The face URL is kept as a view tag so that a late bitmap for an older
 * URL is dropped.
 */
package com.elrato.mochi.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrato.mochi.R;
import com.elrato.mochi.model.User;
import com.elrato.mochi.ui.image.LargeImageActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFaceView extends LinearLayout {

	private Context context;
	private CircleImageView userFace;// 用户头像
	private ImageView userFaceV;// 大V标签
	/**
	 * The user from the last setUser call. The click handler reads it at click time, so a click
	 * opens whichever user is current then.
	 */
	private User user;

	public UserFaceView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public UserFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

		// The layout is inflated without a parent, so its root layout params are ignored and the
		// params built below set its size.
		View view = LayoutInflater.from(context).inflate(R.layout.view_user_face,null);

		userFace = (CircleImageView) view.findViewById(R.id.user_face_civ);
		userFaceV = (ImageView) view.findViewById(R.id.user_face_iv_v);

		removeAllViews();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		addView(view, params);
	}

	public void setUser(User user, boolean isFaceClickable) {
		this.user = user;
		// A null user leaves the face, badge and click handler as they were.
		if (user != null) {
			setFace(user.getFace());
			boolean isFamous = user.is_famous();
			setIsfamous(isFamous);
			setUserID(user.getId(), isFaceClickable);
			// Famous takes priority. A user who is both famous and admin keeps icon_v.
			if (!isFamous) {
				setIsAdmin(user.isAdmin());
			} 
		}
	}

	public void setFace(final String imgUrl) {

		userFace.setImageResource(R.drawable.icon_avatar);
		// The tag is set before the early returns. A bitmap still loading for an earlier URL then
		// fails the check in onResourceReady, even when the new URL is empty.
		userFace.setTag(R.id.image_tag, imgUrl);
		if (TextUtils.isEmpty(imgUrl))
			return;

		if (context == null)
			return;

		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(100, 100) {
			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

				// 仅当视图仍对应该地址时才设置，避免复用时错位
				String tag = (String) userFace.getTag(R.id.image_tag);
				if (imgUrl.equals(tag)) {
					userFace.setImageBitmap(bitmap);
				}
			}
		};

		Glide.with(context.getApplicationContext())
				.asBitmap()
				.load(imgUrl)
				.fitCenter()
				.placeholder(R.drawable.icon_avatar)
				.error(R.drawable.icon_avatar)
				.into(target);
	}

	public void setIsfamous(boolean isfamous) {

		if (isfamous) {
			setIcon(R.mipmap.icon_v);
			userFaceV.setVisibility(VISIBLE);
		} else {
			userFaceV.setVisibility(GONE);
		}
	}

	public void setIsAdmin(boolean isadmin) {

		if (isadmin) {
			setIcon(R.mipmap.icon_admin);

			userFaceV.setVisibility(VISIBLE);
		} else {
			userFaceV.setVisibility(GONE);
		}
	}

	private void setIcon(int imageID) {
		ViewGroup.LayoutParams layoutParams = userFaceV.getLayoutParams();
		// The badge is sized from this view's own layout width and height, so those must be pixel
		// sizes. For example, a width of 90 gives 90 / 3.1415926 = 28.6, cast down to 28.
		layoutParams.width = (int) (this.getLayoutParams().width / 3.1415926);
		layoutParams.height = (int) (this.getLayoutParams().height / 3.1415926);
		userFaceV.setLayoutParams(layoutParams);
		userFaceV.setImageResource(imageID);
	}

	public void setUserID(final int userID, boolean isClickable) {
		// Returning here leaves any listener from an earlier call in place.
		if (!isClickable) {
			return;
		}
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a user ID of 0 opens the face in LargeImageActivity. Any other ID does
				// nothing on click.
				if (userID == 0) {
					context.startActivity(new Intent(context,
							LargeImageActivity.class)
							.putExtra("image", user.getFace())
							.putExtra("large_image", user.getFace())
							.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
				}
			}
		});
	}
	public User getUser(){
		return user;
	}
	public ImageView getImageView(){
		return userFaceV;
	}
}

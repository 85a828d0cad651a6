/*
 * Carries a note as a type code plus a param string and turns it into navigation inside or outside
 * the app. runAction chooses a target by type: the link router, an in-app web view, a WeChat mini
 * program, a uni mini-app, or a fallback web page. toNativeByUrl maps links on the links.example
 * host to activity intents using their first two path segments and their query parameters. For the
 * subscribe-live action it builds a nested SystemNote inside a LiveRemind and shows it with
 * showLive. That dialog's button runs the nested note, so control can pass through runAction
 * again.
 */
package com.elrato.mochi.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.uni.UniStartManager;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.McLog;
import com.elrato.mochi.utils.PermissionPageUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import io.reactivex.functions.Consumer;

public class SystemNote implements Serializable {

	private String title;
	private String message;
	/**
	 * Chooses the branch in runAction; any value other than the ACTION_ constants falls to the
	 * default web page branch.
	 */
	private int type;
	private String param;
	/**
	 * Read only by the mini program branches, as the WeChat userName or as the uni app id.
	 */
	private String appid;
	public static final int ACTION_SHOW_TEXT = 0;
	public static final int ACTION_OPEN_URL = 1;
	public static final int ACTION_WEB_URL = 2;//应用内 web页面
	public static final int ACTION_APPLET = 3;//小程序
	public static final int ACTION_UNI_APPLET = 4;//应用内 UNI小程序


	/**
	 * Has no setter here and is only read through getNo_notice.
	 */
	private boolean no_notice;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setParam(String params) {
		this.param = params;
	}

	public int getType(){
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getParams() {
		return param;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public boolean getNo_notice() {
		return no_notice;
	}

	//调到某场景
	public void runAction(Context context) {
		runAction(context, false, false);
	}

	/**
	 * Returns before the stat event when context or param is null. Only the web branches build an
	 * intent; the other branches launch their targets themselves. Set newTask when context may not
	 * be an Activity, because Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from
	 * such a context.
	 */
	public void runAction(Context context, boolean newTask, boolean fromNote) {
		if(context == null)return;
		if (param == null)return;
		Intent intent = null;
		switch (type) {
			case ACTION_OPEN_URL:
				// The boolean result is ignored. If param is not a recognised link and fromNote is
				// false, nothing opens.
				toNativeByUrl(context, param, fromNote);
				break;
			case ACTION_WEB_URL:
				intent = IntentFactory.createWebViewIntent(context, param);
				break;
			case ACTION_APPLET:
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
				// Without WeChat installed this branch does nothing and shows no message.
				if (api.isWXAppInstalled()) {
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = appid;
					req.path = param;
					req.miniprogramType = 0;
					api.sendReq(req);
				}
				break;
			case ACTION_UNI_APPLET:
				UniStartManager.startApp(context, appid, param);
				break;
			default:
				try {
					// Param is URL-encoded so that it stays one query value, e.g. "a b&c" becomes
					// "a+b%26c". If encoding throws, intent stays null and nothing starts, but the
					// stat event is still sent.
					intent = IntentFactory.createWebViewIntent(context, "https://notes.example/systemNote/?type=" + type + "&param=" + URLEncoder.encode(param, "utf-8"));
				} catch (Exception e) {
					//ignore
				}
				break;
		}
		if (intent != null) {
			if (newTask)
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// Logged for every branch that gets past the null checks, even when nothing was opened.
		Stat.event(context, "本地跳转", "跳转[" + type + "," + param + "]");
	}

	public static boolean toNativeByUrl(Context context, String value) {
		return toNativeByUrl(context, value, false);
	}

	/**
	 * Returns true only when it starts an activity or reaches the live-dialog branch. A link that
	 * does not match still opens a web view when fromNote is set, yet returns false. The prefix
	 * check runs on the trimmed value, but Uri.parse gets the untrimmed one.
	 */
	public static boolean toNativeByUrl(Context context, String value, boolean fromNote) {
		if (TextUtils.isEmpty(value))
			return false;
		McLog.e("SystemNote", value);
		Pattern pattern = Pattern
				.compile("http(s?)://links.example/");
		if (pattern.matcher(value.trim())
				.lookingAt()) {
			Uri uri = Uri.parse(value);
			List<String> segments = uri.getPathSegments();
			String id, courseId;
			if (segments.size() > 1) {
				String type = segments.get(0);
				String action = segments.get(1);
				id = uri.getQueryParameter("id");
				String[] splits = action.split("\\.");
				if (TextUtils.isEmpty(type))
					return false;
				switch (type) {
					case "user":
						// An id query parameter wins. Otherwise the text before the first dot of
						// the action is used, but only when the action contains a dot: "123.html"
						// gives "123". A plain "123" leaves id null, and parseInt then throws, so
						// the method returns false.
						if (TextUtils.isEmpty(id) && splits.length > 1)
							id = splits[0];
						int userId;
						try {
							userId = Integer.parseInt(id);
						} catch (NumberFormatException e) {
							return false;
						}
						context.startActivity(IntentFactory.createPersonalPageIntent(context, userId));
						return true;
					case "post":
						if (TextUtils.isEmpty(id) && splits.length > 1)
							id = splits[0];
						int postId;
						try {
							postId = Integer.parseInt(id);
						} catch (NumberFormatException e) {
							return false;
						}
						context.startActivity(IntentFactory.createPostDetailIntent(context, postId));
						return true;
					case "weixin-course":
						if (TextUtils.isEmpty(action))
							return false;
						// The action must match exactly; an unknown action reaches the break and
						// returns false.
						switch (action) {
							case "lesson-view":
								// Uses the id query parameter, else courseId. A bad class_id
								// leaves subscription at 0 and keeps courseId, because courseId is
								// set before the parse.
								courseId = id;
								int subscription = 0;
								String class_id = uri.getQueryParameter("class_id");
								try {
									if (TextUtils.isEmpty(id))
										courseId = uri.getQueryParameter("courseId");
									if (!TextUtils.isEmpty(class_id)) {
										subscription = Integer.parseInt(class_id);
									}
								} catch (Exception e) {
									// ignore
								}
								int lessonStep = 0;
								try {
									String tmp = uri.getQueryParameter("type");
									if (!TextUtils.isEmpty(tmp)) {
										lessonStep = Integer.parseInt(tmp);
									}
								} catch (Exception e) {
									// ignore
								}
								// The last argument is 5 when called from a note and 4 otherwise,
								// the same pair as in the record case.
								context.startActivity(IntentFactory.createCourseInfo(context, courseId, lessonStep, subscription,
										fromNote ? 5 : 4));
								return true;
							case "assignment-review":
								context.startActivity(IntentFactory.createOpenCourseAssignmentReview(context, id));
								return true;
							case "record":
								int record_id = 0;
								try {
									// The record id comes from the class_id query parameter and
									// defaults to 0 when it is missing or not numeric.
									String tmp = uri.getQueryParameter("class_id");
									if (!TextUtils.isEmpty(tmp)) {
										record_id = Integer.parseInt(tmp);
									}
								} catch (Exception e) {
									// ignore
								}
								context.startActivity(IntentFactory.createOpenCourseRecord(context, id, record_id,
										fromNote ? 5 : 4));
								return true;
							case "recharge":
								context.startActivity(IntentFactory.createOpenCourseDeposit(context));
								return true;
							case "subscribe-live":
								try {
									String image = uri.getQueryParameter("image");
									String desc = uri.getQueryParameter("desc");
									String button_name = uri.getQueryParameter("button_name");

									// A missing or non-numeric type makes parseInt throw, so no
									// dialog appears, but the case still returns true.
									int note_type = Integer.parseInt(uri.getQueryParameter("type"));
									String appid = uri.getQueryParameter("appid");
									String param = uri.getQueryParameter("param");
									LiveRemind liveRemind = new LiveRemind();
									liveRemind.setImage(image);
									liveRemind.setButton_name(button_name);
									liveRemind.setDesc(desc);
									SystemNote systemNote = new SystemNote();
									systemNote.setType(note_type);
									systemNote.setAppid(appid);
									systemNote.setParam(param);
									liveRemind.setSystem_note(systemNote);
									showLive(context, liveRemind);
								} catch (Exception e) {
									//ignore
								}
								return true;
						}
						break;
					case "video-collection":
						if (TextUtils.isEmpty(action))
							return false;
						switch (action) {
							case "video-detail":
								context.startActivity(IntentFactory.createOpenCourseVideoDetails(context, id));
								return true;
							case "video":
								context.startActivity(IntentFactory.createOpenCourseVideo(context, id));
								return true;
						}
						break;
				}
			}
		} else if (fromNote) {
			// A link outside the host is opened as a web page only when called from a note.
			context.startActivity(IntentFactory.createWebViewIntent(context, value));
		}
		return false;
	}

	/**
	 * Builds a dialog that is 80% of the screen width, e.g. 864 px on a 1080 px screen. It cannot
	 * be cancelled, so only the close button and the action button dismiss it. The title falls
	 * back to fixed text when the LiveRemind has none.
	 */
	public static void showLive(Context context, LiveRemind live) {
		Stat.event(context, "直播提醒", "展示直播提醒");
		View view = View.inflate(context, R.layout.dialog_live_remind, null);

		final MyCustomDialog liveRemindDialog = new MyCustomDialog(context,
				(int) ((ScreenUtil.getScreenWidth(context) * 0.8f)), 0, view, R.style.dialog);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView desc = (TextView) view.findViewById(R.id.tv_desc);
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		RTextView btnCommit = (RTextView) view.findViewById(R.id.btn_commit);
		title.setText(TextUtils.isEmpty(live.getTitle()) ? "-  今日直播  -" : live.getTitle());
		desc.setText(live.getDesc());
		btnCommit.setText(live.getButton_name());
		Glide.with(context).load(live.getImage()).into(image);
		image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Stat.event(context, "直播提醒", "长按保存直播海报");
				// Saving the poster needs an RxPermissions host, so a long press does nothing when
				// context is not a BaseActivity. The listener returns false, so the long click is
				// not consumed.
				if (context instanceof BaseActivity) {
					new RxPermissions((BaseActivity) context)
							.request("android.permission.WRITE_EXTERNAL_STORAGE")
							.subscribe(new Consumer<Boolean>() {
								@Override
								public void accept(Boolean granted) throws Exception {
									if (granted) {
										if (!TextUtils.isEmpty(live.getImage()))
											DownLoadDictionaryUtils.load((BaseActivity) context, live.getImage(), "", "");
									} else {
										SystemNote.showPermissionSettingsDialog(context, "读写存储卡", "下载大图到存储卡需要读写存储卡权限");
									}
								}
							});
				}
				return false;
			}
		});
		view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (liveRemindDialog != null)
					liveRemindDialog.dismiss();
				Stat.event(context, "直播提醒", "点击关闭直播提醒");
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (liveRemindDialog != null)
					liveRemindDialog.dismiss();
				Stat.event(context, "直播提醒", "点击按钮");
				if (live.getSystem_note() != null) {
					try {
						// Runs with newTask and fromNote both true. Exceptions are reported rather
						// than thrown, because this runs inside a click handler.
						live.getSystem_note().runAction(context, true, true);
					} catch (Exception e) {
						ErrorReporter.log(e);
					}
				}
			}
		});
		liveRemindDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		liveRemindDialog.setCancelable(false);
		liveRemindDialog.show();
	}

	/**
	 * The message is the permission name, a blank line, then desc, or a default sentence when desc
	 * is empty. Only the name is coloured red: for a five-character name the span covers 0 to 5.
	 * "Later" just closes the dialog; "Settings" opens the app's permission page.
	 */
	public static void showPermissionSettingsDialog(final Context context, String permissionName, String desc) {
		String msg = permissionName + "\n\n";
		msg += TextUtils.isEmpty(desc) ? "为了避免影响您的正常使用，请您打开" + permissionName + "权限" : desc;
		SpannableString spannableString = new SpannableString(msg);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
		spannableString.setSpan(foregroundColorSpan, 0, permissionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		new AlertDialog.Builder(context).setCancelable(false).setTitle("缺少必要权限").setMessage(spannableString)
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				PermissionPageUtils.getInstance().jumpPermissionPage(context);
			}

		}).show();
	}
}

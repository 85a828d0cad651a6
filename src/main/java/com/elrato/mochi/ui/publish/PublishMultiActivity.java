/*
 * Composes an image post with text, emoji, mentions and #topic# tags, either as a new post or as
 * an edit of an existing one. Intent extras seed the static image list and the text field. The
 * grid adapter shows that list, and camera and gallery results change it, while a text watcher
 * intercepts typed @ and # and tracks the 500-character limit. Publishing runs doPublish, which
 * checks the network, then checkHasTopics, which parses topics into addedTopics, then publish,
 * which stores draft rows locally, records topics in Realm, queues one PublishJob per image and
 * finishes. Edit mode sends an UpdatePostRequest instead, and onCreate must call init, initView
 * and initData in that order.
 */
package com.elrato.mochi.ui.publish;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.rxbinding3.view.RxView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.event.PublishMultiEvent;
import com.elrato.mochi.event.PublishRefreshEvent;
import com.elrato.mochi.event.RefreshTimeLineEvent;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.post.UpdatePostRequest;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.orm.ImageDetail;
import com.elrato.mochi.orm.PublishPost;
import com.elrato.mochi.orm.PublishPostDAO;
import com.elrato.mochi.realm.objects.RecentTopics;
import com.elrato.mochi.ui.atFriends.AtListActivity;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.AlbumGridView;
import com.elrato.mochi.ui.view.FacesView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.ChatFace;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.KeyBoardUtil;
import com.elrato.mochi.utils.McLog;
import com.elrato.mochi.utils.ProviderUtil;
import com.elrato.mochi.utils.PublishJob;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishMultiActivity extends BaseActivity {
	/**
	 * Static list of image paths shared by the grid adapter, this screen and the screens it
	 * starts; it outlives the activity, so it is cleared in onDestroy and on confirmed exit, and
	 * initData appends to whatever it still holds.
	 */
	public static ArrayList<String> mDataList = new ArrayList<>();
	protected EditText contentEt;
	protected AlbumGridView picsGv;
	protected ImagePublishAdapter mAdapter;

	protected TextView curTextNum;
	/**
	 * Set by the text watcher once the text passes 500 characters; publish and doEdit refuse to
	 * continue while it is true.
	 */
	protected boolean isTextOverloaded = false;

	protected LinearLayout editTopicBtn;
	protected FacesView facesView;
	protected LinearLayout switchInputBtn;
	protected TextView switchInputBtnTv;
	protected ImageView switchInputBtnImg;
	protected LinearLayout atBtn;
	/**
	 * Mentioned users, filled from AtListActivity results or, in edit mode, from the post's at
	 * segments; duplicate picks are rejected through contains, which relies on FollowedUser's
	 * equals.
	 */
	protected List<FollowedUser> atUserList = new ArrayList<FollowedUser>();
	private MyProgressDialog mProgressDialog;
	private Post editPost;
	private DatabaseHelper databaseHelper;
    private String topicStr;
	public static final String TAG = "PublishMultiActivity";

	/**
	 * Each of these codes only shows a toast in the handler below; the handler's 0x2001 and 0x2002
	 * open and close the soft keyboard.
	 */
	protected static final int TEXT_OVERLOADED = 0x25001;
	protected static final int ATLEAST_ONE_PIC = 0x25002;
	protected static final int NO_NET_CONNECTION = 0x25003;
	protected static final int IMAGE_LIMITED = 0x25004;
	public static final int TOPIC_LIMITED = 0x25005;

	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;
	/**
	 * Non-zero when a saved draft is reopened; publish then deletes that draft's rows, appends its
	 * earlier at users and writes upStatus 1.
	 */
	private long lastDraftId;
	private int entrance_type;
	private String lastText;
	private List<User> lastAtUsers;
	/**
	 * File path handed to the camera in takePhoto and read back when request 0x101 returns; it
	 * stays empty until a photo has been started.
	 */
	private String takePicturePath = "";
	private boolean isEditMode = false;
	/**
	 * Topics found by getTopicList as "#name#" strings with their match offsets; the list is
	 * rebuilt on every getTopicList call.
	 */
	private List<TopicWithLocation> addedTopics = new ArrayList<>();
	/**
	 * Returns true for every message, so unknown codes are consumed without effect.
	 */
	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0x2001:
				openKeyBoard();
				break;
			case 0x2002:
				closeKeyboard();
				break;
			case TEXT_OVERLOADED:
				showTip("您的文字超出了字数限制");
				break;
			case ATLEAST_ONE_PIC:
				showTip("请至少选择一张图片");
				break;
			case NO_NET_CONNECTION:
				showTip("当前无网络连接");
				break;
            case IMAGE_LIMITED:
				showTip("您最多选择9张图片");
                break;
            case TOPIC_LIMITED:
            	showTip("您最多可加入3个话题");
				break;
			}
			return true;
		}
	});

	private Realm realm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_multi);
		setTitle("发布作品");
		// Opened here, closed in onDestroy, and used by publish for its asynchronous topic
		// transaction.
		realm = Realm.getDefaultInstance();
		// The order matters: init sets isEditMode, which initView passes to the adapter, and
		// initView looks up contentEt, which initData writes into.
		init();
		initView();
		initData();

	}

	protected void init(){
		databaseHelper = DatabaseHelper.getHelper(this);
		isEditMode = getIntent().getBooleanExtra("isEditMode", false);
		// Zero means the screen was not opened from a draft.
		lastDraftId = getIntent().getLongExtra("lastDraftId", 0);
	}

	protected void initData() {
		topicStr = getIntent().getStringExtra("topic");
		entrance_type = getIntent().getIntExtra("entrance",0);

		// A caller-supplied topic is wrapped as "#topic#" and inserted at the cursor, or appended
		// when the cursor is at or past the end; for example, topic "cat" in an empty field gives
		// "#cat#".
		if(!TextUtils.isEmpty(topicStr)){
			String insertString = "#" + topicStr + "#";
			int index = contentEt.getSelectionStart();// 获取光标所在位置
	        Editable editable = contentEt.getEditableText();
	        if (index < 0 || index >= editable.length()) {
	            editable.append(insertString);
	        } else {
	            editable.insert(index, insertString);// 光标所在位置插入文字
	        }
		}


		// setText replaces the whole field, so draft text overwrites any topic inserted just
		// above.
		if(lastDraftId != 0){
			lastText = getIntent().getStringExtra("last_text");
			if(!TextUtils.isEmpty(lastText)){
				contentEt.setText(FaceConvertUtil.getInstace().getExpressionString(this,
						lastText));
			}
			lastAtUsers = getIntent().getParcelableArrayListExtra("last_at_users");
		}
		List<String> mImageList = new ArrayList<>();
		// In edit mode the grid shows the post's large image URLs, and its click listener, set
		// earlier by initView, is removed so the picture set cannot be changed.
		if(isEditMode){
			editPost = getIntent().getParcelableExtra("editPost");
			picsGv.setOnItemClickListener(null);
			for (ImageItem item: editPost.getImages()) {
				mImageList.add(item.getLargeImage());
		}
			List<Post.Segment> segments = editPost.getSegments();
			if (segments!=null && segments.size()>0){
				// Each at segment becomes a FollowedUser; a null or non-numeric refId makes
				// parseInt throw, and that segment is logged and skipped.
				for (Post.Segment segment:
					 segments) {
					if (segment.isAt()){
						try{
							FollowedUser fu = new FollowedUser();
							fu.setUserID(Integer.parseInt(segment.getRefId()==null?"":segment.getRefId()));
							fu.setUserName(segment.getText()==null?"":segment.getText());
							atUserList.add(fu);
						}
						catch ( NumberFormatException e){
                            ErrorReporter.log(e);
						}
					}
				}
				// The text is rebuilt from segments: a topic becomes " #name# " with a colour
				// span, a mention keeps its text with another colour span, and other text passes
				// through FaceConvertUtil; for example, segments "hi" and topic "cat" give "hi
				// #cat# ".
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				for (Post.Segment segment:
						segments) {
					if (segment.isTopic()){
						if (segment.getText()!=null){
							String text = " #" + segment.getText() + "# ";
                            int startIndex = ssb.length();
                            ssb.append(text);
                            int colorRes = 0xFF1F96D3;
                            ssb.setSpan(new ForegroundColorSpan(colorRes), startIndex, ssb.length(), 0);
                        }
					}
					else if (segment.isAt()){
						String text = segment.getText();
                        int startIndex = ssb.length();
                        text = text==null?"":text;
                        ssb.append(text);
                        int colorRes = 0xFF00A0E9;
                        ssb.setSpan(new ForegroundColorSpan(colorRes), startIndex, ssb.length(), 0);
					}
					else {
						SpannableString text = FaceConvertUtil.getInstace().getExpressionString(this,segment.getText()==null?"":segment.getText());
						ssb.append(text);
					}
				}
				contentEt.setText(ssb);
			}
			else {
				contentEt.setText(FaceConvertUtil.getInstace().getExpressionString(
						this,
                        editPost.getContent()));
			}
		}
		else {
			// A new post takes its pictures from the "image_list" extra, which may be null.
			mImageList = getIntent().getStringArrayListExtra("image_list");
		}

		// The paths are appended, so entries still left in the static list stay ahead of them.
		if(mImageList !=null && mImageList.size()>0){
			mDataList.addAll(mImageList);
		}
	}

    /**
     * Null-safe count, used to tell the cell just past the last image apart from image cells.
     */
    private int getDataSize () {
	    if (mDataList == null) {
	        return 0;
        }
        else {
	        return mDataList.size();
        }
    }

	private void initView() {
		contentEt = (EditText) findViewById(R.id.publishMulti_text);
		picsGv = (AlbumGridView) findViewById(R.id.publishMulti_gv);
		picsGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList,isEditMode);
		picsGv.setAdapter(mAdapter);
		picsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A click at the position equal to the image count opens the picture source menu;
				// any other position opens the pager at that image with the whole list.
				if (id < 0)
					return;

				closeKeyboard();
				if (position == getDataSize()) {
					showPublishMenu();
				}
				else {
					Intent intent = new Intent(PublishMultiActivity.this,AllImageViewPagerActivity.class);
					intent.putExtra("image_list", mDataList);
					intent.putExtra("entrance", 1);
					intent.putExtra("current_img_position",position);
					startActivity(intent);
				}
			}
		});
		curTextNum = (TextView) findViewById(R.id.activity_publish_currentNum);
		editTopicBtn = (LinearLayout) findViewById(R.id.activity_publish_editTopicBtn);
		facesView = (FacesView) findViewById(R.id.activity_publish_facesView);
		switchInputBtn = (LinearLayout) findViewById(R.id.activity_public_switchInputBtn);
		switchInputBtnTv = (TextView) findViewById(R.id.activity_public_switchInputBtn_tv);
		switchInputBtnImg = (ImageView) findViewById(R.id.activity_public_switchInputBtn_img);
		atBtn = (LinearLayout) findViewById(R.id.activity_public_atBtn);

		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only single-character insertions are checked, so pasted text containing @ or #
				// is left alone. A typed half-width or full-width @ is removed and AtListActivity
				// is opened for request 0x1002; a typed # is removed and the keyboard is closed.
				if (start >= 0 && count ==1){
					CharSequence text = s.subSequence(start, start + count);
					if (text.toString().equals("@")||text.toString().equals("＠")) {
						contentEt.getText().delete(start, start + count);//先删除一个@符号
						closeKeyboard();//在跳转到AT界面前先关闭键盘
						Intent intent = new Intent(PublishMultiActivity.this, AtListActivity.class);
						startActivityForResult(intent, 0x1002);
					}
					else if(text.toString().equals("#")){
						contentEt.getText().delete(start, start + count);//先删除一个#符号
                        closeKeyboard();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter and flag follow the length: 0 gives the neutral colour, 1 to 500 the
				// normal colour, and above 500 the warning colour with isTextOverloaded set; for
				// example, 501 characters block publishing.
				int length = contentEt.length();
				if (length == 0) {
					isTextOverloaded = false;
					curTextNum.setTextColor(Color.parseColor("#A0A0A0"));
				} else if (length > 0 && length <= 500) {
					isTextOverloaded = false;
					curTextNum.setTextColor(Color.parseColor("#8FC31F"));
				} else if (length > 500) {
					isTextOverloaded = true;
					curTextNum.setTextColor(Color.parseColor("#C30D23"));
				}
				curTextNum.setText(String.valueOf(length));
			}
		});

		contentEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the field while the emoji panel is open switches back to the keyboard.
				if (facesView.getVisibility() == View.VISIBLE) {
					showKeyboardStatus();
					openKeyBoard();
				}
			}
		});

		switchInputBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between input modes: a visible panel gives way to the keyboard;
				// otherwise the keyboard is hidden and the panel appears after the 200 ms delay in
				// showEmojiStatus.
				if (facesView.getVisibility() == View.VISIBLE) {
					showKeyboardStatus();
					openKeyBoard();
				} else {
					showEmojiStatus();
					KeyBoardUtil.getInstance(PublishMultiActivity.this).hide();
				}
			}
		});

		facesView.setOnFaceOptionsListener(new FacesView.OnFaceClickedListener() {
			@Override
			public void onFaceSelect(ChatFace face) {
				// The face span from addFace goes in at the cursor, or is appended when the cursor
				// is at or beyond the end.
				SpannableString emojiStr = FaceConvertUtil.getInstace().addFace(
						PublishMultiActivity.this, face.getId(),
						face.getCharacter(), contentEt);
				int index = contentEt.getSelectionStart();// 获取光标所在位置
                Editable editable = contentEt.getEditableText();
                if (index < 0 || index >= editable.length()) {
                    editable.append(emojiStr);
                } else {
                    editable.insert(index, emojiStr);// 光标所在位置插入emoji
                }
			}

			@Override
			public void onFaceDelete() {
				// Deletes one character before the cursor, or, when that character is "]",
				// everything from the last "[" before the cursor, so a bracketed face code goes in
				// one press; for example, "ab[smile]" with the cursor at 9 deletes offsets 2 to 9.
				int index = contentEt.getSelectionStart();
				String text = contentEt.getText().toString();
				text = text.substring(0, index);

				if (index > 0) {
					if ("]".equals(text.substring(index - 1))) {
						int textBefore = -1;
						textBefore = text.lastIndexOf("[");
						contentEt.getText().delete(textBefore >= 0 ? textBefore : index - 1, index);
					} else {
						contentEt.getText().delete(index - 1, index);
					}
				}
			}
		});
		
		atBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				closeKeyboard();//在跳转到AT界面前先关闭键盘
				Intent intent = new Intent(PublishMultiActivity.this, AtListActivity.class);
				startActivityForResult(intent, 0x1002);
			}
		});
		
		editTopicBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This button only closes the keyboard; no activity is started from it.
				closeKeyboard();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, but super still receives every result.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0x1001) {// 编辑话题
				List<String> topicsWithLabel = data.getStringArrayListExtra("topicsWithLabel");

                int index = contentEt.getSelectionStart();// 获取光标所在位置
                Editable editable = contentEt.getEditableText();

                if (topicsWithLabel != null && topicsWithLabel.size() > 0) {

					for (int j = 0; j < addedTopics.size(); j++) {
						if (!topicsWithLabel.contains(addedTopics.get(j).getName())) {
							contentEt.getEditableText().delete(addedTopics.get(j).getStart(), addedTopics.get(j).getEnd());
							addedTopics.remove(j);
						}
					}
					for (int k = 0; k < topicsWithLabel.size(); k++) {
						for (int i = 0; i < addedTopics.size(); i++) {
							if (addedTopics.get(i).getName().equals(topicsWithLabel.get(k))) {
								topicsWithLabel.remove(k);
							}
						}
					}

					// Topics still to add go in at the cursor. They are appended at the end
					// instead when the cursor is at the end or strictly inside an existing topic's
					// offsets, so an existing tag is not split.
					if (index < 0 || index >= editable.length()) {
						for (String topic : topicsWithLabel) {
							editable.append(topic);
						}
					} else {
						boolean isTopicDuplicate = false;
						for (int k = 0; k < addedTopics.size(); k++) {
							if (index > addedTopics.get(k).getStart() && index < addedTopics.get(k).getEnd()) {
								isTopicDuplicate = true;
								break;
							}
						}
						if (isTopicDuplicate) {
							for (String topic : topicsWithLabel) {
								editable.append(topic);// 光标在已有topic内插入完整的，光标后面
							}
						} else {
							for (String topic : topicsWithLabel) {
								editable.insert(index, topic);// 光标所在位置插入新的(去掉与已有匹配)
							}
						}
					}
				}

                // Posts 0x2001 with a 200 ms delay to reopen the keyboard.
                handler.sendMessageDelayed(handler.obtainMessage(0x2001), 200);
			}
			
			else if(requestCode == 0x1002){
				// The mention is written as "＠name " with a colour span; checkAtUser later keeps
				// or drops users by searching for this exact "＠name" form, so the prefix must
				// match.
				FollowedUser fu = (FollowedUser)data.getSerializableExtra("clickedUser");
				
				if(atUserList.contains(fu)){
					App.getInstance().showToast("已经＠过此墨友");
					return;
				}
				else {
					atUserList.add(fu);
					String atStr = "＠" + fu.getUserName() + " ";
					int index = contentEt.getSelectionStart();    //获取光标所在位置
					SpannableString atString = new SpannableString(atStr);
					int colorRes = 0xFF00A0E9;
					atString.setSpan(new ForegroundColorSpan(colorRes), 0, atStr.length(), 0);
					Editable editable = contentEt.getEditableText();
					if (index < 0 || index >= editable.length()) {
						editable.append(atString);
					} else {
						editable.insert(index, atString);// 光标所在位置插入文字
					}
					handler.sendMessageDelayed(handler.obtainMessage(0x2001), 200);
				}
			}
			else if(requestCode == 0x101) {
                // A camera photo is added only while fewer than nine images are held and a path
                // was recorded; otherwise the nine-image tip is shown, even when the path is
                // empty.
                if (mDataList.size() < 9 && !TextUtils.isEmpty(takePicturePath)) {
                    mDataList.add(takePicturePath);
                    McLog.d(TAG, "TAKE_PICTURE=" + takePicturePath);
                } else {
                    handler.sendEmptyMessage(IMAGE_LIMITED);
                }
			}
			else if(requestCode == 0x102) {
				// The gallery result replaces the whole list, because the chooser was given the
				// current list as default_list; a null result leaves the list unchanged.
				List<String> list = data.getStringArrayListExtra("select_result");
				if (list != null) {
					mDataList.clear();
					for (String s : list) {
						mDataList.add(s);
						McLog.d(TAG, "PICK_PICTURE=" + s);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showTip(String text) {
		App.getInstance().showToast(text);
	}

	private void doPublish() {

		// Wi-Fi goes straight to the topic check, mobile data first asks for confirmation, and
		// with neither the no-network tip is shown.
		if (NetUtils.hasNetwork(this) && NetUtils.isWifiConnection(this)) {
			checkHasTopics();
		}
		else if (NetUtils.hasDataConnection(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("提示");
            dialog.setMessage("您当前处于非Wi-Fi环境，发布图片将消耗较大的流量，是否继续？");
            dialog.setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkHasTopics();
                }
            });
            dialog.setNegativeButton("取消", null);
            dialog.create().show();
		}
		else
			handler.sendEmptyMessage(NO_NET_CONNECTION);
	}

	private void checkHasTopics() {
		// Refreshes addedTopics from the text. One to three topics publish directly, more than
		// three show the limit tip, and none asks whether to publish without topics; the negative
		// button only dismisses the dialog.
		getTopicList(contentEt);
		if (addedTopics != null && addedTopics.size() != 0) {
			if (addedTopics.size() > 3) {
				handler.sendEmptyMessage(TOPIC_LIMITED);
			}
			else {
				publish();
			}
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("您没有添加话题，添加话题以更好的将帖子分类");
			dialog.setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					publish();
				}
			});
			dialog.setNegativeButton("添加话题", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.create().show();
		}
	}

	protected void publish() {
		// The text length is checked first, then that at least one picture is present.
		if (isTextOverloaded) {
			handler.sendEmptyMessage(TEXT_OVERLOADED);
			return;
		}
		if (mDataList.size() == 0) {
			handler.sendEmptyMessage(ATLEAST_ONE_PIC);
			return;
		}

		//将已添加的话题放入realm
		realm.executeTransactionAsync(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				// Ids start at the current time in milliseconds and rise by one per topic, so each
				// topic in the batch gets a distinct key; the name is stored without its
				// surrounding # characters, so "#cat#" becomes "cat".
				long id = System.currentTimeMillis();
				for (TopicWithLocation t : addedTopics) {
					RecentTopics recentTopics = new RecentTopics();
					recentTopics.setId(id++);
					recentTopics.setTopicName(t.getName().substring(1,t.getName().length()-1));
					realm.copyToRealmOrUpdate(recentTopics);		}
			}
		});

		// Mentions become User objects; for a draft, the draft's earlier at users are appended
		// after them.
		List<User> atusers = new  ArrayList<>();
		for (int i = 0; i < atUserList.size(); i++) {
			User u = new User();
			u.setId(atUserList.get(i).getUserID());
			u.setName(atUserList.get(i).getUserName());
			atusers.add(u);
		}

		if(lastDraftId != 0){
			if(lastAtUsers != null && lastAtUsers.size()>0){
				for(User u : lastAtUsers){
					atusers.add(u);
				}
			}
			// The draft's old post and image rows are deleted by draft id before the new post row
			// is written, so the draft is replaced rather than duplicated.
			try {
				databaseHelper.getDao(PublishPost.class).executeRaw("DELETE FROM db_publish_post WHERE draft_id = \"" + lastDraftId + "\"");
				databaseHelper.getDao(ImageDetail.class).executeRaw("DELETE FROM db_publish_image_detail WHERE draftId = \"" + lastDraftId + "\"");
			} catch (SQLException e) {
                ErrorReporter.log(e);
			}
		}

		GsonBuilder gsonBuilder = new GsonBuilder();
		// serializeNulls keeps null fields in the JSON written for at users and image paths.
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();
		PublishPost publishPost = new PublishPost();
		publishPost.atList = gson.toJson(atusers);
		publishPost.content = contentEt.getText().toString().trim();
		publishPost.imagesList = gson.toJson(mDataList);
		// upStatus is 1 when the post comes from a draft and 0 otherwise.
		if (lastDraftId !=0)
			publishPost.upStatus = 1;
		else
			publishPost.upStatus = 0;
		List<ImageDetail> imageDetailsList = new ArrayList<>();
		PublishPostDAO publishPostDao = new PublishPostDAO(this);
		// The id returned here links every ImageDetail row and every PublishJob to this post row.
		long draftId = publishPostDao.createOrUpdate(publishPost);

		try {
			// Each path gets one ImageDetail row with isUploaded 0; a SQLException stops the loop,
			// so no further images are stored or queued.
			for (String s : mDataList){
				ImageDetail imageDetail = new ImageDetail();
				imageDetail.imagePath = s;
				imageDetail.isUploaded = 0;
				imageDetail.draftId = draftId;
				imageDetailsList.add(imageDetail);
				databaseHelper.getDao(ImageDetail.class).createOrUpdate(imageDetail);
			}
		} catch (SQLException e) {
            ErrorReporter.log(e);
		}
		// There are three outcomes. A draft only posts RefreshTimeLineEvent and queues no uploads
		// here. Entrance 1000006 queues uploads and returns the image count and first path with
		// RESULT_OK. Any other entrance posts PublishMultiEvent, queues uploads and returns
		// 0x3001. The screen finishes in all three cases.
		if (lastDraftId != 0){
			EventBus.getDefault().post(new RefreshTimeLineEvent());
		}
		else if(entrance_type == 1000006){
			Intent intent = new Intent();
			intent.putExtra("size", mDataList.size());
			intent.putExtra("firstImage", mDataList.get(0));
			uploadImage(draftId,imageDetailsList,entrance_type);
			setResult(RESULT_OK, intent);
		}
		else {
			PublishMultiEvent publishMultiEvent = new PublishMultiEvent();
			publishMultiEvent.type = entrance_type;
			publishMultiEvent.publishPost = publishPost;
			publishMultiEvent.imageItems = mDataList;
			publishMultiEvent.draftId = draftId;
			EventBus.getDefault().post(publishMultiEvent);
			uploadImage(draftId,imageDetailsList,entrance_type);

			setResult(0x3001);

		}
		PublishMultiActivity.this.finish();
	}

	/**
	 * Queues one background job per image, each carrying the draft id and entrance type.
	 */
	protected void uploadImage(long draftId, List<ImageDetail> imageDetailsList, int type) {
		for (ImageDetail imageDetail :
				imageDetailsList) {
			PublishJob job = new PublishJob(draftId, imageDetail.imagePath, type);
			App.getInstance().getJobManager().addJobInBackground(job);
		}
	}


	/**
	 * Sends only text and mentions under the existing post id; the images are not part of the
	 * request.
	 */
	private void doEdit() {
		if (isTextOverloaded) {
			handler.sendEmptyMessage(TEXT_OVERLOADED);
			return;
		}
		if (mDataList.size() == 0) {
			handler.sendEmptyMessage(ATLEAST_ONE_PIC);
			return;
		}
		String content = contentEt.getText().toString();
		// Drops mentions whose text was deleted before the request is built.
		checkAtUser(content);

		Post p= new Post();
		p.setContent(content);
		List<User> atUserIDs = new  ArrayList<>();
		for (int i = 0; i < atUserList.size(); i++) {
			User u = new User();
			u.setId(atUserList.get(i).getUserID());
			u.setName(atUserList.get(i).getUserName());
			atUserIDs.add(u);
		}
		p.setAtUsers(atUserIDs);
		p.setId(editPost.getId());
		UpdatePostRequest request = new UpdatePostRequest(p);

		// Both callbacks dismiss the progress dialog when one exists. On success the local row
		// with the post's server id is deleted, RESULT_OK is set, PublishRefreshEvent(0) is posted
		// and the screen finishes. An unsuccessful response shows its error code and message, and
		// a null response changes nothing further.
		getSpiceManager().execute(request, new RequestListener<BaseResponse>() {
			@Override
			public void onRequestFailure(SpiceException arg0) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(PublishMultiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onRequestSuccess(BaseResponse arg0) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (arg0 != null) {
					if (arg0.isSuccess()) {
						Toast.makeText(PublishMultiActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
						try {
							int result =databaseHelper.getDao(PublishPost.class).executeRaw("DELETE FROM db_publish_post WHERE serverid = \"" + editPost.getId() +
									"\"");
							Log.v("xxxxx","编辑发布成功 数据库result = " + result);
						} catch (SQLException e) {
                            ErrorReporter.log(e);
						}
						setResult(RESULT_OK);
						EventBus.getDefault().post(new PublishRefreshEvent(0));
						PublishMultiActivity.this.finish();
					} else {
						try {
							App.getInstance().showToast(
									"Error Code " + arg0.getErrorCode() + ":"
											+ arg0.message);
						} catch (Exception e) {
							App.getInstance().showToast("未知错误");
                            ErrorReporter.log(e);
						}
					}
				}
			}
		});
	}
	
	private void checkAtUser(String content){
		if(atUserList != null && atUserList.size() >0){
			// Users whose "＠name" no longer appears are removed, and i-- keeps the index on the
			// next user; for example, with [A, B] and only "＠B" in the text, A is removed at i=0,
			// i drops to -1 and the loop then checks B at 0.
			for(int i=0; i<atUserList.size(); i++){
				if(!content.contains("＠" + atUserList.get(i).getUserName())){
					atUserList.remove(atUserList.get(i));
					i--;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the emoji panel, otherwise it asks to exit; either way the key is
		// consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (facesView.getVisibility() == View.VISIBLE) {
				showKeyboardStatus();
				return true;
			} else {
				showExitAlert();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(PublishMultiActivity.this);
		dialog.setTitle("提示");
		dialog.setMessage("是否退出本次编辑？");
		dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A confirmed exit clears the shared static list before finishing.
				mDataList.clear();
				finish();
			}
		});
		dialog.setNegativeButton("否", null);
		dialog.create().show();
	}

	private void showEmojiStatus() {
		// The panel appears 200 ms later, while the label and icon switch at once to the keyboard
		// option.
		facesView.postDelayed(new Runnable() {
			@Override
			public void run() {
				facesView.setVisibility(View.VISIBLE);
			}
		}, 200);
		switchInputBtnTv.setText("键盘");
		switchInputBtnImg.setImageResource(R.mipmap.publish_keyboard);
	}

	private void showKeyboardStatus() {
		facesView.setVisibility(View.GONE);
		switchInputBtnTv.setText("表情");
		switchInputBtnImg.setImageResource(R.mipmap.publish_emoji);
	}

	private void closeKeyboard() {
		// peekDecorView returns null until the window has a decor view, and nothing is hidden
		// then.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void openKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Sets the soft input mode, then forces the keyboard onto contentEt.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imm.showSoftInput(contentEt,InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid on every return, since results and other screens may have changed the
		// static list.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A popup offers camera and gallery. Tapping its root view dismisses it, and each option
	 * requests its permissions on click through RxPermissions, showing the settings dialog when
	 * any is denied.
	 */
	public void showPublishMenu() {
		// 一个自定义的布局，作为显示的内容
		View contentView = View.inflate(PublishMultiActivity.this, R.layout.publish_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		final LinearLayout tv_camera = (LinearLayout) contentView.findViewById(R.id.pickPhotoContainer_takePhoto);
		final LinearLayout tv_gallery = (LinearLayout) contentView.findViewById(R.id.pickPhotoContainer_getPhotoFromAlbum);
		contentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		RxView.clicks(tv_camera).compose(new RxPermissions(this).ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(b -> {
			if (b){
				takePhoto();
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			else showPermissionSettingsDialog("相机、读写存储卡");
		});
		RxView.clicks(tv_gallery).compose(new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(b -> {
			if (b){

                // With nine images already chosen, the gallery option does nothing and the popup
                // stays open.
                if (9 - mDataList.size() <= 0) {
                    return;
                }
                Intent intent1 = new Intent(this, ImageChooseActivityNew.class);
                intent1.putExtra("show_camera", false);
                // The chooser caps the whole selection at nine and starts from the current list.
                intent1.putExtra("max_select_count", 9);
                intent1.putExtra("select_count_mode", 1);
                if (mDataList != null && mDataList.size() > 0) {
                    intent1.putExtra("default_list", mDataList);
                }
                startActivityForResult(intent1, 0x102);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
			}
			else showPermissionSettingsDialog("读写存储卡");
		});

		// A transparent background drawable lets the focusable popup dismiss on outside touches.
		ShapeDrawable bgdDrawable = new ShapeDrawable(new OvalShape());
		bgdDrawable.getPaint().setColor(this.getResources().getColor(android.R.color.transparent));
		popupWindow.setBackgroundDrawable(bgdDrawable);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.ActionBarStyle_Transparent_TitleTextStyle);
		// 设置好参数之后再show
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	


	public void takePhoto() {
		// The target file is named by the current time in milliseconds under
		// Constants.FILE_PATH/LargeImg, and its directories are created when the file is new. Up
		// to API 23 the camera gets a file Uri, and above that a FileProvider content Uri.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		String fileName = String.valueOf(System.currentTimeMillis());
		File newFile = new File((Constants.FILE_PATH+"/LargeImg/"), fileName + ".jpg");
		if (!newFile.exists()) {
			newFile.getParentFile().mkdirs();
		}
		else {
			if(newFile.exists()){
				newFile.delete();
			}
		}
		takePicturePath = newFile.getPath();
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT<=23? Uri.fromFile(newFile): FilesProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this),newFile));
		startActivityForResult(getImageByCamera, 0x101);
	}

	@Override
	protected void onDestroy() {
		// The static list is cleared and the Realm instance closed before the base teardown.
		mDataList.clear();
		if (realm != null && !realm.isClosed()) {
			realm.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_publish, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.publish:
			closeKeyboard();
			// Edit mode creates the progress dialog once and then calls doEdit; a new post goes
			// through doPublish.
			if (isEditMode) {
				//编辑发布
				if (mProgressDialog == null) {
					mProgressDialog = new MyProgressDialog(this);
				}
				doEdit();
			} else {
				doPublish();
			}

			break;
		case android.R.id.home:
			closeKeyboard();
			showExitAlert();
			break;
		default:
			break;
		}
		return true;
	}

	private ArrayList<String> getTopicList(EditText et) {
		ArrayList<String> list = new ArrayList<String>();
		// The non-greedy match pairs # marks in order: "#a# x #b#" yields "#a#" and "#b#", and a
		// lone # is ignored. Offsets refer to the trimmed text.
		String regex = "#(.*?)#";
		String str = et.getText().toString().trim();
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		addedTopics.clear();
		while (m.find()) {
			list.add(m.group(0));
			TopicWithLocation t = new TopicWithLocation();
			t.setName(m.group(0));
			int s = m.start(0);
			t.setStart(s);
			int e = m.end(0);
			t.setEnd(e);
			addedTopics.add(t);
		}
		return list;
	}

	/**
	 * A topic string with the start and end offsets of its match; end is exclusive, as in
	 * Matcher.end.
	 */
	private class TopicWithLocation{
		private String name;
		private int start;
		private int end;

		public int getEnd() {
			return end;
		}

		public void setEnd(int end) {
			this.end = end;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getStart() {
			return start;
		}

		public void setStart(int start) {
			this.start = start;
		}
	}
}

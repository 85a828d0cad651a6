/*
 * Lets the user write a camp assignment as text plus up to nine images, taken with the camera or
 * chosen from an album picker and shown in a grid. On commit it checks the network, saves a draft
 * keyed by a timestamp id to Realm with one image row per picture, and queues one background
 * upload job per image. Upload completion events mark the matching rows as uploaded. When every
 * row of the draft is uploaded, the draft is sent with the remote image URLs, its stored status
 * becomes published or failed, and on success the activity finishes with the assignment as its
 * result. The static image path list is the state shared by the grid adapter, the activity results
 * and the publish path.
 */
package com.elrato.mochi.ui;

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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.util.NetUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.CourseUploadImageEvent;
import com.elrato.mochi.event.PublishOpenCourseAssignmentEvent;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.CommonResponse;
import com.elrato.mochi.network.camp.CampAssignmentSubmitRequest;
import com.elrato.mochi.realm.objects.OpenCourseAssignmentImageItem;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.publish.ImageChooseActivityNew;
import com.elrato.mochi.ui.view.AlbumGridView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.McLog;
import com.elrato.mochi.utils.ProviderUtil;
import com.elrato.mochi.utils.PublishLargeImageJob;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CampAssignmentPublishActivity extends BaseActivity {
	private static final String TAG = CampAssignmentPublishActivity.class.getSimpleName();
	protected EditText contentEt;
	protected TextView curTextNum;
	protected boolean isTextOverloaded = false;

	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;

	protected AlbumGridView picsGv;
	/**
	 * Static, so it outlives one instance: it is cleared in onDestroy and on confirmed exit so the
	 * next opening starts empty. The adapter is built with this same list, so changes made through
	 * either one show in the grid after a notify.
	 */
	public static ArrayList<String> mDataList = new ArrayList<>();
	protected ImagesAdapter mAdapter;

	/**
	 * Non-zero only when the intent carries a draft; zero skips restoring the text.
	 */
	private long lastDraftId;
	private String lastText;

	/**
	 * Set by takePhoto before the camera starts and read back when the result for request 257
	 * arrives; an empty value means no photo path was prepared.
	 */
	private String takePicturePath = "";

	private Realm realm;

	private MyProgressDialog mProgressDialog;

	private View commitBtn;

	/**
	 * Handed to the adapter once at construction; with false the grid shows a trailing add tile
	 * and per-image delete buttons.
	 */
	private boolean isEditMode = false;
	/**
	 * Draft id that was last handed to submitAssignment, so that later completion callbacks which
	 * also see all images uploaded do not submit the same draft again.
	 */
	private String submittedDraftId;
	private int lessonId;
	private int classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_publish);

		setTitle("发布作业");

		// Realm is opened before any view or handler can use it, and is closed in onDestroy.
		realm = Realm.getDefaultInstance();
		// Views must exist before initData, which writes the restored draft text into contentEt.
		initView();

		initData();
	}

	protected void initData() {
		lastDraftId = getIntent().getLongExtra("lastDraftId", 0);
		lessonId = getIntent().getIntExtra("id", 0);
		classId = getIntent().getIntExtra("classId", 0);

		if(lastDraftId != 0){
			lastText = getIntent().getStringExtra("last_text");
			if (!TextUtils.isEmpty(lastText)) {
				// Stored draft text is passed through FaceConvertUtil before it is shown, rather
				// than set raw.
				contentEt.setText(FaceConvertUtil.getInstace().getExpressionString(CampAssignmentPublishActivity.this, lastText));
			}
		}

		List<String> imagesFromDraft = new ArrayList<>();
		imagesFromDraft = getIntent().getStringArrayListExtra("image_list");
		if (imagesFromDraft != null && imagesFromDraft.size() > 0) {
			// Draft images are appended to the static list, not swapped in; the grid shows them
			// once onResume calls notifyDataSetChanged.
			mDataList.addAll(imagesFromDraft);
		}

	}

	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	private void initView() {
		contentEt = (EditText) findViewById(R.id.publishMulti_text);

		picsGv = (AlbumGridView) findViewById(R.id.publishMulti_gv);
		picsGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter holds the same list object as mDataList until a viewer result replaces the
		// field.
		mAdapter = new ImagesAdapter(this, mDataList, isEditMode);
		picsGv.setAdapter(mAdapter);
		picsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (id < 0) return;
				closeKeyboard();
				// The cell at position equal to the list size is the add tile; for example, with 3
				// images positions 0 to 2 open the viewer and position 3 opens the menu. With 9
				// images the adapter reports only 9 cells, so this branch cannot be reached.
				if (position == getDataSize()) {
					showPublishMenu();
				} else {
					Intent intent = new Intent(CampAssignmentPublishActivity.this, AllImageViewPagerActivity.class);
					intent.putStringArrayListExtra("image_list", mDataList);
					intent.putExtra("isEdit", true);
					intent.putExtra("entrance", 0);
					intent.putExtra("current_img_position", position);
					// The viewer's edited list comes back in onActivityResult under request 100 as
					// "result_images".
					startActivityForResult(intent, 100);
				}
			}
		});

		curTextNum = (TextView) findViewById(R.id.activity_publish_currentNum);
		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the editor's current character count after every edit.
				int textNum = contentEt.length();
				curTextNum.setText(String.valueOf(textNum));
			}
		});

		commitBtn = findViewById(R.id.tv_bottom_commit);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeyboard();
				Stat.onClickWeixinCourseAssignmentPublish(CampAssignmentPublishActivity.this, lessonId + "");
				Stat.event(CampAssignmentPublishActivity.this,"提交作业", "点击提交作业","id="+lessonId+"&class_id="+classId);
				doPublish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing, and the commit button state is not refreshed
		// either.
		if (resultCode == RESULT_OK) {
			if (requestCode == 257) {
				// A camera photo is appended only while fewer than nine images are held; for
				// example, 8 becomes 9, but at 9 the toast shows. An empty path also falls into
				// the toast branch.
				if (mDataList.size() < 9 && !TextUtils.isEmpty(takePicturePath)) {
					mDataList.add(takePicturePath);
					McLog.d(TAG, "TAKE_PICTURE=" + takePicturePath);
				} else {
					App.getInstance().showToast("您最多选择9张图片");
				}
			} else if (requestCode == 258) {
				// The picker was given the current list as its default selection, so its result
				// replaces the list instead of adding to it; a null result leaves the list as it
				// was.
				List<String> pickImagePathList = data.getStringArrayListExtra("select_result");
				if (pickImagePathList != null) {
					mDataList.clear();
					for (String path : pickImagePathList) {
						mDataList.add(path);
						McLog.d(TAG, "PICK_PICTURE=" + path);
					}
				}
			} else if (requestCode == 100) {
				// The field is pointed at the list returned by the viewer, so the adapter has to
				// be repointed and notified, because setDataList does not notify on its own.
				mDataList = data.getStringArrayListExtra("result_images");
				mAdapter.setDataList(mDataList);
				mAdapter.notifyDataSetChanged();
			}
			// The commit button is enabled only while at least one image is selected.
			refreshCommitStatus();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showTip(String str) {
		App.getInstance().showToast(str);
	}

	private void doPublish() {
		// On Wi-Fi it publishes at once; on a data connection it asks first; with neither it only
		// shows a tip.
		if (NetUtils.hasNetwork(this) && (NetUtils.isWifiConnection(this))) {
			publish();
		} else if (NetUtils.hasDataConnection(this)) {
			Stat.event(this, "提交作业", "提示非WIFI环境", "id=" + lessonId + "&class_id=" + classId);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您当前处于非Wi-Fi环境，发布图片将消耗较大的流量，是否继续？");

			builder.setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					publish();
					Stat.event(CampAssignmentPublishActivity.this, "提交作业", "非WIFI下提交", "id=" + lessonId + "&class_id=" + classId);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Stat.event(CampAssignmentPublishActivity.this, "提交作业", "非WIFI提示取消", "id=" + lessonId + "&class_id=" + classId);
				}
			});

			builder.create().show();
		} else {
			showTip("当前无网络连接");
			Stat.event(this, "提交作业", "当前无网络连接", "id=" + lessonId + "&class_id=" + classId);
		}
	}

	protected void publish() {
		// Both of these checks return before any Realm write or upload starts.
		if (isTextOverloaded) {
			App.getInstance().showToast("您的文字超出了字数限制");
			Stat.event(this, "提交作业", "您的文字超出了字数限制", "id=" + lessonId + "&class_id=" + classId);
			return;
		}

		if (mDataList.size() == 0) {
			App.getInstance().showToast("请至少选择一张图片");
			Stat.event(this, "提交作业", "请至少选择一张图片", "id=" + lessonId + "&class_id=" + classId);
			return;
		}

		String content = contentEt.getText().toString().trim();
		final OpenCourseAssignmentInfo openCourseAssignmentInfo = new OpenCourseAssignmentInfo();
		openCourseAssignmentInfo.setContent(content);
		openCourseAssignmentInfo.setLessonId(lessonId+"");
		openCourseAssignmentInfo.setClassId(classId);
		openCourseAssignmentInfo.setAuthor(LocalSession.getInstance().getCurrentUser());
		// Creation time is stored in seconds since the epoch, cast to int.
		openCourseAssignmentInfo.setCtime((int)(System.currentTimeMillis()/1000));

		// This millisecond timestamp is the draft_id of the assignment and the id of each of its
		// image rows. It is also the id that the upload jobs and their completion events carry.
		final String draftId = String.valueOf(System.currentTimeMillis());
		// copyToRealmOrUpdate and the image row inserts happen inside one transaction, so the
		// assignment and its image rows are committed together.
		realm.beginTransaction();
		openCourseAssignmentInfo.setDraft_id(draftId);

		List<ImageItem> selectImages = new ArrayList<>(mDataList.size());
		for (String item : mDataList) {
			ImageItem imageItem = new ImageItem();
			imageItem.setImage(item);
			selectImages.add(imageItem);
		}
		openCourseAssignmentInfo.setImages(selectImages);

		openCourseAssignmentInfo.setIsPublished(OpenCourseAssignmentInfo.PUBLISHING);
		// Image rows are added to the managed copy returned here, because the plain object does
		// not write to Realm.
		OpenCourseAssignmentInfo openCourseAssignmentInfoReturn = realm.copyToRealmOrUpdate(openCourseAssignmentInfo);

		for (String item : mDataList) {
			OpenCourseAssignmentImageItem openCourseAssignmentImageItem = new OpenCourseAssignmentImageItem();
			openCourseAssignmentImageItem.setId(String.valueOf(draftId));
			openCourseAssignmentImageItem.setImageFilePath(item);
			// Rows start at status 0; onEvent sets them to 2 once uploaded, and completion is
			// detected by counting rows at 2.
			openCourseAssignmentImageItem.setUploadStatus(0);
			openCourseAssignmentInfoReturn.getRealmList().add(openCourseAssignmentImageItem);
		}
		realm.commitTransaction();
		// The event carries the plain object built above, not the managed copy.
		EventBus.getDefault().post(new PublishOpenCourseAssignmentEvent(draftId, PublishOpenCourseAssignmentEvent.EVENT_MAIN_BODY, openCourseAssignmentInfo));

		// This type must match the type checked in onEvent(CourseUploadImageEvent), or completions of
		// these jobs are ignored.
		uploadImages(PublishLargeImageJob.TYPE_PUBLISH_CAMP_ASSIGNMENT, String.valueOf(draftId), selectImages);

		// The dialog is dismissed on an upload failure event or when the submit request answers.
		mProgressDialog = new MyProgressDialog(this);
		mProgressDialog.show();
	}

	/**
	 * Queues one background job per image, and all of them share the draft id. Their completions
	 * come back through onEvent(CourseUploadImageEvent) and are matched by type, draft id and file
	 * path.
	 */
	protected void uploadImages(int assignType, String draftId, List<ImageItem> images) {
		for (ImageItem item : images) {
			PublishLargeImageJob job = new PublishLargeImageJob(assignType, draftId, item.getImage());
			App.getInstance().getJobManager().addJobInBackground(job);
		}
		Stat.event(this, "提交作业", "开始上传图片", "id=" + lessonId + "&class_id=" + classId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always intercepted and routed through the exit confirmation.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否退出本次编辑？");

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the shared static list so the chosen images do not carry into the next
				// opening.
				mDataList.clear();
				finish();
			}
		});

		builder.setNegativeButton("否", null);
		builder.create().show();
	}

	/**
	 * Builds one grid cell per image path, plus a trailing add tile when not in edit mode.
	 */
	public class ImagesAdapter extends BaseAdapter {
		private List<String> mDataList = new ArrayList<>();
		private Context mContext;
		private boolean isEditMode = false;

		public ImagesAdapter(Context context, List<String> dataList, boolean isEdit) {
			this.mContext = context;
			this.mDataList = dataList;
			this.isEditMode = isEdit;
		}

		@Override
		public int getCount() {
			// Outside edit mode the count is the size plus one for the add tile, capped at nine;
			// for example, 0 gives 1, 5 gives 6 and 9 gives 9. A null list gives just the tile.
			if(isEditMode){
				return mDataList.size();
			} else {
				if (mDataList == null) {
					return 1;
				}
				if (mDataList.size() == 9) {
					return 9;
				}
				return mDataList.size() + 1;
			}
		}

		@Override
		public Object getItem(int position) {
			if(isEditMode){
				return mDataList.get(position);
			}else if (mDataList != null && mDataList.size() == 9) {
				return mDataList.get(position);
			} else {
				if (mDataList != null && position >= 0 && position < mDataList.size()) {
					return mDataList.get(position);
				}
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int curPos, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so each cell's
			// delete listener is bound to its current position.
			convertView = View.inflate(mContext, R.layout.gv_item_publish, null);

			ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
			ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.item_grid_image_delete);

			if (isShowAddItem(curPos)) {
				imageView.setImageResource(R.mipmap.multi_pic_add);
				deleteBtn.setVisibility(View.GONE);
			} else {
				Glide.with(mContext).load(mDataList.get(curPos)).into(imageView);
			}

			deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time. The notify rebuilds every
					// cell with fresh positions, and the refresh disables commit when the last
					// image is removed.
					mDataList.remove(curPos);
					notifyDataSetChanged();
					refreshCommitStatus();
				}
			});

			if(isEditMode){
				deleteBtn.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * True only for the position equal to the list size; in edit mode it is always false.
		 */
		private boolean isShowAddItem(int position) {
			if(isEditMode) return false;
			int size = mDataList == null ? 0 : mDataList.size();
			if (position == size) {
				return true;
			}
			return false;
		}

		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged.
		 */
		public void setDataList(List<String> mDataList) {
			this.mDataList = mDataList;
		}
	}

	private void closeKeyboard() {
		// peekDecorView returns null when no decor view exists yet, and in that case nothing is
		// hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void openKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		inputManager.showSoftInput(contentEt, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid so it shows list changes made while the activity was not in front,
		// such as draft images added in initData.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a full-screen popup with camera and album options. Each click goes through
	 * RxPermissions.ensure, which requests the listed permissions and emits whether all of them
	 * were granted.
	 */
	public void showPublishMenu() {
		Stat.event(this,"添加作业", "添加作业选择","id="+lessonId+"&class_id="+classId);
		View popupWindowView = View.inflate(this, R.layout.dialog_publish, null);
		final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout takePhotoContainer = (LinearLayout) popupWindowView.findViewById(R.id.pickPhotoContainer_takePhoto);
		LinearLayout getPhotoFromAlbumContainer = (LinearLayout) popupWindowView.findViewById(R.id.pickPhotoContainer_getPhotoFromAlbum);

		popupWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) popupWindow.dismiss();
			}
		});

		RxView.clicks(takePhotoContainer).compose(new RxPermissions(this).ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
			if(granted) {
				takePhoto();
				if (popupWindow.isShowing()) popupWindow.dismiss();
			} else {
				showPermissionSettingsDialog("相机、读写存储卡");
			}
		});

		RxView.clicks(getPhotoFromAlbumContainer).compose(new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
			if(granted) {
				Stat.event(this, "添加作业", "选择相册", "id=" + lessonId + "&class_id=" + classId);
				// With nine images already chosen the album is not opened and the popup stays
				// shown.
				if (9 - mDataList.size() <= 0) {
					return;
				}

				Intent intent = new Intent(this, ImageChooseActivityNew.class);
				intent.putExtra("show_camera", false);
				// The picker can select up to nine images, with the current images preselected,
				// and its result replaces the list under request 258.
				intent.putExtra("max_select_count", 9);
				intent.putExtra("select_count_mode", 1);
				if (mDataList != null && mDataList.size() > 0) {
					intent.putExtra("default_list", mDataList);
				}
				startActivityForResult(intent, 258);
				if (popupWindow.isShowing()) popupWindow.dismiss();
			} else {
				showPermissionSettingsDialog("读写存储卡");
			}
		});

		ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
		bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
		popupWindow.setBackgroundDrawable(bgdrawable);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Height is widened to fill the screen, so a tap on the popup's root view outside the
		// options reaches its click listener and dismisses it.
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.ActionBarStyle_Transparent_TitleTextStyle);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void takePhoto() {
		Stat.event(this,"添加作业", "选择拍照","id="+lessonId+"&class_id="+classId);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a new file named by the current millisecond time under the LargeImg
		// folder.
		File imageFile = new File(Constants.FILE_PATH + "/LargeImg/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		// Missing parent folders are created; a file that already exists at that path is deleted
		// so the camera writes a fresh one.
		if (!imageFile.exists()) {
			//noinspection ResultOfMethodCallIgnored
			imageFile.getParentFile().mkdirs();
		} else {
			if (imageFile.exists()) {
				//noinspection ResultOfMethodCallIgnored
				imageFile.delete();
			}
		}
		takePicturePath = imageFile.getPath();

		// Up to API 23 a file Uri is passed. Above that a content Uri from the file provider is
		// used, because exposing file Uris to another app throws FileUriExposedException from API
		// 24.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		} else {
			Uri contentUri = FilesProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), imageFile);
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		}
		startActivityForResult(takePhotoIntent, 257);
	}

	@Override
	protected void onDestroy() {
		// Realm is closed here, so no callback may use it after this point.
		mDataList.clear();
		realm.close();
		super.onDestroy();
	}

	public void onEvent(CourseUploadImageEvent event) {
		if (event == null) return;
		// Events of other upload types are ignored.
		if (event.type == PublishLargeImageJob.TYPE_PUBLISH_CAMP_ASSIGNMENT) {
			// A null URL is a failed upload: the draft is not submitted with it.
			if (event.url == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null)
							mProgressDialog.dismiss();
						showTip("发布失败");
					}
				});
				return;
			}
			// Marks the row matched by draft id and file path as uploaded (status 2) and stores
			// its remote URL, in a background transaction.
			realm.executeTransactionAsync(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					OpenCourseAssignmentImageItem item = realm.where(OpenCourseAssignmentImageItem.class).equalTo("id", event.id).equalTo("imageFilePath", event.filePath).findFirst();
					if (item != null) {
						item.setUploadStatus(2);
						item.setImageUrl(event.url);
					}
				}
			}, new Realm.Transaction.OnSuccess() {
				@Override
				public void onSuccess() {
					// Counts the draft's rows at status 2 against the size of its image list. For
					// example, with 3 images the second callback logs 2/3 and does nothing, and
					// the third logs 3/3 and submits.
					OpenCourseAssignmentInfo assignmentInfo = realm.where(OpenCourseAssignmentInfo.class).equalTo("draft_id", event.id).findFirst();
					RealmQuery<OpenCourseAssignmentImageItem> query = realm.where(OpenCourseAssignmentImageItem.class).equalTo("id", event.id);
					int total = assignmentInfo.getRealmList().size();
					int uploaded = query.equalTo("uploadStatus", Integer.valueOf(2)).findAll().size();
					McLog.e("publish", "已上传" + uploaded + "/" + total);
					// The submittedDraftId check stops a second submit when more than one callback
					// sees every row uploaded.
					if (total == uploaded && !TextUtils.equals(event.id, submittedDraftId)) {
						submittedDraftId = event.id;
						RealmResults<OpenCourseAssignmentImageItem> result = query.findAll();
						List<ImageItem> selectImages = new ArrayList<>(result.size());
						for (OpenCourseAssignmentImageItem item : result) {
							ImageItem imageItem = new ImageItem();
							imageItem.setImage(item.getImageUrl());
							selectImages.add(imageItem);
						}
						// 全部上传完成
						OpenCourseAssignmentInfo tempAssignmentInfo = realm.copyFromRealm(assignmentInfo);
						tempAssignmentInfo.setDraft_id(event.id);
						tempAssignmentInfo.setImages(selectImages);
						submitAssignment(tempAssignmentInfo);
					}
				}
			});
		}
	}

	public void onEvent(PublishOpenCourseAssignmentEvent event) {
		if (event == null) return;

		McLog.e("publish", "收到信息:" + event.getEventType());

		// publish posts the plain object, so this status change does not reach the stored Realm
		// record.
		if (event.getEventType() == PublishOpenCourseAssignmentEvent.EVENT_MAIN_BODY) {
			event.getAssignment().setIsPublished(OpenCourseAssignmentInfo.PUBLISHING);
		}
	}

	/**
	 * Sends the assignment through the spice manager, and both callbacks dismiss the progress
	 * dialog first.
	 */
	private void submitAssignment(final OpenCourseAssignmentInfo assignment) {
		McLog.e("publish", "带图发布开始");
		CampAssignmentSubmitRequest campAssignmentSubmitRequest = new CampAssignmentSubmitRequest(lessonId, classId, assignment);
		getSpiceManager().execute(campAssignmentSubmitRequest, new RequestListener<CommonResponse>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();

				McLog.e("publish", "带图发布失败");
				// A failed request marks the stored draft PUBLISH_FAILED and keeps the activity
				// open.
				realm.beginTransaction();
				OpenCourseAssignmentInfo assignmentInfo = realm.where(OpenCourseAssignmentInfo.class).equalTo("draft_id", assignment.getDraft_id()).findFirst();
				assignmentInfo.setIsPublished(OpenCourseAssignmentInfo.PUBLISH_FAILED);
				realm.commitTransaction();
				ErrorReporter.log(spiceException);
				showTip("发布失败");
				Stat.event(CampAssignmentPublishActivity.this, "提交作业", "提交失败，网络不给力", "id=" + lessonId + "&class_id=" + classId);
			}

			@Override
			public void onRequestSuccess(CommonResponse commonResponse) {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();

				// Only a successful response marks the draft PUBLISHED and finishes. A rejection
				// leaves the stored status at PUBLISHING and only shows the server message or a
				// default one.
				if (commonResponse.isSuccess()) {
					McLog.e("publish", "带图发布成功");
					Stat.event(CampAssignmentPublishActivity.this, "提交作业", "提交成功", "id=" + lessonId + "&class_id=" + classId);
					realm.beginTransaction();
					OpenCourseAssignmentInfo assignmentInfo = realm.where(OpenCourseAssignmentInfo.class).equalTo("draft_id", assignment.getDraft_id()).findFirst();
					assignmentInfo.setIsPublished(OpenCourseAssignmentInfo.PUBLISHED);
					realm.commitTransaction();

					if(commonResponse != null && commonResponse.getData() != null) {
						// The server's id and creation time replace the local ones on the
						// assignment returned to the caller.
						assignment.setId(commonResponse.getData().getId());
						assignment.setCtime(commonResponse.getData().getCtime());
					}
					if (!TextUtils.isEmpty(commonResponse.message)) {
						App.getInstance().showToast(commonResponse.message);
					} else {
						App.getInstance().showToast("提交成功");
					}
					Intent intent = new Intent();
					intent.putExtra("assignment", assignment);
					// The caller receives the submitted assignment under "assignment" with
					// RESULT_OK.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (!TextUtils.isEmpty(commonResponse.message)) {
						App.getInstance().showToast(commonResponse.message);
						Stat.event(CampAssignmentPublishActivity.this, "提交作业", commonResponse.message, "id=" + lessonId + "&class_id=" + classId);
					} else {
						App.getInstance().showToast("提交失败");
						Stat.event(CampAssignmentPublishActivity.this, "提交作业", "提交失败", "id=" + lessonId + "&class_id=" + classId);
					}
				}

			}
		});
	}

	/**
	 * Called after every image list change made through the activity results or the delete button.
	 */
	private void refreshCommitStatus() {
		commitBtn.setEnabled(mDataList.size() > 0);
	}
}

/*
 * Lists the assignments of one lesson and class, identified by intent extras. The list is filled
 * page by page through a reused CampAssignmentListRequest, with pull-to-refresh and load-more. A
 * header view shows lesson data and the current user's own submissions. When the user is logged in
 * and has no submission in the header, the bottom button opens a popup to take a photo or pick up
 * to nine images, each behind a runtime permission check. The chosen paths go to the publish
 * screen, and the AssignmentInfo it returns is added to the header. Results are routed by request
 * code: 257 for the camera, 258 for the image chooser and PUBLISH_REQUEST_CODE for publishing.
 */
package com.elrato.mochi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding3.view.RxView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.network.camp.CampAssignmentListRequest;
import com.elrato.mochi.ui.adapter.AssignmentListHeaderView;
import com.elrato.mochi.ui.adapter.AssignmentPostAdapter;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.publish.ImageChooseActivityNew;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.ProviderUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CampAssignmentListActivitybak extends BaseActivity {

	/**
	 * This code must differ from 257 and 258, or onActivityResult would send a publish result down
	 * the camera or chooser branch.
	 */
	private static final int PUBLISH_REQUEST_CODE = 1;
	@BindView(R.id.pullable_refresh_view)
	public PullToRefreshLayout mPullToRefreshLayout;
	@BindView(R.id.none_view)
	public NoneView mEmptyView;
	@BindView(R.id.pullable_list_view)
	public PullableListView mListView;
	@BindView(R.id.tv_bottom_commit)
	TextView bottomView;

	private AssignmentPostAdapter mAdapter;
	private CampAssignmentListRequest mRequest;
	private MyProgressDialog mProgressDialog;
	private AssignmentListHeaderView headerView;
	private int lessonId; // 课程ID
	private int classId; //班级ID
	/**
	 * This is filled from the first response that carries a non-empty value. Later refreshes do
	 * not overwrite it.
	 */
	private String assignmentRequirements;
	/**
	 * Buffers picked image paths until the publish screen is launched, then is cleared right after
	 * each launch.
	 */
	private ArrayList<String> mDataList = new ArrayList<String>();
	/**
	 * Holds the camera output path from takePhoto until the camera result comes back. An empty
	 * value stops the camera result from being used.
	 */
	private String takePicturePath = "";

	private PopupWindow popupWindow;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camp_assignment_list);
		ButterKnife.bind(this);

		setTitle("作业列表");

		Intent intent = getIntent();
		if (intent != null) {
			// If an extra is missing, its id defaults to 0 and is sent to the server unchanged.
			lessonId = intent.getIntExtra("lessonId", 0);
			classId = intent.getIntExtra("classId", 0);
		}

		initView();

		mProgressDialog = new MyProgressDialog(this);
		// Both request callbacks dismiss this dialog, so it closes after the first load whether
		// the load succeeds or fails.
		mProgressDialog.show();

		load(true);
	}

	private void initView() {
		mAdapter = new AssignmentPostAdapter(this);

		headerView = new AssignmentListHeaderView(this);
		// The header is added before setAdapter because ListView on older Android versions does
		// not accept headers once an adapter is set.
		mListView.addHeaderView(headerView);

		mListView.setAdapter(mAdapter);

		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				load(true);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				load(false);
			}
		});
	}

	private void load(final boolean isRefresh) {
		// One request object is reused so its page state survives between calls. A refresh resets
		// the page and load-more advances it by one.
		if (mRequest == null) {
			mRequest = new CampAssignmentListRequest();
		}
		mRequest.id = lessonId;
		// The request type is always 0 on this screen.
		mRequest.type = 0;
		mRequest.class_id = classId;
		if (isRefresh) {
			mRequest.resetPage();
		} else {
			mRequest.nextPage();
		}
		getSpiceManager().execute(mRequest, new RequestListener<CampAssignmentListRequest.Response>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// 1: fail
				if (isRefresh) {
					mPullToRefreshLayout.refreshFinish(1);
				} else {
					mPullToRefreshLayout.loadmoreFinish(1);
				}
				// Any failure, including on load-more, hides the whole list behind the error
				// message, even if rows were already loaded.
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mEmptyView.setText("抱歉, 加载数据失败");
			}

			@Override
			public void onRequestSuccess(CampAssignmentListRequest.Response response) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				// 0: success
				if (isRefresh) {
					mPullToRefreshLayout.refreshFinish(0);
					// A refresh clears old rows before this page is added, while load-more only
					// appends to them.
					mAdapter.clear();
				} else {
					mPullToRefreshLayout.loadmoreFinish(0);
				}

				boolean hasData = response != null && response.getData() != null;

				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				if(hasData) {
					// Example: if the first response's requirements are empty and the second's are
					// filled, the second value is stored. After that it never changes.
					if (TextUtils.isEmpty(assignmentRequirements)) {
						assignmentRequirements = response.getData().getAssignmentRequirements();
					}

					// The header's empty marker follows the latest page only. A page with zero
					// assignments shows it, and any non-empty page hides it.
					if(response.getData().getAssignments()!=null && response.getData().getAssignments().size()>0) {
						mAdapter.addAll(response.getData().getAssignments());
						headerView.emptyView.setVisibility(View.GONE);
					}else {
						headerView.emptyView.setVisibility(View.VISIBLE);
					}

					// The commit button is shown only when the lesson exists, the user is enrolled
					// and the lesson has homework. If any of these is false, it is hidden.
					if(response.getData().getLesson()!=null && response.getData().getLesson().is_enrolled() &&
					response.getData().getLesson().is_have_homework()) {
						bottomView.setVisibility(View.VISIBLE);
					}else{
						bottomView.setVisibility(View.GONE);
					}
					headerView.setData(response.getData());

				}
				else if (isRefresh) {
					bottomView.setVisibility(View.GONE);
					headerView.emptyView.setVisibility(View.VISIBLE);
				}

				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.tv_bottom_commit)
	public void onBottomClick() {

		// The login check comes first, so a logged-out user gets the login prompt and never
		// reaches the submission check.
		if(!LocalSession.getInstance().hasLogin()){
			App.showNeedLogin(this);
			return;
		}
		// A non-empty header adapter means the user already has a submission, so the picker is not
		// offered a second time.
		if(headerView.getAdapter().getCount()>0){
			Toast.makeText(this,"已提交过作业",Toast.LENGTH_SHORT).show();
			return;
		}else {
			showPublishMenu();
		}
	}
	public void showPublishMenu() {
		View contentView = View.inflate(this, R.layout.publish_dialog, null);
		// A new popup is built on every call and replaces the stored reference, which takePhoto
		// and the chooser branch use to dismiss it.
		popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout takePhotoLayout = (LinearLayout) contentView.findViewById(R.id.pickPhotoContainer_takePhoto);
		LinearLayout getAlbumLayout = (LinearLayout) contentView.findViewById(R.id.pickPhotoContainer_getPhotoFromAlbum);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// RxPermissions requests the listed permissions on each click and emits true only if all
		// of them are granted. A denial sends the user toward the settings dialog instead.
		RxView.clicks(takePhotoLayout)
				.compose(new RxPermissions(this).ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
				.subscribe(granted -> {
					if (granted) {
						takePhoto();
					} else {
						showPermissionSettingsDialog("相机、读写存储卡");
					}
				});
		RxView.clicks(getAlbumLayout)
				.compose(new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				.subscribe(granted -> {
					if (granted) {
						Intent intent = new Intent(CampAssignmentListActivitybak.this, ImageChooseActivityNew.class);
						intent.putExtra("show_camera", false);
						// The chooser allows up to nine images in mode 1 with no camera tile, and
						// its result returns under request code 258.
						intent.putExtra("max_select_count", 9);
						intent.putExtra("select_count_mode", 1);
						startActivityForResult(intent, 258);

						if (null != popupWindow && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					} else {
						showPermissionSettingsDialog("读写存储卡");
					}
				});


		// A transparent background drawable lets the focusable, outside-touchable popup close on
		// outside taps.
		ShapeDrawable dw = new ShapeDrawable(new OvalShape());
		dw.getPaint().setColor(getResources().getColor(android.R.color.transparent));

		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		// Full height overrides the WRAP_CONTENT given at construction, so the content view covers
		// the screen and a tap on an empty area dismisses the popup.
		popupWindow.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.ActionBarStyle_Transparent_TitleTextStyle);
		popupWindow.showAtLocation(CampAssignmentListActivitybak.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	public void takePhoto() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");

		// A millisecond timestamp names each shot. The parent folder is created when the file is
		// new, and an existing file with the same name is deleted first.
		File path = new File(Constants.FILE_PATH + "/LargeImg/", System.currentTimeMillis() + ".jpg");
		if (!path.exists()) {
			path.getParentFile().mkdirs();
		} else {
			if (path.exists()) {
				path.delete();
			}
		}
		takePicturePath = path.getPath();

		Uri photoOutPutUri = null;
		if (android.os.Build.VERSION.SDK_INT <= 23) {
			photoOutPutUri = Uri.fromFile(path);
		} else {
			photoOutPutUri = FilesProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), path);
		}
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoOutPutUri);
		startActivityForResult(getImageByCamera, 257);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled camera, chooser or publish step does
		// nothing here. The superclass is still called for every result.
		if( resultCode == Activity.RESULT_OK) {
			// 257: camera, 258: image chooser
			if (requestCode == 257 && mDataList.size() < 9) {
				if (!TextUtils.isEmpty(takePicturePath)) {
					mDataList.add(takePicturePath);
					startActivityForResult(IntentFactory.createOpenCourseAssignmentPublish(this, mDataList, lessonId + "", 0L), PUBLISH_REQUEST_CODE);
					mDataList.clear();
				}
			} else if (requestCode == 258) {
				List<String> selectStrList = data.getStringArrayListExtra("select_result");
				if (null != selectStrList) {
					for (String s : selectStrList)
						mDataList.add(s);
				}
				// lessonId is passed as a string together with a zero long. The buffer is cleared
				// right after the launch, ready for the next pick.
				startActivityForResult(IntentFactory.createOpenCourseAssignmentPublish(this, mDataList, lessonId + "", 0L), PUBLISH_REQUEST_CODE);
				mDataList.clear();
			}
			else if(requestCode == PUBLISH_REQUEST_CODE){
				// The publish screen returns the created assignment under "assignment". Its author
				// is set to the current user before it goes into the header. This makes the header
				// count non-zero, so a later bottom tap shows the already-submitted toast.
				AssignmentInfo info = data.getParcelableExtra("assignment");
				if(info !=null){
					info.setAuthor(LocalSession.getInstance().getCurrentUser());
					headerView.addItem(info);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

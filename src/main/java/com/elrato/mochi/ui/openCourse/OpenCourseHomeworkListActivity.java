/*
 * Shows the homework posts of one lesson in a pull-to-refresh list, with a header view above the
 * posts and a commit button at the bottom, and lets a signed-in user take or pick photos to
 * publish a homework. onCreate reads lessonId from the intent, builds the list, shows a progress
 * dialog and calls load. load resets the shared request to its first page and replaces the list
 * contents, while loadNextPage advances the same request object and appends. load must therefore
 * run before loadNextPage. Image paths from the camera or picker go to a publish screen, and the
 * assignment it returns is added to the header view.
 */
package com.elrato.mochi.ui.openCourse;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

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
import com.elrato.mochi.model.ShareInfo;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.openCourse.OpenCourseHomeworkListRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.publish.ImageChooseActivityNew;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.ProviderUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenCourseHomeworkListActivity extends BaseActivity {

    /**
     * Commit button, shown only when the latest first-page response has a lesson that is enrolled
     * and has homework.
     */
    @BindView(R.id.tv_bottom_commit)
    TextView bottomView;
    @BindView(R.id.none_view)
    public NoneView mEmptyView;
    @BindView(R.id.pullable_list_view)
    public PullableListView mListView;
    @BindView(R.id.pullable_refresh_view)
    public PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Holds the posts shown below the header; load clears it and loadNextPage appends to it.
     */
    private OpenCourseHomeworkPostAdapter mAdapter;
    private OpenCourseHomeworkListHeaderView headerView;
    private MyProgressDialog mProgressDialog;
    /**
     * Created by the first load and reused afterwards, so its page position carries over from load
     * to loadNextPage and to the failure restore.
     */
    private OpenCourseHomeworkListRequest mRequest;
    // Number of pages loaded after the first one, used to restore the counter when a load-more fails.
    private int mLoadedPages;
    // 选择的图片路径
    private ArrayList<String> mDataList = new ArrayList<>();
    private String takePicturePath = "";// 拍照图片缓存地址

    /**
     * Popup from the latest showPublishMenu call; takePhoto and the album branch dismiss it before
     * leaving the screen.
     */
    private PopupWindow popupWindow;
    /**
     * Request code of the publish screen; the camera uses 0x101 and the album picker 0x102, so the
     * three values must stay distinct for onActivityResult to tell them apart.
     */
    private static final int PUBLISH_REQUEST_CODE = 1;

    /**
     * Stays null when the activity starts without an intent or without the extra; it is passed on
     * as is to the request and to the publish screen.
     */
    private String lessonId;
    /**
     * Null until a successful first-page load with data; while null, the share button only shows a
     * toast.
     */
    private ShareInfo shareInfo;

    /**
     * Title view inside the custom action bar, assigned only when getSupportActionBar returns
     * non-null.
     */
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_course_homework_list);
        setCustomActionBar();
        // Binding has to follow setContentView because the @BindView fields are looked up in the
        // inflated layout, and initView below already uses them.
        ButterKnife.bind(this);
        setTitle("作业列表");

        Intent intent = getIntent();
        if (intent != null) {
            lessonId = intent.getStringExtra("lessonId");
        }
        initView();

        // The dialog is dismissed by either callback of the first load.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        load();
    }

    private void initView() {

        // The header is added before setAdapter, an order that older ListView versions require.
        mAdapter = new OpenCourseHomeworkPostAdapter(this);
        headerView = new OpenCourseHomeworkListHeaderView(this);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

        // Pulling down restarts from the first page, and pulling up appends the next page.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
    }

    /**
     * Replaces the action bar content with a custom layout that fills it, so the title view and
     * share area are found in that layout and not in the activity content.
     */
    private void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.actionbar_open_course_assignment_list, null);

            actionBar.setCustomView(v, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));

            titleTv = v.findViewById(R.id.tv_title);

            RelativeLayout shareRl = v.findViewById(R.id.rl_more);
            shareRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers only the two WEIXIN share targets, using the ShareInfo from the
                    // latest successful load.
                    if (shareInfo != null) {
                        SHARE_MEDIA[] share_meadias = new SHARE_MEDIA[]{
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN
                        };
                        CustomShareBoard customShareBoard = new CustomShareBoard(OpenCourseHomeworkListActivity.this, share_meadias);
                        customShareBoard.setSharable(shareInfo);
                        customShareBoard.show();
                    } else {
                        Toast.makeText(OpenCourseHomeworkListActivity.this, "无效分享", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Restarts paging by resetting the shared request and setting mLoadedPages to zero; on success
     * the adapter is cleared before new posts are added, so a refresh replaces the list instead of
     * extending it.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseHomeworkListRequest(lessonId);
        }
        mRequest.resetPage();
        mLoadedPages = 0;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseHomeworkListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // refreshFinish(1) reports failure and refreshFinish(0) success; on failure the
                // list is hidden and the empty view shows the error text.
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseHomeworkListRequest.Response response) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);

                // A null response or null data still goes down the success path: the list is shown
                // and emptied, and the commit button and the header's post area are hidden.
                boolean hasData = response != null && response.getData() != null;

                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                // Cleared even when there is no data, so posts from an earlier load never survive
                // a refresh.
                mAdapter.clear();

                if (hasData) {
                    shareInfo = response.getData().getShare();
                    // Falls back to the default title when the course name is null or empty.
                    titleTv.setText(TextUtils.isEmpty(response.getData().getCourse_name()) ? "作业列表" : response.getData().getCourse_name());
                    // The header's postRl is shown only when this first page has at least one
                    // post.
                    if (response.getData().getPosts() != null && response.getData().getPosts().size() > 0) {
                        mAdapter.addAll(response.getData().getPosts());
                        headerView.postRl.setVisibility(View.VISIBLE);
                    } else {
                        headerView.postRl.setVisibility(View.GONE);
                    }
                    // The commit button needs all three conditions: a lesson present, the user
                    // enrolled, and homework on the lesson.
                    if (response.getData().getLesson() != null && response.getData().getLesson().is_enrolled() && response.getData().getLesson().is_have_homework()) {
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }
                    headerView.setData(response.getData());
                } else {
                    bottomView.setVisibility(View.GONE);
                    headerView.postRl.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Advances the shared request one page before sending it, so the request object's position
     * already points past the last loaded page if the call fails.
     */
    private void loadNextPage() {
        mRequest.nextPage();
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseHomeworkListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // Moves the request back to where it was before this attempt by resetting it and
                // then advancing it mLoadedPages times. For example, with mLoadedPages at 2, a
                // failed third load-more does one reset and two nextPage calls, so the next pull's
                // nextPage asks for the same page again.
                mRequest.resetPage();
                for (int i = 0; i < mLoadedPages; i++) {
                    mRequest.nextPage();
                }
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(OpenCourseHomeworkListRequest.Response response) {
                // Counted before the data check, so a null or empty page still moves the retry
                // position forward.
                mLoadedPages++;
                mPullToRefreshLayout.loadmoreFinish(0);

                boolean hasData = response != null && response.getData() != null;
                if (hasData) {
                    // Posts are appended one by one after the existing ones; a null post list adds
                    // nothing.
                    if (response.getData().getPosts() != null)
                        for (OpenCourseAssignmentInfo postInfo : response.getData().getPosts()) {
                            mAdapter.add(postInfo);
                        }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.tv_bottom_commit)
    public void onBottomClick() {
        // Users who are not signed in get the login prompt, and no menu is shown.
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);
            return;
        }
        // An entry in the header's adapter blocks a new submission; onActivityResult adds one
        // through headerView.addItem after a publish returns.
        if (headerView.getAdapter().getCount() > 0) {
            Toast.makeText(this, "已提交过作业", Toast.LENGTH_SHORT).show();
            return;
        }
        showPublishMenu();
    }

    /**
     * 选择发布菜单
     */
    public void showPublishMenu() {
        // Builds a new popup on every call; a tap anywhere on its root view closes it.
        View view = View.inflate(this, R.layout.publish_dialog, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout camera = view.findViewById(R.id.pickPhotoContainer_takePhoto);
        LinearLayout photo = view.findViewById(R.id.pickPhotoContainer_getPhotoFromAlbum);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // RxPermissions requests the listed permissions on each click and emits true only when
        // every one is granted; a refusal opens the settings dialog with the permission names.
        RxView.clicks(camera).compose(new RxPermissions(this).ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
            if (granted) {
                takePhoto();
            } else {
                showPermissionSettingsDialog("相机、读写存储卡");
            }
        });

        RxView.clicks(photo).compose(new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
            if (granted) {
                // Opens the picker for up to 9 images without its own camera entry; its result
                // returns with request code 0x102.
                Intent intent = new Intent(this, ImageChooseActivityNew.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 9);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, 0x102);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                showPermissionSettingsDialog("读写存储卡");
            }
        });

        // A transparent background is set so that, together with the focusable and
        // outside-touchable flags, a touch outside or the back key can dismiss the popup.
        ShapeDrawable bgDrawable = new ShapeDrawable(new OvalShape());
        bgDrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        popupWindow.setBackgroundDrawable(bgDrawable);
        // These sizes override the WRAP_CONTENT height given to the constructor, so the popup
        // covers the whole window and is anchored at the bottom.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.ActionBarStyle_Transparent_TitleTextStyle);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 拍照获取
     */
    public void takePhoto() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, so each shot gets its own path under
        // Constants.FILE_PATH plus LargeImg.
        File file = new File(Constants.FILE_PATH + "/LargeImg/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        // For a new file the parent directories are created; a file that already exists under the
        // same name is deleted first.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        // Stored in a field because the camera result carries no path; the 0x101 branch of
        // onActivityResult reads it.
        takePicturePath = file.getPath();
        // Up to API 23 a plain file URI is passed; from API 24 the platform rejects file URIs
        // handed to other apps, so a content URI from the file provider is used instead.
        Uri uri = Build.VERSION.SDK_INT <= 23 ? Uri.fromFile(file) : FilesProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 0x101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, picker or publish screen changes nothing,
        // and super runs in every case.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x101) { //拍照获取
                // A photo is sent only when fewer than 9 paths are queued and a path was recorded;
                // mDataList is cleared right after the publish screen is started, so each publish
                // starts from an empty list.
                if (mDataList.size() < 9 && !TextUtils.isEmpty(takePicturePath)) {
                    mDataList.add(takePicturePath);
                    startActivityForResult(IntentFactory.createOpenCourseAssignmentPublish(this, mDataList, lessonId, 0L), PUBLISH_REQUEST_CODE);
                    mDataList.clear();
                }
            } else if (requestCode == 0x102) { // 图片选择器
                // The picker's select_result paths are appended; the publish screen is started
                // even when that list is null.
                List<String> list = data.getStringArrayListExtra("select_result");
                if (list != null) {
                    for (String path : list) {
                        mDataList.add(path);
                    }
                }
                startActivityForResult(IntentFactory.createOpenCourseAssignmentPublish(this, mDataList, lessonId, 0L), PUBLISH_REQUEST_CODE);
                mDataList.clear();
            } else if (requestCode == PUBLISH_REQUEST_CODE) {
                // The returned assignment gets the current user as its author before the header
                // shows it.
                OpenCourseAssignmentInfo postInfo = data.getParcelableExtra("assignment");
                if (postInfo != null) {
                    postInfo.setAuthor(LocalSession.getInstance().getCurrentUser());
                    headerView.addItem(postInfo);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Lets a user write text and attach up to nine images as an assignment for one lesson, then
 * publishes it through a background upload pipeline. The image paths live in the static mDataList,
 * and the grid adapter holds the same list object, so in-place edits show in the grid after a
 * refresh. Publishing saves a draft with status PUBLISHING to Realm and writes one image record
 * per path, keyed by a millisecond draft id. It then queues one upload job per image and waits for
 * CourseUploadImageEvent callbacks. When every record of that draft is marked uploaded, the draft
 * is sent once with the image URLs, its stored status becomes PUBLISHED or PUBLISH_FAILED, and on
 * success the assignment goes back to the caller.
 */
package com.elrato.mochi.ui.openCourse;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.elrato.mochi.network.openCourse.OpenCourseAssignmentRequest;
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

public class OpenCourseAssignmentPublishActivity extends BaseActivity {

    private static final String TAG = OpenCourseAssignmentPublishActivity.class.getSimpleName();

    protected SharedPreferences preferences;
    protected SharedPreferences.Editor editor;
    /**
     * Local paths of the chosen images. Being static, it outlives any one instance, so onDestroy
     * and the exit dialog clear it. The adapter is built with this same reference, so add, clear
     * and remove calls here change what the grid shows.
     */
    public static ArrayList<String> mDataList = new ArrayList<String>();
    protected AlbumGridView picsGv;
    protected ImagesAdapter mAdapter;
    protected EditText contentEt;
    protected TextView curTextNum;

    /**
     * Set by the text watcher once the text is longer than 500 characters. While it is true,
     * publish() shows a tip and does nothing else.
     */
    protected boolean isTextOverloaded = false;
    private int entrance_type;
    /**
     * Only compared against zero, where a non-zero value means the caller passed text to restore.
     */
    private long lastDraftId;
    private String lastText;
    /**
     * Set by takePhoto() before the camera starts and read back for request code 257. An empty
     * value means no photo is pending, and then nothing is added.
     */
    private String takePicturePath = "";
    /**
     * Never reassigned, so the adapter always runs in its normal mode: an add tile and per-image
     * delete buttons.
     */
    private boolean isEditMode = false;

    /**
     * Values of msg.what understood by handler. They only need to differ from each other and from
     * the keyboard codes it also handles.
     */
    protected final static int TEXT_OVERLOADED = 151553;
    protected final static int ATLEAST_ONE_PIC = 151554;
    protected final static int NO_NET_CONNECTION = 151555;
    protected final static int IMAGE_LIMITED = 151556;

    private String lessonId;
    private Realm realm;
    /**
     * Draft id that has already been submitted. It stops a second upload callback from submitting
     * the same draft again when it also finds every image uploaded.
     */
    private String submittedDraftId;

    /**
     * Shown by publish() after the jobs are queued. Dismissed when an upload comes back without a
     * URL, or when the submit request fails or succeeds.
     */
    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_multi);
        setTitle("发布作业");
        // Opened here for this activity's lifetime and closed in onDestroy. Every Realm access
        // below, including the async transaction callbacks, goes through it.
        realm = Realm.getDefaultInstance();

        // initView must run first, because initData writes into contentEt, which only initView
        // looks up.
        initView();

        initData();
    }

    protected void initData() {

        // A missing lastDraftId extra reads as 0, which skips the text restore below.
        lastDraftId = getIntent().getLongExtra("lastDraftId", 0L);
        entrance_type = getIntent().getIntExtra("entrance", 0);
        lessonId = getIntent().getStringExtra("lessonId");

        // Restored text goes through FaceConvertUtil before it is shown in the editor.
        if (lastDraftId != 0) {//reset text
            lastText = getIntent().getStringExtra("last_text");
            if (!TextUtils.isEmpty(lastText))
                contentEt.setText(FaceConvertUtil.getInstace().getExpressionString(this, lastText));

        }

        List<String> images = new ArrayList<>();
        // This replaces the empty list made on the line above, and the extra may be null. The
        // paths are appended to the shared static list, not swapped in for it.
        images = getIntent().getStringArrayListExtra("image_list");
        if (images!= null && images.size() > 0) {
            mDataList.addAll(images);
        }
    }

    private int getDataSize() {
        // Number of real images. It is also the grid position of the add tile.
        return mDataList == null ? 0 : mDataList.size();
    }

    private void initView() {
        // init views
        contentEt = (EditText) findViewById(R.id.publishMulti_text);
        picsGv = (AlbumGridView) findViewById(R.id.publishMulti_gv);
        // A transparent selector removes the grid's default press highlight.
        picsGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter gets the same list object, so it sees every in-place change to mDataList.
        mAdapter = new ImagesAdapter(this, mDataList, isEditMode);
        picsGv.setAdapter(mAdapter);
        picsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItemId returns the position, so grid cells never have negative
                // ids.
                if(id < 0) {
                    return;
                }
                closeKeyboard();
                // The add tile sits right after the last image. With 3 images, positions 0 to 2
                // open the viewer and position 3 opens the menu. With 9 images the adapter shows
                // no add tile, so every cell opens the viewer.
                if (position == getDataSize() ) {
                    showPublishMenu();
                } else {
                    // The viewer gets the whole list and the tapped position. Its edited list
                    // comes back under "result_images" with request code 100.
                    Intent intent_large_pic = new Intent(OpenCourseAssignmentPublishActivity.this, AllImageViewPagerActivity.class);
                    intent_large_pic.putStringArrayListExtra("image_list", mDataList);
                    intent_large_pic.putExtra("isEdit", true);
                    intent_large_pic.putExtra("entrance", 0);
                    intent_large_pic.putExtra("current_img_position", position);
                    startActivityForResult(intent_large_pic, 100);
                }

            }
        });

        // number of words of reminder
        curTextNum = (TextView) findViewById(R.id.activity_publish_currentNum);


        // 只上图
        LinearLayout modeLl = (LinearLayout) findViewById(R.id.activity_publish_btns);
        // The mode buttons are hidden; this screen only takes text plus images.
        modeLl.setVisibility(View.GONE);

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. At 0 the counter is grey, from 1 to 500 it is
                // green, and above 500 it is red and marks the text overloaded. For example, 501
                // characters makes publish() show the over-limit tip.
                int len = contentEt.length();
                if (len == 0) {
                    isTextOverloaded = false;
                    curTextNum.setTextColor(Color.parseColor("#A0A0A0"));
                } else if (len > 0 && len <= 500) {
                    isTextOverloaded = false;
                    curTextNum.setTextColor(Color.parseColor("#8FC31F"));
                } else if (len > 500) {
                    isTextOverloaded = true;
                    curTextNum.setTextColor(Color.parseColor("#C30D23"));
                }
                curTextNum.setText(String.valueOf(len));
            }
        });

    }


    /**
     * Built while the activity is constructed, so messages run on that thread's looper. Both
     * publish paths and onActivityResult only post codes here instead of showing toasts directly.
     */
    protected Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case IMAGE_LIMITED:
                    showTip("您最多选择9张图片");
                    break;
                case TEXT_OVERLOADED:
                    showTip("您的文字超出了字数限制");
                    break;
                case NO_NET_CONNECTION:
                    showTip("当前无网络连接");
                    break;
                case ATLEAST_ONE_PIC:
                    showTip("请至少选择一张图片");
                    break;
                case 8193:// show keyboard
                    openKeyBoard();
                    break;
                case 8194:// hide keyboard
                    closeKeyboard();
                    break;
            }
            // Returning true marks every message as handled, unknown codes included.
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is ignored. A cancelled camera leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            // Result of the camera intent started in takePhoto(), which already wrote the target
            // path. A photo is added only while fewer than 9 images exist. With 8 images it
            // becomes the ninth; with 9 the limit tip is shown.
            if (requestCode == 257) {// 照相
                if (mDataList.size() < 9 && !TextUtils.isEmpty(takePicturePath)) {
                    mDataList.add(takePicturePath);
                    McLog.d(TAG, "TAKE_PICTURE=" + takePicturePath);
                } else {
                    handler.sendEmptyMessage(IMAGE_LIMITED);
                }
            } else if (requestCode == 258) {
                List<String> selectedImg_temp = data.getStringArrayListExtra("select_result");
                if (selectedImg_temp != null) {
                    mDataList.clear();
                    for(String str : selectedImg_temp) {
                        mDataList.add(str);
                        McLog.d(TAG, "PICK_PICTURE=" + str);
                    }
                }
            } else if (requestCode == 100) {
                // The viewer returns a new list object, so the adapter must be handed it through
                // setDataList. Without that, the adapter would still show the old list.
                mDataList = data.getStringArrayListExtra("result_images");
                mAdapter.setDataList(mDataList);
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showTip(String content) {
        App.getInstance().showToast(content);
    }


    private void doPublish() {

        // Wi-Fi publishes directly, mobile data asks first, and no connection only shows a tip.
        // Each branch logs its own statistics event.
        if (NetUtils.hasNetwork(this) && NetUtils.isWifiConnection(OpenCourseAssignmentPublishActivity.this)) {
            publish();
        } else if (NetUtils.hasDataConnection(OpenCourseAssignmentPublishActivity.this)) {
            Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "提示非WIFI环境", "id=" + lessonId);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您当前处于非Wi-Fi环境，发布图片将消耗较大的流量，是否继续？");
            builder.setPositiveButton("继续发布", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Runs only after the user confirms publishing over mobile data.
                    publish();
                    Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "非WIFI下提交", "id=" + lessonId);

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only logs; no draft is saved.
                    Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "非WIFI提示取消", "id=" + lessonId);
                }
            });
            builder.create().show();
        } else {
            handler.sendEmptyMessage(NO_NET_CONNECTION);
            Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "当前无网络连接", "id=" + lessonId);
        }
    }

    protected void publish() {
        // Text length is checked before image count. Only images are required, so an empty trimmed
        // text still publishes.
        if(isTextOverloaded){
            handler.sendEmptyMessage(TEXT_OVERLOADED);
            Stat.event(this, "公开课提交作业", "您的文字超出了字数限制", "id=" + lessonId);
        }else{
            if(mDataList.size() == 0){
                handler.sendEmptyMessage(ATLEAST_ONE_PIC);
                Stat.event(this, "公开课提交作业", "请至少选择一张图片", "id=" + lessonId);
            } else {
                String content = contentEt.getText().toString().trim();
                final OpenCourseAssignmentInfo assignment = new OpenCourseAssignmentInfo();
                assignment.setContent(content);
                assignment.setLessonId(lessonId);
                assignment.setAuthor(LocalSession.getInstance().getCurrentUser());
                // Creation time in seconds. The draft id below is in milliseconds and links the
                // draft, its image records and the upload events together.
                int ctime = (int) (System.currentTimeMillis() / 1000);
                assignment.setCtime(ctime);
                final String draftId = String.valueOf(System.currentTimeMillis());
                // Everything up to commitTransaction is one write. copyToRealmOrUpdate and the
                // realm-list additions must happen inside it.
                realm.beginTransaction();
                assignment.setDraft_id(draftId);
                // These items hold local file paths. They feed the upload jobs; the list sent to
                // the server is rebuilt from URLs in onEvent.
                final List<ImageItem> images = new ArrayList<>(mDataList.size());
                for (String filePath : mDataList) {
                    ImageItem image = new ImageItem();
                    image.setImage(filePath);
                    images.add(image);
                }
                assignment.setImages(images);
                //先保存一份草稿
                assignment.setIsPublished(OpenCourseAssignmentInfo.PUBLISHING);
                // The returned object is the managed copy. Image records must go into its realm
                // list, not into the unmanaged assignment.
                final OpenCourseAssignmentInfo anotherLessonReplyInfo = realm.copyToRealmOrUpdate(assignment);
                // One record per path, keyed by the draft id, with upload status 0. onEvent sets
                // it to 2. The length of this list is the count that must be reached: with 3
                // images, submission happens once 3 records have status 2.
                for (String filePath : mDataList) {
                    final OpenCourseAssignmentImageItem imageItem = new OpenCourseAssignmentImageItem();
                    imageItem.setId(String.valueOf(draftId));
                    imageItem.setImageFilePath(filePath);
                    imageItem.setUploadStatus(0);
                    anotherLessonReplyInfo.getRealmList().add(imageItem);
                }

                realm.commitTransaction();
                // Carries the unmanaged assignment; the onEvent(PublishOpenCourseAssignmentEvent)
                // overload below handles this event type.
                EventBus.getDefault().post(new PublishOpenCourseAssignmentEvent(draftId, PublishOpenCourseAssignmentEvent.EVENT_MAIN_BODY, assignment));
                // One background job per image. Each completion comes back as a
                // CourseUploadImageEvent with this type and this draft id.
                uploadImages(PublishLargeImageJob.TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT, String.valueOf(draftId), images);
                // The dialog opens only after the jobs are queued and stays open while uploads and
                // submission run.
                mProgressDialog = new MyProgressDialog(this);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Each job gets the type and id, so its completion event can be matched back to this screen
     * and to this draft's records.
     */
    protected void uploadImages(int type, String id, List<ImageItem> images) {
        //上传大图任务
        for (ImageItem image : images) {
            PublishLargeImageJob publishLargeImageJob = new PublishLargeImageJob(type, id, image.getImage());
            App.getInstance().getJobManager().addJobInBackground(publishLargeImageJob);
        }

        Stat.event(this, "公开课提交作业", "开始上传图片", "id=" + lessonId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only through the
        // confirmation dialog.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                showExitAlert();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * if users exit, edited images will not be saved.
     */
    private void showExitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出本次编辑？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The shared static list is cleared before finishing, so the next open of this
                // screen starts empty.
                mDataList.clear();
                finish();
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();
    }


    private void closeKeyboard() {
        // peekDecorView can return null before the window has a decor view; then there is nothing
        // to hide.
        View v = this.getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft input mode is set on the window before the keyboard is requested for the text
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        imm.showSoftInput(contentEt, 2);
    }

    /**
     * Grid adapter over the same list object as the activity. Outside edit mode it adds one add
     * tile after the images while fewer than 9 exist.
     */
    public class ImagesAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mDataList = new ArrayList<String>();
        private boolean isEditMode = false;

        public ImagesAdapter(Context context, List<String> dataList, boolean isEditMode) {
            this.mContext = context;
            this.mDataList = dataList;
            this.isEditMode = isEditMode;
        }

        @Override
        public int getCount() {
            // Edit mode shows only the images. Otherwise a null list shows just the add tile, 9
            // images show 9 cells, and any other count shows size + 1. For example, 4 images give
            // 5 cells with the add tile last.
            if (isEditMode) {
                return mDataList.size();
            }
            if (mDataList == null) {
                return 1;
            } else if (mDataList.size() == 9) {
                return 9;
            } else {
                return mDataList.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (isEditMode) {
                return mDataList.get(position);
            }
            if (mDataList != null && mDataList.size() == 9) {
                return mDataList.get(position);
            } else if (mDataList != null && position - 1 >= 0 && position <= mDataList.size()) {
                return mDataList.get(position - 1);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, so each cell's delete listener is always bound
            // to its current position.
            convertView = View.inflate(mContext, R.layout.gv_item_publish, null);
            ImageView imgView = (ImageView) convertView.findViewById(R.id.item_grid_image);
            ImageView imgDelView = (ImageView) convertView.findViewById(R.id.item_grid_image_delete);
            // The add tile gets the add icon and hides its delete button. Image cells load their
            // path with Glide.
            if (isShowAddItem(position)) {
                imgView.setImageResource(R.mipmap.multi_pic_add);
                imgView.setBackgroundResource(R.drawable.placeholder);
                imgDelView.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(mDataList.get(position)).into(imgView);
            }
            // Removes by the captured position from the list the activity also holds, then redraws
            // so positions shift down. For example, deleting index 1 of 3 leaves 2 images and
            // moves the add tile to position 2.
            imgDelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            // In edit mode no cell offers a delete button.
            if (isEditMode) {
                imgDelView.setVisibility(View.GONE);
            }
            return convertView;
        }

        private boolean isShowAddItem(int position) {
            if (isEditMode) {
                return false;
            }
            int size = mDataList == null ? 0 : mDataList.size();
            // The add tile is the cell right after the last image, and there is none in edit mode.
            return position == size;
        }

        public void  setDataList(List<String> list) {
            // This only swaps the reference; the caller must call notifyDataSetChanged afterwards.
            mDataList = list;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult changes the list for the camera and album results without notifying.
        // This refresh runs after it and makes those changes visible.
        mAdapter.notifyDataSetChanged();
    }

    public void showPublishMenu() {
        Stat.event(this, "公开课添加作业", "添加作业选择", "id=" + lessonId);
        final View view = View.inflate(this, R.layout.dialog_publish, null);
        // A focusable popup, so tapping the dimmed area (the inflated root view) dismisses it.
        final PopupWindow menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout btn_take_photo = (LinearLayout) view.findViewById(R.id.pickPhotoContainer_takePhoto);
        LinearLayout btn_get_from_album = (LinearLayout) view.findViewById(R.id.pickPhotoContainer_getPhotoFromAlbum);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            }

        });

        // Each click asks for both permissions and emits true only if both are granted. A denial
        // opens the settings dialog naming the missing permissions.
        RxView.clicks(btn_take_photo).compose(new RxPermissions(this).ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
            if (granted) {
                takePhoto();
                if (menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            } else {
                showPermissionSettingsDialog("相机、读写存储卡");
            }

        });//拍照

        RxView.clicks(btn_get_from_album).compose(new RxPermissions(this).ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(granted -> {
            if (granted) {

                Stat.event(this, "公开课添加作业", "选择相册", "id=" + lessonId);
                // Free slots left out of 9. At 9 images it is 0, and the click returns with the
                // popup still open.
                int selectCount = 9 - mDataList.size();
                if (selectCount <= 0) {
                    return;
                }
                Intent intent = new Intent(this, ImageChooseActivityNew.class);
                intent.putExtra("show_camera", false);
                // The chooser gets the full limit of 9 and the current paths as its default
                // selection. Its result therefore replaces the list in onActivityResult rather
                // than adding to it.
                intent.putExtra("max_select_count", 9);
                intent.putExtra("select_count_mode", 1);
                if (mDataList != null && mDataList.size() > 0)
                    intent.putExtra("default_list", mDataList);

                startActivityForResult(intent, 258);
                if (menuWindow.isShowing()) {
                    menuWindow.dismiss();
                }
            } else {
                showPermissionSettingsDialog("读写存储卡");
            }
        });//相册选择图片



        // The transparent background, full-screen size, outside touch and animation are set before
        // the popup is shown at the bottom of the decor view.
        ShapeDrawable bgDrawable = new ShapeDrawable(new OvalShape());
        bgDrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        menuWindow.setBackgroundDrawable(bgDrawable);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setAnimationStyle(R.style.ActionBarStyle_Transparent_TitleTextStyle);
        menuWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    public void takePhoto() 	{

        Stat.event(this, "公开课添加作业", "选择拍照", "id=" + lessonId);
        Intent intent_take_pic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // File name is the current time in milliseconds. Missing parent folders are created, and
        // an existing file with the same name is deleted.
        File file = new File(Constants.FILE_PATH + "/LargeImg/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }

        // Stored before launching, because the camera result carries no path and onActivityResult
        // reads this field instead.
        takePicturePath = file.getPath();
        Uri uri;
        // Up to API level 23 a plain file URI is passed. Later levels get a content URI from the
        // app's file provider, since the platform rejects file URIs handed to other apps there.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(file);
        } else {
            uri = FilesProvider.getUriForFile(OpenCourseAssignmentPublishActivity.this, ProviderUtil.getFileProviderName(OpenCourseAssignmentPublishActivity.this), file);
        }
        intent_take_pic.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent_take_pic, 257);
    }

    @Override
    protected void onDestroy() {
        // The static list is cleared and the Realm instance closed; nothing in this activity may
        // use realm after this.
        mDataList.clear();
        realm.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_publish, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Publish hides the keyboard, logs, then runs the network check in doPublish. Home asks
        // for confirmation like the back key. Every item returns true.
        switch (item.getItemId()) {
            case R.id.publish:
                closeKeyboard();
                Stat.onClickWeixinCourseAssignmentPublish(this, lessonId);
                Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "点击提交作业", "id=" + lessonId);
                doPublish();
                break;
            case android.R.id.home:
                closeKeyboard();
                showExitAlert();
                break;
        }
        return true;
    }

    /**
     * Called by EventBus for each finished image upload. EventBus picks this method by its name
     * and parameter type, so renaming it stops delivery. Only TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT
     * events belong to this screen, matching the type passed to uploadImages in publish().
     */
    public void onEvent(CourseUploadImageEvent event) {
        if (event != null) {
            if (event.type == PublishLargeImageJob.TYPE_PUBLISH_OPEN_COURSE_ASSIGNMENT) {
                // A null URL is a failed upload: the draft is not submitted with it.
                if (event.url == null) {
                    runOnUiThread(() -> {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        showTip("发布失败");
                    });
                    return;
                }
                // The record update runs on a background thread. The success callback then reads
                // through the activity's realm. Each record is found by draft id plus local file
                // path, so each event marks exactly the image it uploaded.
                realm.executeTransactionAsync(realmAsync -> {
                    OpenCourseAssignmentImageItem item = realmAsync.where(OpenCourseAssignmentImageItem.class).equalTo("id", event.id).equalTo("imageFilePath", event.filePath).findFirst();
                    if (item != null) {
                        // 2 = uploaded
                        item.setUploadStatus(2);
                        item.setImageUrl(event.url);
                    }
                }, () -> {
                    // Re-counted after every upload. With 3 images, the first two callbacks log
                    // 1/3 and 2/3 and stop; the third logs 3/3 and submits. If another callback
                    // also sees 3/3, submittedDraftId makes it skip.
                    OpenCourseAssignmentInfo assignment = realm.where(OpenCourseAssignmentInfo.class).equalTo("draft_id", event.id).findFirst();
                    RealmQuery<OpenCourseAssignmentImageItem> imageItemRealmQuery = realm.where(OpenCourseAssignmentImageItem.class).equalTo("id", event.id);
                    int list_size = assignment.getRealmList().size();
                    int uploaded_size = imageItemRealmQuery.equalTo("uploadStatus", Integer.valueOf(2)).findAll().size();
                    McLog.e("publish", "已上传" + uploaded_size + "/" + list_size);
                    if (list_size == uploaded_size && !event.id.equals(submittedDraftId)) {
                        submittedDraftId = event.id;
                        // URLs come from this draft's records in query order and replace the local
                        // paths for the request.
                        RealmResults<OpenCourseAssignmentImageItem> imageItems = imageItemRealmQuery.findAll();
                        final List<ImageItem> images = new ArrayList<>(imageItems.size());
                        for (OpenCourseAssignmentImageItem imageItem : imageItems) {
                            ImageItem image = new ImageItem();
                            image.setImage(imageItem.getImageUrl());
                            images.add(image);
                        }
                        // copyFromRealm gives a detached copy, so its draft id and images can be
                        // set without a write transaction and it can be sent outside Realm.
                        OpenCourseAssignmentInfo assignment_publish = realm.copyFromRealm(assignment);
                        assignment_publish.setDraft_id(event.id);
                        assignment_publish.setImages(images);
                        submitAssignment(assignment_publish);
                    }
                });

            }
        }
    }

    /**
     * An EVENT_MAIN_BODY event carries the unmanaged assignment posted from publish(), and its
     * isPublished is set back to PUBLISHING. The method name must stay onEvent for EventBus to
     * deliver it.
     */
    public void onEvent(PublishOpenCourseAssignmentEvent event) {
        if (event != null) {
            McLog.e("publish", "收到信息:" + event.getEventType());
            if (event.getEventType() == PublishOpenCourseAssignmentEvent.EVENT_MAIN_BODY) {
                // When posted from publish(), the object changed here is the unmanaged assignment,
                // not the stored draft.
                event.getAssignment().setIsPublished(OpenCourseAssignmentInfo.PUBLISHING);
            }
        }
    }


    private void submitAssignment(final OpenCourseAssignmentInfo assignmentInfo) {
        McLog.e("publish", "带图发布开始");
        // The request runs through the spice manager. Both callbacks find the stored draft by the
        // draft id carried on the submitted copy.
        OpenCourseAssignmentRequest request = new OpenCourseAssignmentRequest(lessonId, assignmentInfo);

        getSpiceManager().execute(request, new RequestListener<CommonResponse>() {

            @Override
            public void onRequestFailure(SpiceException e) {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                McLog.e("publish", "带图发布失败");
                // On failure the stored draft stays, marked PUBLISH_FAILED, and the screen stays
                // open.
                realm.beginTransaction();
                OpenCourseAssignmentInfo anotherLessonReplyInfo = realm.where(OpenCourseAssignmentInfo.class).equalTo("draft_id", assignmentInfo.getDraft_id()).findFirst();
                anotherLessonReplyInfo.setIsPublished(OpenCourseAssignmentInfo.PUBLISH_FAILED);
                realm.commitTransaction();
                ErrorReporter.log(e);
                showTip("发布失败");
                Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "提交失败，网络不给力", "id=" + lessonId);

            }

            @Override
            public void onRequestSuccess(CommonResponse result) {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                McLog.e("publish", "带图发布成功");
                Stat.event(OpenCourseAssignmentPublishActivity.this, "公开课提交作业", "提交成功", "id=" + lessonId);
                realm.beginTransaction();
                OpenCourseAssignmentInfo anotherLessonReplyInfo = realm.where(OpenCourseAssignmentInfo.class).equalTo("draft_id", assignmentInfo.getDraft_id()).findFirst();
                anotherLessonReplyInfo.setIsPublished(OpenCourseAssignmentInfo.PUBLISHED);
                realm.commitTransaction();
                // The server's id and creation time replace the local ones when present; otherwise
                // the local ctime set in publish() is kept.
                if (result != null && result.getData() != null) {
                    assignmentInfo.setId(result.getData().getId());
                    assignmentInfo.setCtime(result.getData().getCtime());
                }
                Intent intent = new Intent();
                // The submitted copy, now with its server id, goes back to the caller under
                // "assignment" with RESULT_OK before the screen closes.
                intent.putExtra("assignment", assignmentInfo);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }
}

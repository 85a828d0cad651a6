/*
 * Hosts ImageChooseFragment as an image or video picker and gathers the chosen paths in
 * resultList. Options from the intent are copied into the fragment's arguments. The fragment
 * reports picks through the Callback methods, which update resultList, the count label and the
 * finish button. resultList is saved in onSaveInstanceState and read back in onCreate, so a
 * recreated screen keeps its picks. Multi mode returns string paths under EXTRA_RESULT, while
 * single mode returns a one-item Parcelable Image list under the same key.
 */
package com.elrato.mochi.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.publish.bean.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * Multi image selector
 */
public class ImageChooseActivityNew extends BaseFragmentActivity
        implements ImageChooseFragment.Callback {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SHOW_VIDEO = "show_video";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    private LinearLayout mSubmitButton;
    private ArrayList<String> resultList = new ArrayList<>();
    private int mDefaultCount;
    private TextView seletedNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_activity_default);
        Intent intent = getIntent();

        // Defaults when extras are absent: up to 9 items, multi mode, camera shown, and images
        // rather than video.
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        boolean isShow = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        boolean isvideo = intent.getBooleanExtra(EXTRA_SHOW_VIDEO, false);
        if (isvideo) {
            setTitle("全部视频");
        } else {
            setTitle("全部图片");
        }

        // A preselected list is used only in multi mode, and a saved state read next overrides it.
        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_RESULT)) {
            resultList = savedInstanceState.getStringArrayList(EXTRA_RESULT);
        }

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        bundle.putBoolean(EXTRA_SHOW_CAMERA, isShow);
        bundle.putBoolean(EXTRA_SHOW_VIDEO, isvideo);
        bundle.putStringArrayList("default_result", resultList);

        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on the first launch. Its tag lets onOptionsItemSelected find it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this,
                            ImageChooseFragment.class.getName(), bundle),"selectImage")
                    .commit();
        }

        // 完成按钮
        mSubmitButton = findViewById(R.id.finish_btn);
        seletedNumTv = findViewById(R.id.selected_numTv);
        if (resultList != null && resultList.size() > 0) {
            // 初始化按钮状态
            seletedNumTv.setText(String.valueOf(resultList.size()));
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setEnabled(false);
        }
        // Does nothing while the selection is empty, even if the button happens to be enabled.
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultList != null && resultList.size() > 0) {
                    // 返回已选择的图片数据
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_RESULT, resultList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_RESULT, resultList);
    }

    @Override
    public void onSingleImageSelected(Image path) {
        Intent data = new Intent();
        ArrayList<Image> images = new ArrayList<>();
        images.add(path);
        data.putParcelableArrayListExtra(EXTRA_RESULT, images);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(Image path) {
        // Duplicates are ignored, so selecting the same path twice counts once.
        if(!resultList.contains(path.path)) {
            resultList.add(path.path);
        }
        // 有图片之后，改变按钮状态
        if (resultList.size() > 0) {
            seletedNumTv.setText(String.valueOf(resultList.size()));
            if (!mSubmitButton.isEnabled()) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onImageUnselected(Image path) {

        // The label is refreshed either way, and the button is disabled once the count reaches
        // zero.
        if(resultList.contains(path.path)){
            resultList.remove(path.path);
            seletedNumTv.setText(String.valueOf(resultList.size()));
        }else{
            seletedNumTv.setText(String.valueOf(resultList.size()));
        }
        if (resultList.size() == 0) {
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        if (imageFile != null) {
            Intent data = new Intent();
            resultList.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            setResult(RESULT_OK, data);
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home opens the fragment's folder list, and the cancel item closes with
            // RESULT_CANCELED. Every item is reported as handled.
            case android.R.id.home:
                ImageChooseFragment  fragment = (ImageChooseFragment)getSupportFragmentManager().findFragmentByTag("selectImage");
                fragment.showPopListView();
                break;
            case R.id.folder_list_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_folder_list, menu);
        return super.onCreateOptionsMenu(menu);
    }
}

/*
 * Reads media paths from the MediaStore once when the view is created. It keeps them as one flat
 * list and as lists per folder, and shows either set in a grid whose inner adapter can put a
 * camera cell first. A grid click goes to takePhoto for the camera cell and to onPathClick for
 * anything else. onPathClick updates mSelected and reports the change to the host, which onAttach
 * casts to Callback. mShownPaths is shared by the adapter and the folder popup, so each change to
 * it is followed by notifyDataSetChanged.
 */
package com.elrato.mochi.ui.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Constants;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.publish.bean.Image;
import com.elrato.mochi.utils.ProviderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the device's images (or videos), newest first, for ImageChooseActivityNew. Arguments:
 * "max_select_count", "select_count_mode" (ImageChooseActivityNew.MODE_SINGLE / MODE_MULTI),
 * "show_camera" (a first cell that takes a photo), "show_video" and "default_result" (paths
 * already picked). Picks are reported to the activity through Callback; showPopListView lets the
 * user narrow the grid to one folder.
 */
public class ImageChooseFragment extends BaseFragment {

    /**
     * Single mode sends only onSingleImageSelected. Multi mode sends select and unselect events,
     * and a successful capture sends onCameraShot with the file the camera wrote to.
     */
    public interface Callback {
        void onSingleImageSelected(Image path);

        void onImageSelected(Image path);

        void onImageUnselected(Image path);

        void onCameraShot(File imageFile);
    }

    /**
     * Matched in onActivityResult to recognise the camera's result.
     */
    private static final int REQUEST_CAMERA = 100;

    private Callback mCallback;
    private int mMaxCount;
    private int mMode;
    private boolean mShowCamera;
    private boolean mShowVideo;
    /**
     * Picked paths in pick order, compared by string equality. A default path shows as checked
     * only if it equals the MediaStore path exactly.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();

    /** All media paths, newest first, and the same paths grouped by their folder. */
    private final List<String> mAllPaths = new ArrayList<>();
    /**
     * LinkedHashMap keeps folders in the order their first path was read. With the newest-first
     * query, the folder holding the most recent item comes first in the popup.
     */
    private final Map<String, List<String>> mFolders = new LinkedHashMap<>();
    /** The paths the grid shows now: all of them or one folder's. */
    private final List<String> mShownPaths = new ArrayList<>();

    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private File mCameraFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callback fails here with a ClassCastException.
        mCallback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Defaults for absent arguments: 9 picks, multi mode, camera cell shown, and images rather
        // than videos. getArguments must not return null, or this first read throws.
        mMaxCount = args.getInt(ImageChooseActivityNew.EXTRA_SELECT_COUNT, 9);
        mMode = args.getInt(ImageChooseActivityNew.EXTRA_SELECT_MODE, ImageChooseActivityNew.MODE_MULTI);
        mShowCamera = args.getBoolean(ImageChooseActivityNew.EXTRA_SHOW_CAMERA, true);
        mShowVideo = args.getBoolean(ImageChooseActivityNew.EXTRA_SHOW_VIDEO, false);
        ArrayList<String> defaults = args.getStringArrayList("default_result");
        if (defaults != null) {
            mSelected.addAll(defaults);
        }

        // Must run before the copy below, because the grid starts by showing all of mAllPaths.
        loadMedia();
        mShownPaths.addAll(mAllPaths);

        mGridView = (GridView) view.findViewById(R.id.gv_images);
        mAdapter = new ImageGridAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the camera cell is shown, position 0 is the camera, and getItem shifts
                // every later position down by one.
                if (mShowCamera && position == 0) {
                    takePhoto();
                } else {
                    onPathClick(mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Reads every image (or video) path from the media store, newest first, and groups them by
     * folder.
     */
    private void loadMedia() {
        Uri uri = mShowVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // With a null cursor the lists stay empty, so the grid shows at most the camera cell.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, so no null reaches File or the folder map.
                if (path == null) {
                    continue;
                }
                mAllPaths.add(path);
                String folder = new File(path).getParentFile().getPath();
                List<String> paths = mFolders.get(folder);
                if (paths == null) {
                    paths = new ArrayList<>();
                    mFolders.put(folder, paths);
                }
                paths.add(path);
            }
        } finally {
            cursor.close();
        }
    }

    private void onPathClick(String path) {
        Image image = new Image(path);
        if (mMode == ImageChooseActivityNew.MODE_SINGLE) {
            mCallback.onSingleImageSelected(image);
            return;
        }
        // In multi mode a click toggles the path. Example: with mMaxCount 9 and nine paths picked,
        // a tenth new path only shows a toast, while clicking one of the nine removes it.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
            mCallback.onImageUnselected(image);
        } else {
            if (mSelected.size() >= mMaxCount) {
                Toast.makeText(getActivity(), "最多选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(path);
            mCallback.onImageSelected(image);
        }
        // Redraws the grid so its check boxes match mSelected. Single mode returns before this
        // line.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the folder list over the grid; picking one shows only that folder's media, the first
     * entry shows all of them again.
     */
    public void showPopListView() {
        // names and labels are parallel lists. Index 0 is the all-media entry, and each later
        // index holds a folder key used on click. Example: folders of 5 and 3 paths give labels
        // ending in (8), (5) and (3).
        final String allName = mShowVideo ? "全部视频" : "全部图片";
        final List<String> names = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        names.add(allName);
        labels.add(allName + "(" + mAllPaths.size() + ")");
        for (Map.Entry<String, List<String>> folder : mFolders.entrySet()) {
            names.add(folder.getKey());
            labels.add(new File(folder.getKey()).getName() + "(" + folder.getValue().size() + ")");
        }

        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        popup.setAnchorView(mGridView);
        popup.setWidth(ListPopupWindow.MATCH_PARENT);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mShownPaths.clear();
                // The folder's paths are copied into mShownPaths, so a later clear of the shown
                // list leaves mFolders intact.
                mShownPaths.addAll(position == 0 ? mAllPaths : mFolders.get(names.get(position)));
                mAdapter.notifyDataSetChanged();
                getActivity().setTitle(position == 0 ? allName : new File(names.get(position)).getName());
                popup.dismiss();
            }
        });
        popup.show();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named from the current time in milliseconds, and its directory is created
        // first so the camera app can write the photo there.
        mCameraFile = new File(Constants.FILE_PATH + "/LargeImg/", System.currentTimeMillis() + ".jpg");
        mCameraFile.getParentFile().mkdirs();
        // Up to API 23 a file Uri is passed. Newer versions get a content Uri from FilesProvider,
        // and the write-grant flag lets the camera app write through it.
        Uri uri = Build.VERSION.SDK_INT <= 23 ? Uri.fromFile(mCameraFile)
                : FilesProvider.getUriForFile(getActivity(), ProviderUtil.getFileProviderName(getActivity()), mCameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture reports nothing. The file passed on is the one set by the last
        // takePhoto call.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            mCallback.onCameraShot(mCameraFile);
        }
    }

    /**
     * The camera cell (when shown) and then one cell per shown path, checked when picked.
     */
    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 10 shown paths with the camera cell give 11 cells, and cell 1 maps to
            // mShownPaths index 0.
            return mShownPaths.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Not called for the camera cell, where position 0 would map to index -1.
            return mShownPaths.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_choose, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView cameraTv = (TextView) convertView.findViewById(R.id.tv_camera);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            // A recycled cell may still hold an earlier thumbnail, so its Glide load is cleared
            // before the camera label shows.
            if (mShowCamera && position == 0) {
                Glide.with(ImageChooseFragment.this).clear(imageView);
                cameraTv.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            } else {
                String path = getItem(position);
                Glide.with(ImageChooseFragment.this).load(new File(path)).centerCrop().into(imageView);
                cameraTv.setVisibility(View.GONE);
                // The check box appears only in multi mode, and its state is read again from
                // mSelected on every bind.
                checkBox.setVisibility(mMode == ImageChooseActivityNew.MODE_MULTI ? View.VISIBLE : View.GONE);
                checkBox.setChecked(mSelected.contains(path));
            }
            return convertView;
        }
    }
}

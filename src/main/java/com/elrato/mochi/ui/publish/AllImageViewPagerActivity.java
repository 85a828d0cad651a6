/*
 * Shows a full-screen, swipeable set of images and hands the possibly shortened path list back to
 * the caller as its result. The integer extra "entrance" picks where the list comes from in
 * initData and, in MyPageAdapter, whether each entry is opened as a local file or fetched with
 * Glide. onCreate must run initData before building the adapter, because the adapter keeps the
 * same List object as mDataList, so later removals also shrink getCount. The page listener keeps
 * currentPosition in step with the pager. deleteCurrentImage reads it and edits the list and the
 * adapter, and finish returns the list under "result_images".
 */
package com.elrato.mochi.ui.publish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.elrato.mochi.R;
import com.elrato.mochi.core.FilesProvider;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.AuctionLargeImageBean;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.subsamplingScaleImage.ImageSource;
import com.elrato.mochi.ui.view.subsamplingScaleImage.SubsamplingScaleImageView;
import com.elrato.mochi.utils.DialogUtils;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.ProviderUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面
 */
public class AllImageViewPagerActivity extends BaseActivity {
    private ViewPager pager;
    private boolean isEdit;
    /**
     * Index of the page on screen: seeded from the intent in initData, updated on each page
     * change, and read when deleting.
     */
    private int currentPosition;
    /**
     * Paths or URLs being shown. initData may replace this reference outright (entrances 1 and 2),
     * so the adapter must be built after it runs. With entrance 1 it is the very list held in
     * PublishMultiActivity.mDataList, so deletions here change that list too.
     */
    private List<String> mDataList = new ArrayList<>();
    private LinearLayout viewGroup_index;
    /**
     * One dot per image, created once in onCreate. Its length also serves as the total in the text
     * counter.
     */
    private ImageView[] tips;
    private ImageButton delImageBtn;//删除图片按钮
    private RelativeLayout delBtn;
    private RTextView indexTv;
    private MyPageAdapter adapter;


    /**
     * Builds the full-screen layout, fills the list, attaches the adapter and then draws one
     * indicator dot per image.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        setContentView(R.layout.activity_all_imageview_pager);
        // Views that initData touches (indexTv, delImageBtn, viewGroup_index) are looked up before
        // it runs, since it sets their visibility and text.
        indexTv = findViewById(R.id.tv_index);
        delImageBtn = findViewById(R.id.publish_large_delete);
        delImageBtn.setOnClickListener(v -> deleteCurrentImage());

        TextView back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewGroup_index = findViewById(R.id.viewGroup_index);
        pager = findViewById(R.id.viewpager);

        initData();
        adapter = new MyPageAdapter(mDataList);
        pager.setAdapter(adapter);
        // setCurrentItem comes after setAdapter so the pager opens on the image the caller chose
        // rather than on the first one.
        pager.setCurrentItem(currentPosition);
        viewGroup_index.removeAllViews();
        List<View> views = new ArrayList<>();
        // 8dp converted to pixels for both sides of each dot; the 20 in setMargins below is raw
        // pixels.
        int Size = Dip2Px.dip2px(this, 8); // ViewPager下面小圆点的大小
        tips = new ImageView[mDataList.size()];
        for (int i = 0; i < mDataList.size(); i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Size, Size);
            layoutParams.setMargins(20, 0, 0, 0);
            img.setLayoutParams(layoutParams);
            tips[i] = img;
            // The dot at currentPosition gets a different background from the rest;
            // setImageBackground repeats the same rule on every page change.
            if (i == currentPosition) {
                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
            } else {
                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_focused);
            }
            viewGroup_index.addView(img);
        }
        pager.addOnPageChangeListener(pageChangeListener);
        // A lone image needs no indicator, so the dots just added are taken off again.
        if (tips.length == 1) {
            viewGroup_index.removeAllViews();
        }
    }
    
    /**
     * Only onPageSelected acts: it records the new page so a later delete removes the image
     * actually on screen, and it redraws the dots and the counter.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            setImageBackground(currentPosition);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 自定义actionbar
     */
    private void setCustomActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowCustomEnabled(true);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.actionbar_all_image_viewpager, null);
            ab.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            RelativeLayout backBtn = mCustomView.findViewById(R.id.tv_actionbar_hd_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                }
            });
            delBtn = mCustomView.findViewById(R.id.rl_del);
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrentImage();
                }

            });

        }
    }

    /**
     * Chooses the data source from the "entrance" extra: 2 parses a JSON AuctionLargeImageBean, 1
     * shares the publish screen's list, 3 takes ImageItem parcelables, and 4 and 0 take a string
     * list. Entrances 2, 3 and 4 hide the delete button; 0 shows it only when isEdit is true. With
     * no "entrance" extra or any other value, the list stays empty.
     */
    private void initData() {
        if (getIntent().hasExtra("entrance") && (getIntent().getIntExtra("entrance", 0) == 2)) {
            delImageBtn.setVisibility(View.GONE);
            if (getIntent().hasExtra("json")) {
                GsonBuilder gb = new GsonBuilder();
                gb.serializeNulls();
                Gson gson = gb.create();
                AuctionLargeImageBean largeImageBean = null;
                // Malformed JSON is logged and leaves the list empty rather than ending the screen
                // with an exception.
                try {
                    largeImageBean = gson.fromJson(getIntent().getStringExtra("json"), AuctionLargeImageBean.class);
                } catch (JsonSyntaxException e) {
                    ErrorReporter.log(e);
                }
                if (largeImageBean != null) {
                    // indexOf returns -1 when the current URL is not in the list, and max clamps
                    // that to the first page. Example: urls [a,b,c] with current b gives 1; with
                    // current d it gives 0.
                    currentPosition = Math.max(0, largeImageBean.getUrls().indexOf(largeImageBean.getCurrent()));
                    mDataList = largeImageBean.getUrls();
                }

            }
        } else if (getIntent().hasExtra("entrance") && (getIntent().getIntExtra("entrance", 0) == 1)) {
            currentPosition = getIntent().getIntExtra("current_img_position", 0);
            mDataList = PublishMultiActivity.mDataList;

        } else if (getIntent().hasExtra("entrance") && (getIntent().getIntExtra("entrance", 0) == 3)) {
            delImageBtn.setVisibility(View.GONE);
            currentPosition = getIntent().getIntExtra("current_img_position", 0);
            ArrayList<ImageItem> list = getIntent().getParcelableArrayListExtra("array");
            for (ImageItem imageItem : list) {
                mDataList.add(imageItem.getImage());
            }
        } else if (getIntent().hasExtra("entrance") && (getIntent().getIntExtra("entrance", 0) == 4)) {
            currentPosition = getIntent().getIntExtra("current_img_position", 0);
            delImageBtn.setVisibility(View.GONE);
            ArrayList<String> dataList = getIntent().getStringArrayListExtra("image_list");
            if (dataList != null && dataList.size() > 0) {
                mDataList.addAll(dataList);
            }
        } else if (getIntent().hasExtra("entrance") && (getIntent().getIntExtra("entrance", 0) == 0)) {
            currentPosition = getIntent().getIntExtra("current_img_position", 0);
            if (getIntent().getBooleanExtra("isEdit", false)) {
                isEdit = true;
                delImageBtn.setVisibility(View.VISIBLE);
            } else {
                delImageBtn.setVisibility(View.GONE);
            }
            ArrayList<String> dataList = getIntent().getStringArrayListExtra("image_list");
            if (dataList != null && dataList.size() > 0) {
                mDataList.addAll(dataList);
            }
            // With ten or more images the dots are swapped for a text counter. Example: 12 images
            // opened at position 3 shows "4/12".
            if (mDataList.size() >= 10) {
                indexTv.setVisibility(View.VISIBLE);
                viewGroup_index.setVisibility(View.GONE);
                indexTv.setText((currentPosition + 1) + "/" + mDataList.size());
            } else {
                indexTv.setVisibility(View.GONE);
                viewGroup_index.setVisibility(View.VISIBLE);
            }

        } 
    }

    /**
     * A single remaining image is deleted without confirmation and the screen closes, so finish
     * returns an empty list. Otherwise a yes/no dialog guards the delete.
     */
    private void deleteCurrentImage() {
        if (mDataList.size() == 1) {

            removeImgs();
            finish();

        } else {
            /**
             * 删除确认对话框
             */
            AlertDialog.Builder builder = new AlertDialog.Builder(AllImageViewPagerActivity.this);
            builder.setMessage("您是否确认将要删除此张图片");
            builder.setTitle("提示");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list entry goes first, then the pager's child views and the adapter's
                    // view at the same index. notifyDataSetChanged then rebuilds every page
                    // because getItemPosition answers POSITION_NONE. Example: deleting index 1 of
                    // [a,b,c] leaves [a,c] and the views for a and c.
                    removeImg(currentPosition);
                    pager.removeAllViews();
                    adapter.removeView(currentPosition);
                    adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }
    }

    private void removeImgs() {
        mDataList.clear();

    }

    /**
     * Ignores a position past the end instead of throwing; position + 1 <= size is the same test
     * as position < size.
     */
    private void removeImg(int position) {
        if (position + 1 <= mDataList.size()) {
            mDataList.remove(position);
        }

    }

    /**
     * @param selectItems 滑动改变选中效果
     */
    private void setImageBackground(int selectItems) {
        // Same dot rule as in onCreate. The counter total is tips.length, which is the count taken
        // when the dots were built.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
            } else {
                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_focused);
            }
        }
        indexTv.setText((selectItems + 1) + "/" + tips.length);
    }

    /**
     * Builds one zoomable view per entry up front and hands them out by index, so mViews and
     * dataList must be trimmed together when an image is removed.
     */
    class MyPageAdapter extends PagerAdapter {
        private ArrayList<SubsamplingScaleImageView> mViews;
        private List<String> dataList = new ArrayList<>();

        public MyPageAdapter(List<String> data) {
            // Keeps the caller's list itself, not a copy, so getCount follows removals made
            // through mDataList.
            dataList = data;
            mViews = new ArrayList<>();
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                String path = dataList.get(i);
                SubsamplingScaleImageView iv = new SubsamplingScaleImageView(AllImageViewPagerActivity.this);
                // Lets the user zoom in up to four times.
                iv.setMaxScale(4.0f);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Entrance 1 entries are local file paths. Above API 23 they are wrapped in a
                // FileProvider content URI; on older versions a plain file URI is used.
                if (getIntent().getIntExtra("entrance", 0) == 1) {
                    File file = new File(path);
                    Uri uri;
                    if (Build.VERSION.SDK_INT > 23) {
                        uri = FilesProvider.getUriForFile(AllImageViewPagerActivity.this, ProviderUtil.getFileProviderName(AllImageViewPagerActivity.this), file);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    iv.setImage(ImageSource.uri(uri));
                } else if (getIntent().getIntExtra("entrance", 0) == 2
                        || getIntent().getIntExtra("entrance", 0) == 3
                        || getIntent().getIntExtra("entrance", 0) == 4
                        || getIntent().getIntExtra("entrance", 0) == 0) {
                    // The other listed entrances load through Glide as a bitmap, which is pushed
                    // into the view when it is ready. An entrance outside 0-4 leaves the view
                    // empty.
                    Glide.with(AllImageViewPagerActivity.this).asBitmap().load(dataList.get(i))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    iv.setImage(ImageSource.bitmap(resource));
                                }
                            });

                    final String imageUrl = dataList.get(i);
                    // A long press offers to download the image. The storage permission is
                    // requested first, and a settings prompt is shown if it is refused. Returning
                    // true consumes the long press.
                    iv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new AlertDialog.Builder(AllImageViewPagerActivity.this).setTitle("是否下载图片保存至本地")
                                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Stat.event(AllImageViewPagerActivity.this, "保存图片", "点击保存作业图");
                                            Observable<Boolean> observable =
                                                    new RxPermissions(AllImageViewPagerActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            observable.subscribe(granted -> {
                                                if (granted) { // 在android 6.0之前会默认返回true
                                                    // imageUrl is captured per page, so each view
                                                    // downloads its own image.
                                                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                                                        DownLoadDictionaryUtils.load(AllImageViewPagerActivity.this, imageUrl, "", "");
                                                    }

                                                    Stat.event(AllImageViewPagerActivity.this, "保存图片", "保存作业图成功");
                                                } else {
                                                    DialogUtils.showPermissionSettingsDialog(AllImageViewPagerActivity.this,
                                                            "读写存储卡",
                                                            "下载大图到存储卡需要读写存储卡权限");
                                                    Stat.event(AllImageViewPagerActivity.this, "保存图片", "保存作业图提示权限");
                                                }
                                            });

                                        }
                                    }).setNegativeButton("取消", null).show();
                            return true;
                        }
                    });

                }

                mViews.add(iv);
            }

        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Reuses the prebuilt view for this index instead of inflating a new one.
            SubsamplingScaleImageView iv = mViews.get(position);
            ((ViewPager) container).addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // After a delete the index can lie past the end of mViews, so the removal is skipped
            // in that case.
            if (mViews.size() >= position + 1) {
                ((ViewPager) container).removeView(mViews.get(position));
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        public void removeView(int position) {
            if (position + 1 <= mViews.size()) {
                mViews.remove(position);
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and re-instantiate all pages on each
         * notifyDataSetChanged, which is how deletions become visible.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Every way out, including the back button and the last-image delete, returns RESULT_OK with
     * the current list under "result_images".
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result_images", (ArrayList<String>) mDataList);
        this.setResult(Activity.RESULT_OK, intent);
        super.finish();

    }
}

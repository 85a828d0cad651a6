/*
 * Adds a playback-speed picker to the JzvdStd video player and passes player events on to the
 * host. The speed list, the adapter rows and the index saved in the data source all share one
 * order, so a list position is also an index into the speed array. currentSpeedIndex is written
 * into the first slot of jzDataSource.objects when a speed is picked, and read back from there
 * each time the player enters fullscreen, so the choice stays with the data source. State changes
 * and progress are forwarded to an optional OnVideoChangeListener, and startVideo can be turned
 * into a callback to OnVideoListener when play is disabled.
 */
package com.elrato.mochi.ui.view.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.elrato.mochi.R;
import com.elrato.mochi.utils.ErrorReporter;

import java.lang.reflect.Field;

public class JzvdStdSpeed extends JzvdStd {
    private LinearLayout speedView;
    TextView tvSpeed;
    private SpeedAdapter mListAdapter;
    private ListView mListView;
    /**
     * Index into getSpeedNumber(), not a speed value: 2 selects 1.0f, normal speed.
     */
    int currentSpeedIndex = 2;// 默认倍速

    public JzvdStdSpeed(Context context) {
        super(context);
    }

    public JzvdStdSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout from getLayoutId(), so the findViewById calls below only
        // work after it.
        super.init(context);

        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvSpeed.setOnClickListener(this);
        speedView = (LinearLayout) findViewById(R.id.view_speed);
        mListView = (ListView) findViewById(R.id.lv_speed);
        mListAdapter = new SpeedAdapter(context);
        mListView.setAdapter(mListAdapter);
        // Rows are added in the same order as the array, so a clicked position maps straight back
        // to a speed. For example, position 4 shows "1.5X" and sets 1.5f.
        for (float speed : getSpeedNumber()) {
            mListAdapter.add(speed + "X");
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden before the speed is applied, so it closes even when setSpeed
                // fails.
                speedView.setVisibility(View.GONE);
                float f = getSpeedNumber()[position];
                if (JzvdStdSpeed.this.mediaInterface != null) {
                    // If setSpeed throws, the method returns before the index, label and data
                    // source change, so the UI keeps the previous speed. With no mediaInterface,
                    // the index and label still update even though no speed is applied.
                    try {
                        JzvdStdSpeed.this.mediaInterface.setSpeed(f);
                    } catch (Exception e) {
                        ErrorReporter.log(e);
                        return;
                    }
                }
                currentSpeedIndex = position;
                // Normal speed shows the default label; any other speed shows the value, such as
                // "0.75X".
                tvSpeed.setText(getSpeedFromIndex(currentSpeedIndex) == 1 ? "倍速" : getSpeedFromIndex(currentSpeedIndex) + "X");
                // Only an existing, non-empty objects array is written to, because
                // setScreenFullscreen restores the speed from slot 0.
                if (jzDataSource.objects != null && jzDataSource.objects.length > 0) {
                    jzDataSource.objects[0] = currentSpeedIndex;
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_std_speed;
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // The speed button is only visible in fullscreen.
        tvSpeed.setVisibility(View.GONE);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        // On API levels below 23 the button keeps whatever visibility it had, which after
        // setScreenNormal is GONE.
        if (Build.VERSION.SDK_INT >= 23)
            tvSpeed.setVisibility(View.VISIBLE);
        // The first fullscreen on a data source without objects seeds slot 0 with 2 (1.0x).
        // Otherwise slot 0 must hold an Integer, or the cast throws.
        if (jzDataSource.objects == null) {
            jzDataSource.objects = new Object[]{2};
            currentSpeedIndex = 2;
        } else {
            currentSpeedIndex = (int) jzDataSource.objects[0];
        }
        // Index 2 is 1.0x, so this gives the same label as the item-click handler.
        tvSpeed.setText(currentSpeedIndex == 2 ? "倍速" : getSpeedFromIndex(currentSpeedIndex) + "X");
    }

    @Override
    public void onClick(View v) {
        // Exceptions from the base click handling are logged and swallowed, so a failing click
        // never crashes the view.
        try {
            super.onClick(v);
            if (v.getId() == R.id.tv_speed) {
                speedView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
    }

    private float[] getSpeedNumber() {
        return new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};
    }

    /**
     * There is no bounds check: an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
     */
    private float getSpeedFromIndex(int index) {
        return getSpeedNumber()[index];
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        if (textureView != null) {
            // Rotation is applied only when the video reports one, so unrotated videos keep the
            // texture's current rotation.
            if (videoRotation != 0) {
                textureView.setRotation(videoRotation);
            }
            textureView.setVideoSize(width, height);
            // FULLSCREEN_ORIENTATION is a static on Jzvd, so the last video measured sets it for
            // every player. For example, 1920x1080 gives sensor landscape, while a square video
            // (width equal to height) gives portrait.
            if (width > height)
                Jzvd.FULLSCREEN_ORIENTATION = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            else Jzvd.FULLSCREEN_ORIENTATION = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }

    /**
     * When true and an OnVideoListener is set, startVideo reports the click instead of playing.
     */
    private boolean isDisablePlay;//是否禁用播放
    private OnVideoChangeListener onVideoChangeListener;

    public interface OnVideoChangeListener {
        void onStatePlaying();

        void onStatePause();

        void onStateError();

        void onStateAutoComplete();

        void onProgress(int progress, long position, long duration);
    }

    private OnVideoListener onVideoListener;

    public interface OnVideoListener {
        void onClickDisablePlay();
    }

    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void startVideo() {
        // Both conditions are required: with the flag set but no listener, the video still starts.
        if (onVideoListener != null && isDisablePlay) {
            onVideoListener.onClickDisablePlay();
        } else {
            super.startVideo();
        }
        Log.i("JZVD", "startVideo");
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        Log.i("JZVD", "Seek position ");
    }

    private boolean isFullScreen;

    public void gotoFullscreen() {
        try {
            // Resolves the activity's decor view first, so a detached view (null parent) or a
            // missing activity throws here before the base switch runs. The failure is then undone
            // through backPress.
            ViewGroup vp = (ViewGroup) JZUtils.scanForActivity(((ViewGroup) getParent()).getContext()).getWindow().getDecorView();
            super.gotoFullscreen();
            // Set only after the base switch succeeds.
            isFullScreen = true;
        } catch (Exception e) {
            ErrorReporter.log(e);
            backPress();
        }
        Log.i("JZVD", "goto Fullscreen");
    }

    /**
     * Finds the Activity behind a view. For a DecorContext it reads the private mPhoneWindow field
     * and calls its getContext by reflection, returning null if that fails. Any other context is
     * cast directly, which throws ClassCastException unless it is an Activity.
     */
    public static Activity getActivity(View view) {
        Activity activity;
        if (view.getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {
            try {
                Field mActivityField = view.getContext().getClass().getDeclaredField("mPhoneWindow");
                mActivityField.setAccessible(true);
                Object windowField = mActivityField.get(view.getContext());
                activity = (Activity) windowField.getClass().getMethod("getContext").invoke(windowField);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            activity = (Activity) view.getContext();
        }

        return activity;
    }


    public void gotoNormalScreen() {
        try {
            super.gotoNormalScreen();
        } catch (Exception e) {
            ErrorReporter.log(e);
        }
        Log.i("JZVD", "quit Fullscreen");
        // Cleared even when the base call threw, so the flag reflects the request rather than the
        // outcome.
        isFullScreen = false;
    }

    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        Log.i("JZVD", "auto Fullscreen");
    }

    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
    }


    public void onStateNormal() {
        super.onStateNormal();
    }

    public void onStatePreparing() {
        super.onStatePreparing();
    }


    /**
     * Each state hook runs the base handling first, then notifies the listener if one is set.
     */
    public void onStatePlaying() {
        super.onStatePlaying();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onStatePlaying();

        }
    }

    public void onStatePause() {
        super.onStatePause();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onStatePause();
        }
    }

    public void onStateError() {
        super.onStateError();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onStateError();
        }
    }

    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onStateAutoComplete();
        }
    }

    public void setOnVideoChangeListener(OnVideoChangeListener onVideoChangeListener) {
        this.onVideoChangeListener = onVideoChangeListener;
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        // Whenever the base class resets the controls, the speed panel is hidden too, so it never
        // stays open over other UI.
        speedView.setVisibility(View.GONE);

    }

    public void setDisablePlay(boolean disablePlay) {
        this.isDisablePlay = disablePlay;
    }

    /**
     * Rows reuse recycled views through a ViewHolder kept in the view tag, and an empty or null
     * item is shown as blank text.
     */
    public class SpeedAdapter extends ArrayAdapter<String> {
        private int mResource;
        private Context mContext;

        public SpeedAdapter(Context context) {
            this(context, R.layout.adapter_jzvideo_speed);
            // Redundant with the delegated constructor, which already stores the context.
            this.mContext = context;
        }

        private SpeedAdapter(Context context, int resource) {
            super(context, resource);
            this.mContext = context;
            this.mResource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout parameters from XML are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(mResource, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = getItem(position);
            if (!TextUtils.isEmpty(name)) {
                holder.nameTv.setText(name);
            } else {
                holder.nameTv.setText("");
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView nameTv;

            public ViewHolder(View v) {
                this.nameTv = (TextView) v.findViewById(R.id.tv_name);
            }
        }
    }
}

/*
 * Feeds a ListView with recorded course messages of four kinds (text, image, voice and video) and
 * drives their playback, read marks, cache hints and purchase prompt. getView picks one of four
 * row layouts from the message type, fills a ViewHolder and wires the taps. Voice rows play
 * through the shared MediaPlayerAudioManager, video rows through the embedded player, and image
 * rows open a pager of all images. Playback state lives in currentPlay and currentPlayVideo;
 * completion callbacks advance these fields so the next voice or video message plays on its own,
 * and the list scrolls when needed. Read marks go to the Realm given by setRealm, and the
 * auto-play paths use the ListView given by setListView. When watching is not enabled, tapping
 * media opens a buy dialog that pays through WeChat or with coins.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easemob.util.NetUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.AudioEvent;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.network.user.UserInfoRequest;
import com.elrato.mochi.realm.objects.ChatUser;
import com.elrato.mochi.realm.objects.ChatUserRealmDao;
import com.elrato.mochi.realm.objects.OpenCourseVoiceRecord;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.CustomSeekBar;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.ui.view.dialog.BuyDialog;
import com.elrato.mochi.ui.view.video.JzvdStdMp3;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.MediaPlayerAudioManager;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeFormatUtils;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenCourseRecordAdapter extends BaseAdapter {

    /**
     * ListView requires view types in the range 0 to getViewTypeCount()-1. The four TYPE_ values
     * fill that range, and getViewTypeCount returns this count, so a recycled row is only handed
     * back to rows that use the same layout.
     */
    private final int TYPE_MAX_COUNT = 4;
    public final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_VIDEO = 3;
    private Context mContext;
    private List<OpenCourseMessage> messages;
    private MyProgressDialog mProgressDialog;
    private String enroll_price;
    /**
     * Checked by the media tap handlers. It stays false until setEnableWatch is called, and while
     * it is false, voice and video rows open the buy dialog instead of playing.
     */
    private boolean isEnableWatch = false;
    /**
     * When true, media are read from each message's local path and every media row shows a cache
     * hint. Together with cacheStatus, this flag decides between the local and the network source.
     */
    private boolean isCache;
    private String courseId;
    private String lessonId;
    private IWXAPI wxApi;
    private Handler.Callback callback;
    private ListView mListView;
    /**
     * Adapter position of the voice message started most recently. playNextAudio searches for the
     * next voice message starting from the row after it.
     */
    private int currentPlay = 0;
    /**
     * Adapter position of the playing video, or -1 when none is playing. It is reset on a playback
     * error, at the end of the list, and in smoothScroll when the row scrolls out of view.
     */
    private int currentPlayVideo = -1;
    private boolean isScroll;
    /**
     * Read by setHint and by the source choice. A value of 0 lets the local path be used even when
     * it is empty, and a value of 1 makes an uncached row show the paused hint.
     */
    private int cacheStatus;
    private Realm realm;
    private int utmSource;
    private boolean isAutoPlayAudio;
    /**
     * Set when startNextVideo moves playback to a different row. Together with
     * isFullScreenPlayVideo, it decides whether the next video enters full screen when it starts.
     * A pause or an error clears both flags.
     */
    private boolean isAutoPlayVideo = false;
    private boolean isFullScreenPlayVideo = false;

    /**
     * Registers the WeChat API that buy() later uses to check whether the app is installed and
     * supports payment. Jzvd.SAVE_PROGRESS is a static flag, so turning it off here affects every
     * Jzvd player in the process, not only these rows.
     */
    public OpenCourseRecordAdapter(Context context) {
        messages = new ArrayList<>();
        mContext = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Jzvd.SAVE_PROGRESS = false;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public OpenCourseMessage getItem(int i) {
        return messages != null ? messages.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Reuses convertView when one is given. Otherwise it inflates the layout for the row's type
     * and sizes it once, because the size limits depend only on the screen. It then binds the
     * shared parts (time header, author and read label) and the content for the row's type. Most
     * visibility and text changes set both cases, because a recycled row keeps whatever state the
     * message shown before it left behind.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final int position = i;
        int type = getItemViewType(i);
        ViewHolder holder;
        View view = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_record_text, null);
                    break;
                case TYPE_IMAGE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_record_image, null);
                    break;
                case TYPE_VIDEO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_record_video, null);
                    break;
                case TYPE_AUDIO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_record_audio, null);
                    break;
            }
            holder = new ViewHolder(view);
            switch (type) {
                case TYPE_TEXT: {
                    // The text bubble may be as wide as the maximum message width minus 32dp. On a
                    // 1080px screen at density 3, the maximum is 1080−510=570px, so text wraps at
                    // 570−96=474px.
                    holder.contentTv.setMaxWidth(getMaxMessageWidth() - Dip2Px.dip2px(mContext, 32));
                    break;
                }
                case TYPE_VIDEO: {
                    ViewGroup.LayoutParams layoutParams = holder.recordFlContent.getLayoutParams();
                    // The video frame is 35dp wider than the maximum message width, and its height
                    // is 2/3 of that width plus 15dp. With the 570px example this gives 675×425px
                    // (570+105 wide, 380+45 high).
                    layoutParams.width = getMaxMessageWidth() + Dip2Px.dip2px(mContext, 35);
                    layoutParams.height = (getMaxMessageWidth() * 2 / 3) + Dip2Px.dip2px(mContext, 15);
                    holder.recordFlContent.setLayoutParams(layoutParams);
                    break;
                }
                case TYPE_IMAGE: {
                    // Images are capped at 2/3 of the maximum message width and at twice that
                    // width in height, for example 380px by 1140px in the 570px example.
                    holder.imgView.setMaxWidth(getMaxMessageWidth() * 2 / 3);
                    holder.imgView.setMaxHeight(getMaxMessageWidth() * 2);
                    break;
                }
            }
            // The holder travels with the view in its tag, which is how the else branch below
            // finds it again for a recycled row.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final OpenCourseMessage message = getItem(i);
        if (message != null) {
            final ViewHolder viewHolder = holder;
            // isShowTopTime also marks this message as an anchor for the rows after it, so binding
            // rows in order decides which timestamps appear.
            if (isShowTopTime(i, message)) {
                holder.topTimeTv.setVisibility(View.VISIBLE);
                holder.topTimeTv.setText(TimeFormatUtils.getFromatDate_YMDAHM(message.getCreate_at()));
            } else {
                holder.topTimeTv.setVisibility(View.GONE);
            }
            if (message.getUser() != null) {
                holder.faceView.setVisibility(View.VISIBLE);
                holder.faceView.setUser(message.getUser(), false);
                holder.titleTv.setText(message.getUser().getName());
            } else {
                holder.faceView.setVisibility(View.INVISIBLE);
                holder.titleTv.setText("");
            }
            // The read label starts from the stored read state. Text rows then override it below,
            // because showing a text row counts as reading it.
            if (realm != null && message.isHasRead(realm)) {
                holder.readTv.setText("已读");
                holder.readTv.setTextColor(0xff9b9b9b);
                holder.readTv.setVisibility(View.VISIBLE);
            } else {
                holder.readTv.setText("未读");
                holder.readTv.setTextColor(0xfff5a623);
                holder.readTv.setVisibility(View.VISIBLE);
            }
            switch (type) {
                case TYPE_TEXT:
                    holder.contentTv.setText(null);
                    // setSpanText returns early on empty text, so clearing the text first keeps a
                    // recycled row from showing the previous message's text.
                    setSpanText(holder.contentTv, message.getText());
                    setReadMessage(getItem(i));
                    holder.readTv.setText("已读");
                    holder.readTv.setTextColor(0xff9b9b9b);
                    break;
                case TYPE_IMAGE:
                    // The local source is used when caching is on and either a local path exists
                    // or cacheStatus is 0. The same test picks the source for voice and video rows
                    // and in playNextAudio.
                    if (isCache && (!TextUtils.isEmpty(message.getLocalPath()) || cacheStatus == 0)) {
                        File file = new File(message.getLocalPath());
                        final ImageView imageView = holder.imgView;
                        final ProgressBar progressBar = holder.progressBar;
                        holder.imgView.setVisibility(View.INVISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // SimpleTarget receives the bitmap itself rather than binding the loader
                        // to the ImageView. The image therefore stays hidden behind the progress
                        // bar until onResourceReady swaps them.
                        Glide.with(mContext)
                                .asBitmap()
                                .load(file)
                                .dontAnimate()
                                .error(R.drawable.placeholder)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        imageView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        imageView.setImageBitmap(resource);
                                    }
                                });
                        // Stores the remote image URL in the tag even when the local file is
                        // loaded, so the network branch below treats this view as already showing
                        // that image.
                        holder.imgView.setTag(R.id.image_tag, message.getImage());
                    } else if (message.getImage() != null && !message.getImage().equals(holder.imgView.getTag(R.id.image_tag))) {
                        final ImageView imageView = holder.imgView;
                        final ProgressBar progressBar = holder.progressBar;
                        holder.imgView.setVisibility(View.INVISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .asBitmap()
                                .load(message.getImage())
                                .dontAnimate()
                                .error(R.drawable.placeholder)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        imageView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                        imageView.setImageBitmap(resource);
                                    }
                                });
                        holder.imgView.setTag(R.id.image_tag, message.getImage());
                    } else {
                        // The same image is already shown in this recycled view, so only the
                        // spinner needs hiding.
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                    setHint(holder, message);
                    final TextView readTv = holder.readTv;
                    holder.imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent imageViewPagerIntent = new Intent(mContext, AllImageViewPagerActivity.class);
                            imageViewPagerIntent.putExtra("entrance", 4);
                            int current_img_position = 0;
                            ArrayList<String> img_url_list = new ArrayList<>();
                            // Counts only image messages, so current_img_position is an index into
                            // img_url_list, not an adapter position. For messages text, image A,
                            // voice, image B with B tapped, the list is [A, B] and the index is 1.
                            // If the same URL appears twice, the last match wins.
                            int i = 0;
                            for (OpenCourseMessage openCourseMessage : messages) {
                                if (openCourseMessage != null && openCourseMessage.getType() != null && openCourseMessage.getType().equals("image")) {
                                    img_url_list.add(openCourseMessage.getImage());
                                    // 添加当前图片位置
                                    if (TextUtils.equals(openCourseMessage.getImage(), message.getImage())) {
                                        current_img_position = i;
                                    }
                                    i++;
                                }
                            }
                            imageViewPagerIntent.putExtra("current_img_position", current_img_position);
                            imageViewPagerIntent.putStringArrayListExtra("image_list", img_url_list);
                            mContext.startActivity(imageViewPagerIntent);
                            setReadMessage(message);
                            readTv.setText("已读");
                            readTv.setTextColor(0xff9b9b9b);
                            Stat.event(mContext, "回放", "图片预览");
                        }
                    });
                    break;
                case TYPE_AUDIO:
                    int audio_time = 0;
                    try {
                        // A voice length that is not a number is logged and leaves the length at 0
                        // seconds, which gives the bubble its minimum width.
                        audio_time = message.getVoice_message() != null ? Integer.parseInt(message.getVoice_message().getVoice_length()) : 0;
                    } catch (NumberFormatException e) {
                        ErrorReporter.log(e);
                    }
                    setAudioWidth(holder.recordFlContent, audio_time);
                    // The label shows the raw length string followed by a double quote as the
                    // seconds mark, so "12" is shown as 12".
                    holder.audioTimeTv.setText((message.getVoice_message() != null ? message.getVoice_message().getVoice_length() : "") + "\"");
                    // The unread dot is shown unless a stored record marks the message as read.
                    if (message.isHasRead(realm) && realm != null) {
                        holder.dotTv.setVisibility(View.GONE);
                    } else {
                        holder.dotTv.setVisibility(View.VISIBLE);
                    }
                    setHint(holder, message);
                    // The seek bar's tag holds the adapter position, so code that starts from the
                    // seek bar can find its message.
                    holder.seekBar.setTag(i);
                    MediaPlayerAudioManager.getInstance().setDefaultIcon(R.mipmap.ic_audio_play);
                    // A progress of 100 means playback finished, so a finished clip shows an empty
                    // bar. Any other value is shown as it is, truncated to an int.
                    holder.seekBar.setProgress(((int) message.getAudioProgress() == 100) ? 0 : ((int) message.getAudioProgress()));
                    holder.seekBar.setOnSeekBarChangeListener(null);
                    if (isCache && (!TextUtils.isEmpty(message.getLocalPath()) || cacheStatus == 0)) {
                        // A recycled row loses its playing icon. If the manager is still playing
                        // this row's source, restorePlay reattaches the icon together with a
                        // completion listener that resets the row and moves on to the next voice
                        // message.
                        if (MediaPlayerAudioManager.getInstance().getCurPlayingUrl().equals(message.getLocalPath())) {
                            MediaPlayerAudioManager.getInstance().restorePlay(holder.audioIv, message.getLocalPath(), new MediaPlayerAudioManager.OnRestoreListener() {
                                @Override
                                public void onCompletion() {
                                    message.setAudioProgress(0f);
                                    viewHolder.seekBar.setProgress(0);
                                    viewHolder.audioIv.setImageResource(R.mipmap.ic_audio_play);
                                    // Setting currentPlay to this row first makes playNextAudio
                                    // start its search from the row after it.
                                    currentPlay = position;
                                    playNextAudio();
                                }

                            });
                            holder.audioIv.setImageResource(R.mipmap.ic_audio_pause);
                        } else {
                            holder.audioIv.setImageResource(R.mipmap.ic_audio_play);
                        }
                    } else {
                        if (message.getVoice_message() != null && !TextUtils.isEmpty(message.getVoice_message().getVoice_url())) {
                            if (MediaPlayerAudioManager.getInstance().getCurPlayingUrl().equals(message.getVoice_message().getVoice_url())) {
                                // For network audio, the manager is given this row's seek bar so
                                // it can move the bar during playback.
                                MediaPlayerAudioManager.getInstance().setSeekBar(holder.seekBar);
                                MediaPlayerAudioManager.getInstance().restorePlay(holder.audioIv, message.getVoice_message().getVoice_url(), new MediaPlayerAudioManager.OnRestoreListener() {
                                    @Override
                                    public void onCompletion() {
                                        message.setAudioProgress(0f);
                                        viewHolder.seekBar.setProgress(0);
                                        viewHolder.audioIv.setImageResource(R.mipmap.ic_audio_play);
                                        currentPlay = position;
                                        playNextAudio();
                                    }
                                });
                                holder.audioIv.setImageResource(R.mipmap.ic_audio_pause);
                            } else {
                                holder.audioIv.setImageResource(R.mipmap.ic_audio_play);
                            }
                        }
                    }
                    holder.recordFlContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without the right to watch, a tap only opens the purchase dialog.
                            if (!isEnableWatch) {
                                showBuy();
                                return;
                            }
                            currentPlay = position;
                            // Marks the voice message as read, storing its URL and length, before
                            // playing. The dot is hidden right away because the Realm write runs
                            // asynchronously.
                            setReadVoice(message);
                            viewHolder.dotTv.setVisibility(View.GONE);
                            if (isCache && (!TextUtils.isEmpty(message.getLocalPath()) || cacheStatus == 0)) {
                                // Both sources go through playAudio, which swaps the icon on start
                                // and stop and chains to the next voice message on completion.
                                playAudio(viewHolder.audioIv, message.getLocalPath(), position);
                            } else if (message.getVoice_message() != null && !TextUtils.isEmpty(message.getVoice_message().getVoice_url())) {
                                MediaPlayerAudioManager.getInstance().setSeekBar(viewHolder.seekBar);
                                playAudio(viewHolder.audioIv, message.getVoice_message().getVoice_url(), position);
                            } else {
                                Toast.makeText(mContext, "音频无效，无法播放", Toast.LENGTH_SHORT).show();
                            }
                            setReadMessage(message);
                            viewHolder.readTv.setText("已读");
                            viewHolder.readTv.setTextColor(0xff9b9b9b);
                        }
                    });
                    break;
                case TYPE_VIDEO:
                    final ViewHolder videoViewHolder = viewHolder;
                    // Taps on the frame only do something when watching is not allowed. When it is
                    // allowed, the player view handles its own taps.
                    holder.recordFlContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!isEnableWatch) {
                                showBuy();
                            }
                        }
                    });
                    setHint(holder, message);
                    holder.videoNumberTv.setText(String.valueOf(message.getNumber()));
                    if (!TextUtils.isEmpty(message.getImage())) {
                        // The poster image is loaded into the player's own poster view, with black
                        // as both the placeholder and the fallback.
                        Glide.with(mContext)
                                .load(message.getImage())
                                .error(R.drawable.black)
                                .placeholder(R.drawable.black)
                                .into(holder.jzVideo.posterImageView);
                    }
                    if (isEnableWatch) {
                        holder.jzVideo.setVisibility(View.VISIBLE);
                        holder.videoIv.setVisibility(View.GONE);
                        if (isCache && (!TextUtils.isEmpty(message.getLocalPath()) || cacheStatus == 0)) {
                            // setUp receives either the local path or the remote URL, chosen by
                            // the same cache test used for image and voice rows.
                            holder.jzVideo.setUp(message.getLocalPath(), "", 0);
                        } else {
                            holder.jzVideo.setUp(message.getVideo(), "", 0);
                        }
                        // The player stores the list position, which is the adapter position plus
                        // one. This matches the +1 used when startNextVideo and smoothScroll check
                        // which rows are visible.
                        holder.jzVideo.positionInList = position + 1;
                        holder.jzVideo.setOnVideoChangeListener(new JzvdStdSpeed.OnVideoChangeListener() {
                            @Override
                            public void onStatePlaying() {
                                // Records this row as the current video, so the startNextVideo
                                // call made on completion continues from here.
                                currentPlayVideo = position;
                                // The read mark and label update are posted to this thread's
                                // looper, so they run after the player callback returns.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setReadMessage(message);
                                        videoViewHolder.readTv.setText("已读");
                                        videoViewHolder.readTv.setTextColor(0xff9b9b9b);
                                    }
                                });
                                Stat.event(mContext, "回放视频播放", "视频播放开始");
                                // Stopping the shared audio manager keeps a voice message and a
                                // video from playing at the same time.
                                MediaPlayerAudioManager.getInstance().stop();
                                if (currentPlayVideo == position) {
                                    // When an auto-started video follows one that ended in full
                                    // screen, clicking the full-screen button opens the new video
                                    // in full screen too. The flag is then cleared so this happens
                                    // only once.
                                    if (isAutoPlayVideo && isFullScreenPlayVideo) {
                                        videoViewHolder.jzVideo.fullscreenButton.callOnClick();
                                        isFullScreenPlayVideo = false;
                                    }
                                }
                            }

                            @Override
                            public void onStatePause() {
                                // Any pause ends the carry-over of auto-play and full screen to
                                // the next video.
                                isAutoPlayVideo = false;
                                isFullScreenPlayVideo = false;
                                Stat.event(mContext, "回放视频播放", "视频播放暂停");
                            }

                            @Override
                            public void onStateError() {
                                if (mContext != null) {
                                    new android.app.AlertDialog.Builder(mContext)
                                            .setTitle("提示")
                                            .setMessage("播放失败，是否使用其他播放器再次播放？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        Uri uri = Uri.parse(message.getVideo());
                                                        intent.setDataAndType(uri, "video/*");
                                                        mContext.startActivity(intent);
                                                    } catch (ActivityNotFoundException anfe) {
                                                        Toast.makeText(mContext, "未安装可用的播放器", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }
                                // An error ends the auto-play chain, leaving no current video and
                                // no full-screen carry-over.
                                currentPlayVideo = -1;
                                isAutoPlayVideo = false;
                                isFullScreenPlayVideo = false;
                                Stat.event(mContext, "回放视频播放", "视频播放失败");
                            }

                            @Override
                            public void onStateAutoComplete() {
                                Stat.event(mContext, "回放视频播放", "视频播放完成");
                                // Stores whether the player's screen value is 1 in
                                // isFullScreenPlayVideo before startNextVideo runs, so the next
                                // video's onStatePlaying can act on it.
                                isFullScreenPlayVideo = videoViewHolder.jzVideo.screen == 1;
                                startNextVideo(currentPlayVideo);
                            }

                            @Override
                            public void onProgress(int progress, long current, long duration) {

                            }
                        });
                    } else {
                        // Locked rows show a static video image in place of the player.
                        holder.videoIv.setImageResource(R.mipmap.icon_video_no_play);
                        holder.jzVideo.setVisibility(View.GONE);
                        holder.videoIv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        return view;
    }

    /**
     * The hint is shown only while caching is on. An uncached row (no local path and a cacheStatus
     * other than 0) shows "paused" when cacheStatus is 1, "cache failed" when the message status
     * is 2, and "caching" otherwise. The early returns skip the file check below.
     */
    private void setHint(ViewHolder viewHolder, OpenCourseMessage message) {
        if (isCache) {
            viewHolder.hintTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(message.getLocalPath()) && cacheStatus != 0) {
                if (cacheStatus == 1) {
                    viewHolder.hintTv.setTextColor(0xff9b9b9b);
                    viewHolder.hintTv.setText("已暂停");
                    return;
                } else if (message.getStatus() == 2) {
                    viewHolder.hintTv.setTextColor(0xffaa0000);
                    viewHolder.hintTv.setText("缓存失败");
                    return;
                } else {
                    viewHolder.hintTv.setTextColor(0xff22ab38);
                    viewHolder.hintTv.setText("正在缓存...");
                    return;
                }
            }
            // Reached when there is a local path or cacheStatus is 0. The file is checked on disk
            // at every bind, so deleting it is noticed the next time the row is drawn.
            if (new File(message.getLocalPath()).exists()) {
                viewHolder.hintTv.setTextColor(0xff9b9b9b);
                viewHolder.hintTv.setText("已缓存");
            } else {
                viewHolder.hintTv.setTextColor(0xffaa0000);
                viewHolder.hintTv.setText("缓存文件已删除");
            }
        } else {
            viewHolder.hintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the read mark only for messages that have a voice URL and are not already read. It
     * stores an OpenCourseVoiceRecord holding the message id, URL and length, and
     * copyToRealmOrUpdate replaces any existing record with the same key. The transaction is
     * asynchronous, so the read state seen by the next bind may lag behind.
     */
    public void setReadVoice(final OpenCourseMessage message) {
        if (message != null && message.getVoice_message() != null && message.getVoice_message().getVoice_url() != null && realm != null && !message.isHasRead(realm)) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Failures inside the transaction are logged and swallowed, so the transaction
                    // finishes without the record.
                    try {
                        OpenCourseVoiceRecord record = new OpenCourseVoiceRecord();
                        record.setId(message.getId());
                        record.setVoice_url(message.getVoice_message().getVoice_url());
                        record.setVoice_length(message.getVoice_message().getVoice_length());
                        realm.copyToRealmOrUpdate(record);
                    } catch (Exception e) {
                        ErrorReporter.log(e);
                    }
                }
            });
        }
    }

    /**
     * Does the same write as setReadVoice but stores only the id. It is used for text, image and
     * video rows and after voice taps, and it skips messages already read.
     */
    public void setReadMessage(final OpenCourseMessage message) {
        if (message != null && realm != null && !message.isHasRead(realm)) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        OpenCourseVoiceRecord record = new OpenCourseVoiceRecord();
                        record.setId(message.getId());
                        realm.copyToRealmOrUpdate(record);
                    } catch (Exception e) {
                        ErrorReporter.log(e);
                    }
                }
            });
        }
    }

    /**
     * Starts playback through the shared manager and passes it the row position. audioIv is null
     * when playNextAudio starts a row that may be off screen, which is why every icon update is
     * guarded.
     */
    private void playAudio(final ImageView audioIv, String url, final int position) {
        MediaPlayerAudioManager.getInstance().play(mContext, audioIv, url, position, new MediaPlayerAudioManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.ic_audio_play);
                }
                try {
                    // Resets the stored progress so a row bound again shows an empty bar. A
                    // position that is no longer in the list is ignored.
                    messages.get(position).setAudioProgress(0f);
                } catch (Exception e) {
                }
                playNextAudio();
            }

            @Override
            public void onStop() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.ic_audio_play);
                }
            }

            @Override
            public void onStart() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.ic_audio_pause);
                }
            }
        });
    }

    private void setAudioWidth(FrameLayout flContent, int time) {
        ViewGroup.LayoutParams layoutParams = flContent.getLayoutParams();
        // Lengths are capped at 60 seconds, so a 90-second clip gets the same width as a 60-second
        // one.
        time = time >= 60 ? 60 : time;
        float x1 = Dip2Px.dip2px(mContext, 140);
        float x2 = getMaxMessageWidth();
        // y is the share of one minute, so a 30-second clip gives 0.5.
        float x = time / 60f;
        int width = getAudioWidth((int) x1, (int) x2, x);
        layoutParams.width = width;
        flContent.setLayoutParams(layoutParams);
    }

    // Cubic curve between the minimum and maximum width, y being the 0..1 share of the length
    private int getAudioWidth(int x1, int x2, float y) {
        // Worked example with x1=420 (140dp at density 3) and x2=570: range is 150, x is 495, mX1
        // is 225 and mX2 is 3·75−225=0. For y=0.5 the result is (150−225)·0.125+225·0.5+420=523.1,
        // which becomes 523px.
        int range = x2 - x1;
        int x = range / 2 + x1;
        float mX1 = (float) ((x - x1) * 3.0);
        float mX2 = (float) ((x2 - x) * 3.0 - mX1);
        float ySquare = y * y;
        // At y=0 the result is x1. At y=1 the mX terms cancel and it is range+x1, which equals x2.
        return (int) ((range - mX1 - mX2) * (ySquare * y) + mX2 * ySquare + mX1 * y + x1);
    }

    /**
     * 播放下一条语音
     */
    private void playNextAudio() {
        // Auto-advance stops when there is no network, and also on mobile data when the Wi-Fi-only
        // auto-play setting is on.
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        if (Config.isWifiAutoPlay(mContext) && !NetUtils.isWifiConnection(mContext)) {
            return;
        }
        // Searches forward from currentPlay. Through the recursive call, currentPlay also advances
        // past non-voice rows, so the next search continues after them. Reaching the end of the
        // list stops the chain.
        int nextPosition = currentPlay + 1;
        if (nextPosition < messages.size()) {
            currentPlay = nextPosition;
            OpenCourseMessage message = messages.get(nextPosition);
            if (message != null && message.getType() != null && message.getType().equals("voice") && message.getVoice_message() != null) {
                setReadVoice(message);
                // Also sets the in-memory flag, which takes effect at once while the Realm write
                // is still asynchronous.
                message.setHasReadVoice(true);
                if (isCache && (!TextUtils.isEmpty(message.getLocalPath()) || cacheStatus == 0)) {
                    // No icon is passed because the row may be off screen. The refresh below lets
                    // getView's restorePlay path show the playing icon when the row is visible.
                    playAudio(null, message.getLocalPath(), nextPosition);
                } else {
                    playAudio(null, message.getVoice_message().getVoice_url(), nextPosition);
                }
                // Only redraws when the row at currentPlay lies in the visible range.
                if (mListView.getFirstVisiblePosition() <= currentPlay && currentPlay <= mListView.getLastVisiblePosition()) {
                    notifyDataSetChanged();
                }
            } else {
                playNextAudio();
            }
        }
    }

    /**
     * While isScroll is set, scrolls so that the row after currentPlay is at the top, and clears
     * isScroll once that row is already in view. It also forgets the playing video when that
     * video's row, at list position currentPlayVideo+1, is outside the visible range.
     */
    public void smoothScroll() {
        if (isScroll && mListView != null) {
            if (mListView.getFirstVisiblePosition() <= currentPlay + 1 && currentPlay + 1 <= mListView.getLastVisiblePosition()) {
                isScroll = false;
                mListView.smoothScrollToPositionFromTop(currentPlay + 1, 0);
            } else {
                mListView.smoothScrollToPositionFromTop(currentPlay + 1, 0);
            }
        }
        if (currentPlayVideo >= 0) {
            if (!(mListView.getFirstVisiblePosition() <= currentPlayVideo + 1 && currentPlayVideo + 1 <= mListView.getLastVisiblePosition())) {
                currentPlayVideo = -1;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        OpenCourseMessage message = getItem(position);
        if (message != null && message.getType() != null) {
            if (message.getType().equals("text")) {
                return TYPE_TEXT;
            } else if (message.getType().equals("image")) {
                return TYPE_IMAGE;
            } else if (message.getType().equals("voice")) {
                return TYPE_AUDIO;
            } else if (message.getType().equals("sight") || message.getType().equals("video")) {
                return TYPE_VIDEO;
            }
        }
        return super.getItemViewType(position);
    }

    public void setSpanText(TextView messageTV, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        // The HTML is parsed first, then emoticon codes in the result are replaced by
        // FaceConvertUtil. The movement method makes links in the text respond to taps.
        builder2.append(Html.fromHtml(message));
        builder.append(builder2.replace(0, builder2.length(), FaceConvertUtil.getInstace().getExpressionString(mContext, builder2)));
        messageTV.setText(builder);
        messageTV.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    /**
     * clear, add and addAll do not notify the list. Callers need to call notifyDataSetChanged
     * afterwards for the ListView to redraw.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
    }

    public void add(OpenCourseMessage message) {
        if (messages != null) {
            messages.add(message);
        }
    }

    public void addAll(List<OpenCourseMessage> messages) {
        if (this.messages != null) {
            this.messages.addAll(messages);
        }
    }

    class ViewHolder {
        @BindView(R.id.record_tv_top_time)
        TextView topTimeTv;
        @BindView(R.id.record_face)
        UserFaceView faceView;
        @BindView(R.id.record_tv_title)
        TextView titleTv;
        @BindView(R.id.record_fl_content)
        FrameLayout recordFlContent;
        @BindView(R.id.tv_hint)
        @Nullable
        TextView hintTv;
        @BindView(R.id.record_tv_content)
        @Nullable
        TextView contentTv;
        @BindView(R.id.record_pb)
        @Nullable
        ProgressBar progressBar;
        @BindView(R.id.record_iv_img)
        @Nullable
        ImageView imgView;
        @BindView(R.id.record_iv_audio)
        @Nullable
        ImageView audioIv;
        @BindView(R.id.record_tv_audio_time)
        @Nullable
        TextView audioTimeTv;
        @BindView(R.id.record_tv_dot)
        @Nullable
        TextView dotTv;
        @BindView(R.id.tv_read)
        @Nullable
        TextView readTv;
        @BindView(R.id.jzvd_mp3)
        @Nullable
        JzvdStdMp3 jzAudio;
        @BindView(R.id.seekbar)
        @Nullable
        CustomSeekBar seekBar;
        @BindView(R.id.record_iv_video)
        @Nullable
        ImageView videoIv;
        @BindView(R.id.jz_video)
        @Nullable
        JzvdStdSpeed jzVideo;
        @BindView(R.id.tv_number)
        @Nullable
        TextView videoNumberTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Walks back to the nearest earlier message already marked to show its time. It shows this
     * message's time only if it is at least 300 create_at units later than that anchor. The flag
     * is only ever set to true, and the method returns false when no earlier anchor exists.
     */
    private boolean isShowTopTime(int position, OpenCourseMessage message) {
        if (position == 0) {
            message.setShowTime(true);
            return true;
        }
        if (message != null && messages != null) {
            for (int i = position - 1; i >= 0; i--) {
                OpenCourseMessage before = messages.get(i);
                if (before != null && before.isShowTime()) {
                    // 时间间隔超过 5 分钟显示时间
                    if (message.getCreate_at() >= (before.getCreate_at() + 300)) {
                        message.setShowTime(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private int getMaxMessageWidth() {
        // For example, a 1080px screen at density 3 gives 1080−510=570px.
        return ScreenUtil.getScreenWidth(mContext) - Dip2Px.dip2px(mContext, 170);
    }

    public void setLessonId(String chapterId) {
        this.lessonId = chapterId;
    }

    /**
     * Returns the fraction of the view's height that lies inside its visible rectangle. A 200px
     * view with 140px on screen gives 0.7. A null or fully hidden view gives 0.
     */
    public static float getViewVisiblePercent(View view) {
        if (view == null) {
            return 0;
        }
        float height = view.getHeight();
        Rect rect = new Rect();
        final boolean visible = view.getLocalVisibleRect(rect);
        if (!visible) {
            return 0;
        }
        float visibleHeight = rect.bottom - rect.top;
        return visibleHeight / height;
    }

    /**
     * 播放下一条视频
     */
    private void startNextVideo(int position) {
        // Like playNextAudio, this stops without a network, or on mobile data when the Wi-Fi-only
        // setting is on, and it logs an event for each case.
        if (!NetUtils.hasNetwork(mContext)) {
            Stat.event(mContext, "回放视频播放", "视频播放无网络");
            return;
        }
        if (Config.isWifiAutoPlay(mContext) && !NetUtils.isWifiConnection(mContext)) {
            Stat.event(mContext, "回放视频播放", "非wifi时不播放视频");
            return;
        }
        // Skips non-video messages and videos without a URL by recursing. At the end of the list,
        // currentPlayVideo becomes -1.
        int nextPosition = position + 1;
        if (nextPosition < messages.size()) {
            OpenCourseMessage message = messages.get(nextPosition);
            if (message != null && message.getType() != null && (message.getType().equals("sight") || message.getType().equals("video")) && !TextUtils.isEmpty(message.getVideo())) {
                // isAutoPlayVideo only turns on when playback moves to a different row.
                if (currentPlayVideo != nextPosition) {
                    isAutoPlayVideo = true;
                }
                currentPlayVideo = nextPosition;
                // List positions here are adapter positions plus one. If the next row is in view
                // it plays now; otherwise the list scrolls to it and the play is tried again after
                // one second.
                if (mListView.getFirstVisiblePosition() <= (nextPosition + 1) && (nextPosition + 1) <= mListView.getLastVisiblePosition()) {
                    autoPlayVideo(nextPosition + 1);
                } else {
                    mListView.smoothScrollToPositionFromTop(currentPlayVideo + 1, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayVideo(nextPosition + 1);
                        }
                    }, 1000);
                }
            } else {
                startNextVideo(nextPosition);
            }
        } else {
            currentPlayVideo = -1;
        }
    }

    /**
     * Takes a list position. When the row is inside the visible range and holds a JzvdStdSpeed
     * player, it presses the player's start button, or first scrolls and retries. If the row has
     * left the range, nothing happens.
     */
    private void autoPlayVideo(final int position) {
        if (mListView.getFirstVisiblePosition() <= position && position <= mListView.getLastVisiblePosition()) {
            int index = mListView.getFirstVisiblePosition();
            // The child index is relative to the first visible row, so with the first visible row
            // at 5 and position 7, the child at index 2 is used.
            View childView = mListView.getChildAt(position - index);
            View view = childView.findViewById(R.id.jz_video);
            if (view != null && view instanceof JzvdStdSpeed) {
                JzvdStdSpeed videoView = (JzvdStdSpeed) view;
                float percent = getViewVisiblePercent(videoView);
                // The video starts only when at least 70% of the player is on screen. Otherwise
                // the row is scrolled to the top and checked again every second until it
                // qualifies.
                if (percent >= 0.7f) {
                    videoView.startButton.performClick();
                } else {
                    mListView.smoothScrollToPositionFromTop(position, 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayVideo(position);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * 播放下一条语音
     */
    private void startNextAudio(int position) {
        if (!NetUtils.hasNetwork(mContext)) {
            Stat.event(mContext, "回放音频播放", "音频播放无网络");
            return;
        }
        if (Config.isWifiAutoPlay(mContext) && !NetUtils.isWifiConnection(mContext)) {
            Stat.event(mContext, "回放音频播放", "非wifi时不播放音频");
            return;
        }
        int nextPosition = position + 1;
        if (nextPosition < messages.size()) {
            OpenCourseMessage message = messages.get(nextPosition);
            if (message != null && message.getType() != null && message.getType().equals("voice") && message.getVoice_message() != null && !TextUtils.isEmpty(message.getVoice_message().getVoice_url())) {
                if (currentPlay != nextPosition) {
                    isAutoPlayAudio = true;
                }
                currentPlay = nextPosition;
                if (mListView.getFirstVisiblePosition() <= (nextPosition + 1) && (nextPosition + 1) <= mListView.getLastVisiblePosition()) {
                    notifyDataSetChanged();
                } else {
                    mListView.smoothScrollToPositionFromTop(currentPlay + 1, 0);
                    notifyDataSetChanged();
                }
            } else {
                startNextVideo(nextPosition);
            }
        } else {
            currentPlay = -1;
        }
    }

    /**
     * Only rows bound afterwards see the change, because video rows choose between the player and
     * the locked image at bind time.
     */
    public void setEnableWatch(boolean enableWatch) {
        isEnableWatch = enableWatch;
    }

    public void setEnroll_price(String enroll_price) {
        this.enroll_price = enroll_price;
    }

    /**
     * The dialog shows enroll_price. OK leads to buy(), cancel only logs an event, and the problem
     * option opens a chat through gotoChat().
     */
    private void showBuy() {
        Stat.event(mContext, "回放", "提示报名");
        BuyDialog buyDialog = new BuyDialog(mContext, enroll_price);
        buyDialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
            @Override
            public void onOkClick() {
                buy();
            }

            @Override
            public void onCancelClick() {
                Stat.event(mContext, "回放", "点击取消报名");
            }

            @Override
            public void onProblemClick() {
                gotoChat();
            }
        });
        buyDialog.show();
    }

    /**
     * Checks in order that the user is logged in, that WeChat is installed and that it reports a
     * high enough API level. Only then does it show a progress dialog and send the enroll-pay
     * request.
     */
    private void buy() {
        Stat.event(mContext, "回放", "点击付费");
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            Stat.event(mContext, "回放", "未登录");
            return;
        }
        if (!(wxApi.isWXAppInstalled())) {
            Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            Stat.event(mContext, "回放", "请安装微信客户端");
            return;
        }
        // The WeChat client counts as unable to pay when its reported API level is below this
        // value.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            Toast.makeText(mContext, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            Stat.event(mContext, "回放", "微信暂不支持支付");
            return;
        }
        mProgressDialog = new MyProgressDialog(mContext);
        mProgressDialog.show();
        CourseEnrollPayRequest request = new CourseEnrollPayRequest();
        CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
        try {
            // A courseId that is not a number leaves the course id unset in params, and the
            // exception is ignored.
            params.setCourseId(Integer.parseInt(courseId));
        } catch (Exception e) {
        }
        ArrayList<String> lessonIds = new ArrayList<>();
        // The request always lists a single lesson, the one given through setLessonId.
        lessonIds.add(lessonId);
        params.setLessonIds(lessonIds);
        params.setUtmSource(utmSource);
        request.setParams(params);
        App.getInstance().getSpiceManager().execute(request, new RequestListener<CourseEnrollPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // The dialog is dismissed in both callbacks because it was shown before the
                // request was sent.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                Stat.event(mContext, "回放支付", "支付失败，网络不给力");
            }

            @Override
            public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        // 微信支付
                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        // On success with data, the payment data is handed to the pay activity.
                        // The result comes back to the hosting activity with request code 1, which
                        // requires mContext to be an Activity.
                        intent.putExtra("type", 0);
                        intent.putExtra("openCoursePay", response.getData());
                        ((Activity) mContext).startActivityForResult(intent, 1);
                    } else if (response.code == 1) {
                        // 金币购买成功
                        Toast.makeText(mContext, "金币支付成功", Toast.LENGTH_SHORT).show();
                        // After a coin payment, the callback receives a message with what=1.
                        if (callback != null) {
                            Message message = new Message();
                            message.what = 1;
                            callback.handleMessage(message);
                        }
                        Stat.event(mContext, "回放支付", "金币支付成功");
                    } else {
                        // Shows the server's message when there is one, and a generic failure text
                        // otherwise.
                        if (!TextUtils.isEmpty(response.message)) {
                            Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                            Stat.event(mContext, "回放支付", response.message);
                        } else {
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                            Stat.event(mContext, "回放支付", "支付失败");
                        }
                    }
                } else {
                    Toast.makeText(mContext, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                    Stat.event(mContext, "回放支付", "获取支付凭证错误");
                }
            }
        });
    }

    /**
     * After the login check, loads the profile of user 1 and stores it as a ChatUser through
     * ChatUserRealmDao before opening a single chat with that user.
     */
    private void gotoChat() {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            return;
        }
        UserInfoRequest request = new UserInfoRequest(1);
        App.getInstance().getSpiceManager().execute(request, new RequestListener<UserInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                App.getInstance().showToast("获取失败, 请稍后重试");
            }

            @Override
            public void onRequestSuccess(UserInfoRequest.Response response) {
                if (response != null && response.getData() != null && response.getData().getUser() != null) {
                    ChatUser chatUser = new ChatUser();
                    chatUser.setUserId(User.getChatUserNameById(1));
                    chatUser.setFace(response.getData().getUser().face);
                    chatUser.setIsFamous(response.getData().getUser().is_famous() ? 1 : 0);
                    chatUser.setNickName(response.getData().getUser().name);
                    ChatUserRealmDao.getInstance().createOrUpdate(chatUser);
                    mContext.startActivity(IntentFactory.createSingleChat(mContext, User.getChatUserNameById(1), response.getData().getUser().name));
                } else {
                    App.getInstance().showToast("数据异常，请重试！");
                }
            }
        });
    }

    private void notifyDataSetChanged(ListView v, int index) {
        if (v != null) {
            int start = v.getFirstVisiblePosition();
            int end = v.getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                if (index == i) {
                    View view = v.getChildAt(i - start);
                    v.getAdapter().getView(i, view, v);
                    return;
                }
            }
        }
    }

    /**
     * The auto-play paths for audio and video read this list to check visible rows and to scroll.
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    /**
     * Without a realm, read marks are neither stored nor looked up, and rows show as unread.
     */
    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public List<OpenCourseMessage> getMessages() {
        return messages;
    }

    /**
     * Copies the event's progress to the first voice message whose URL equals the event path;
     * later messages with the same URL are left alone. Nothing is redrawn here, so the value
     * appears at the next bind through the seek bar setup in getView.
     */
    public void onEvent(AudioEvent event) {
        if (event == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            OpenCourseMessage message = messages.get(i);
            if (message != null && message.getType() != null && message.getType().equals("voice") && message.getVoice_message() != null
                    && !TextUtils.isEmpty(message.getVoice_message().getVoice_url())) {
                if (event != null) {
                    if (event.getPath() != null && message.getVoice_message().getVoice_url().equals(event.getPath())) {
                        message.setAudioProgress(event.getProgress());
                        return;
                    }
                }
            }
        }
    }

    public void setUtmSource(int utmSource) {
        this.utmSource = utmSource;
    }
}

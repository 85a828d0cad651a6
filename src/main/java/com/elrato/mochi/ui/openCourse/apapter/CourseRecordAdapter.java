/*
 * Drives a RecyclerView that replays a recorded course lesson. Position 0 is a header describing
 * the course, and every later position shows one OpenCourseMessage (text, image, voice, or
 * sight/video), offset by getHeaderViewCount. Binding picks for each row between the cached local
 * path and the network URL, and shows read state stored in Realm. For locked lessons, taps open a
 * buy dialog that starts a WeChat or coin payment request. Audio goes through the shared
 * MediaPlayerAudioManager and chains from one voice row to the next via currentPlay and
 * playNextAudio. Video chains via currentPlayVideo and startNextVideo, scrolling so the next
 * player is visible before its start button is clicked.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.realm.objects.OpenCourseVoiceRecord;
import com.elrato.mochi.ui.base.BaseViewHolder;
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
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseRecordAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * getItemViewType returns this for every position below getHeaderViewCount, which is 1, so
     * only position 0 is a header.
     */
    public static final int TYPE_HEADER_VIEW = 0;
    public final int TYPE_TEXT = 1;
    private final int TYPE_IMAGE = 2;
    private final int TYPE_AUDIO = 3;
    private final int TYPE_VIDEO = 4;
    private final int TYPE_OTHER = 5;
    /**
     * Holds an adapter position with the header included; playNextAudio begins its search at
     * currentPlay + 1, and taps and restored completions reset it to their own row.
     */
    private int currentPlay = 0;//从第多少位开始播放语音
    /**
     * Holds the adapter position of the playing video row, or -1 when none is playing;
     * smoothScroll releases players once this row leaves the visible range.
     */
    private int currentPlayVideo = -1;//当前播放的视频
    /**
     * Raised when startNextVideo moves on to a different row, and cleared on pause or error.
     * Together with isFullScreenPlayVideo it lets an auto-started video take over full screen.
     */
    private boolean isAutoPlayVideo = false;//是否正在自动播放视频
    /**
     * Set when a video completes while in full screen (screen == 1). The next auto-started video's
     * onStatePlaying then clicks its own full-screen button once and clears this flag.
     */
    private boolean isFullScreenPlayVideo = false;

    private Context mContext;
    private List<OpenCourseMessage> messages = new ArrayList<>();
    private OpenCourseLessonInfo openCourse;
    /**
     * While false, voice and video taps open the buy dialog instead of playing, and video rows
     * show a static icon in place of the player.
     */
    private boolean isEnableWatch = false;
    private String enroll_price;
    private IWXAPI wxApi;
    private RecyclerView mRecyclerView;
    private MyProgressDialog mProgressDialog;
    /**
     * Receives a Message with what == 1 after a coin payment succeeds in buy().
     */
    private Handler.Callback callback;
    private String courseId;
    private String lessonId;
    /**
     * While true, media rows prefer message.getLocalPath() and show a cache status hint.
     */
    private boolean isCache;
    private Realm realm;
    /**
     * 0 makes rows use the local path even when it is empty. 1 shows the paused hint for rows
     * without a local file. Any other value shows failed or caching from each message's status.
     */
    private int cacheStatus;
    private int classId;
    private int utmSource;

    private boolean isAutoPlayAudio;

    public CourseRecordAdapter(final Context mContext) {
        this.mContext = mContext;

        // Creates the client with signature checking on and registers the app id, so that buy()
        // can later query whether WeChat is installed and supports payment.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);//IWXAPI 是第三方app和微信通信的openapi接口
        wxApi.registerApp("YOUR_WECHAT_APP_ID");//注册Id到微信

        // Jzvd.SAVE_PROGRESS is a static flag, so turning it off affects every Jzvd player, and
        // rebound videos start from the beginning.
        Jzvd.SAVE_PROGRESS = false;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each supported message type inflates its own layout into the shared ViewHolder class.
        // TYPE_OTHER and unknown types get a bare empty View, so unsupported messages render
        // nothing.
        switch (viewType) {
            case TYPE_HEADER_VIEW:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_open_course_record_head, parent, false));
            case TYPE_TEXT:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_open_course_record_text, parent, false));
            case TYPE_IMAGE:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_open_course_record_image, parent, false));
            case TYPE_AUDIO:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_open_course_record_audio, parent, false));
            case TYPE_VIDEO:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_open_course_record_video, parent, false));
            default:
                return new BaseViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // TYPE_OTHER rows are never bound, which matches the empty view they were given.
        switch (getItemViewType(position)) {
            case TYPE_HEADER_VIEW:
                ((HeaderViewHolder) holder).bindView(position);
                break;
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_AUDIO:
            case TYPE_VIDEO:
                ((ViewHolder) holder).bindView(position);
                break;
        }
    }

    /**
     * Counts messages only, without the header row.
     */
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty lesson still yields one row.
        return messages != null ? messages.size() + getHeaderViewCount() : getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER_VIEW;
        }

        // Adapter position minus the header count gives the list index; for example, position 3
        // reads messages.get(2).
        OpenCourseMessage message = messages.get(position - getHeaderViewCount());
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

        // Null messages, null types and any unrecognised type string all fall back to TYPE_OTHER.
        return TYPE_OTHER;
    }

    private boolean isHeaderView(int position) {
        return position < getHeaderViewCount();
    }

    public OpenCourseMessage getItem(int position) {
        // Returns null for the header and for out-of-range positions instead of throwing; bindView
        // relies on this through its null check.
        if (messages != null && position >= getHeaderViewCount() && position < messages.size() + getHeaderViewCount()) {
            return messages.get(position - getHeaderViewCount());
        }
        return null;
    }

    /**
     * Sets the cache label of an image, voice or video row from isCache, cacheStatus and the
     * message's local path; outside cache mode the label is hidden.
     */
    private void setHint(ViewHolder holder, OpenCourseMessage message) {
        if (isCache) {
            holder.hintTv.setVisibility(View.VISIBLE);
            // With no local file and cacheStatus other than 0: 1 reads as paused, and otherwise
            // message status 2 reads as failed while any other status reads as caching in
            // progress.
            if (TextUtils.isEmpty(message.getLocalPath()) && cacheStatus != 0) {
                if (cacheStatus == 1) {
                    holder.hintTv.setTextColor(0xff9b9b9b);
                    holder.hintTv.setText("已暂停");
                } else {
                    if (message.getStatus() == 2) {
                        holder.hintTv.setTextColor(0xffaa0000);
                        holder.hintTv.setText("缓存失败");
                    } else {
                        holder.hintTv.setTextColor(0xff22ab38);
                        holder.hintTv.setText("正在缓存...");
                    }
                }
            } else {
                // Reached when a local path is set or cacheStatus is 0; the label then reports
                // whether the file still exists on disk.
                File file = new File(message.getLocalPath());
                if (file.exists()) {
                    holder.hintTv.setTextColor(0xff9b9b9b);
                    holder.hintTv.setText("已缓存");
                } else {
                    holder.hintTv.setTextColor(0xffaa0000);
                    holder.hintTv.setText("缓存文件已删除");
                }
            }
        } else {
            holder.hintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Records a voice message as read by upserting an OpenCourseVoiceRecord keyed by message id,
     * together with the voice URL and length, on Realm's background thread. It is skipped when
     * there is no voice URL, no Realm has been set, or msg.isHasRead already reports it read.
     * Views are not refreshed here, so callers update the badge and dot themselves.
     */
    public void setReadVoice(final OpenCourseMessage msg) {
        if (msg != null && msg.getVoice_message() != null && msg.getVoice_message().getVoice_url() != null && realm != null && !msg.isHasRead(realm)) {
            // The transaction receives its own background Realm instance, which shadows the
            // adapter's field; only values captured from msg are used inside.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        OpenCourseVoiceRecord openCourseVoiceRecord = new OpenCourseVoiceRecord();
                        openCourseVoiceRecord.setId(msg.getId());
                        openCourseVoiceRecord.setVoice_url(msg.getVoice_message().getVoice_url());
                        openCourseVoiceRecord.setVoice_length(msg.getVoice_message().getVoice_length());
                        // The upsert replaces any existing record with the same primary key, so
                        // repeated calls for one message do not add rows; failures are only
                        // logged.
                        realm.copyToRealmOrUpdate(openCourseVoiceRecord);
                    } catch (Exception e) {
                        ErrorReporter.log(e);
                    }
                }
            });
        }
    }

    /**
     * Marks any message read by upserting a record that carries only its id. Unlike setReadVoice
     * it also skips a Realm that has been closed.
     */
    public void setReadMessage(final OpenCourseMessage msg) {
        if (msg != null && realm != null && !msg.isHasRead(realm) && !realm.isClosed()) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        OpenCourseVoiceRecord openCourseVoiceRecord = new OpenCourseVoiceRecord();
                        openCourseVoiceRecord.setId(msg.getId());
                        realm.copyToRealmOrUpdate(openCourseVoiceRecord);
                    } catch (Exception e) {
                        ErrorReporter.log(e);
                    }
                }
            });

        }
    }

    /**
     * Releases every Jzvd video first, so audio and video never play at the same time, then hands
     * the source to the shared player. On completion it resets the finished message's saved
     * progress and chains to playNextAudio; start and stop only swap the play/pause icon.
     * playNextAudio passes a null icon, hence the guards; that row's icon is refreshed through
     * notifyItemChanged instead.
     */
    private void playAudio(final ImageView audioIv, final String s, final int position) {
        Jzvd.releaseAllVideos();
        MediaPlayerAudioManager.getInstance().play(mContext, audioIv, s, position, new MediaPlayerAudioManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.ic_audio_play);
                }
                try {
                    // position is an adapter position, so the header count is subtracted; an index
                    // that no longer exists is ignored by the empty catch.
                    messages.get(position - getHeaderViewCount()).setAudioProgress(0);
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

    /**
     * Sizes a voice bubble by duration. The length is capped at 60 seconds, mapped to 0..1, and
     * eased from 140dp up to getMaxMessageWidth. For example, 30 seconds gives x = 0.5.
     */
    private void setAudioWidth(FrameLayout flContent, int audioTime) {
        ViewGroup.LayoutParams audioFrameLayoutParams = flContent.getLayoutParams();
        int minWidth = Dip2Px.dip2px(mContext, 140);
        int maxWidth = getMaxMessageWidth();
        // Lengths of 60 seconds or more all get the maximum width; 0, which is also used when the
        // length fails to parse, gives the 140dp minimum.
        int data = audioTime >= 60 ? 60 : audioTime;
        audioFrameLayoutParams.width = getAudioWidth(minWidth, maxWidth, data / 60.0f);
        flContent.setLayoutParams(audioFrameLayoutParams);
    }

    // 三次贝塞尔曲线插值：x从0到1时宽度从A增长到C
    private int getAudioWidth(int A, int C, float x) {
        // Because middle sits at half the range, b is 0 for an even range, and the curve reduces
        // to A + 1.5·r·x − 0.5·r·x³: steep at first and flat near C. For example, A = 280 and C =
        // 680 give r = 400, c = 600 and b = 0, so x = 0.5 yields 280 + 300 − 25 = 555 and x = 1
        // yields 680.
        int range = C - A;
        int middle = range / 2 + A;
        float c = (float) ((middle - A) * 3.0);
        float b = (float) ((C - middle) * 3.0 - c);
        float x2 = x * x;
        return (int) ((range - c - b) * (x2 * x) + b * x2 + c * x + A);
    }

    /**
     * Advances to the next voice row and plays it, skipping other rows by recursion. It returns
     * without doing anything when there is no network, or when the Wi-Fi-only autoplay setting is
     * on and Wi-Fi is absent.
     */
    private void playNextAudio() {
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }

        //设置了仅wifi下自动播放且当前非wifi环境时，不自动播放
        if (Config.isWifiAutoPlay(mContext) && !NetUtils.isWifiConnection(mContext)) {
            return;
        }

        // currentPlay moves forward before the type check, so each skipped row is passed over for
        // good. For example, with currentPlay at 2, a text row at 3 and a voice row at 4, one
        // recursive call plays position 4.
        int position = currentPlay + 1;
        // Stops at the end of the list without wrapping around.
        if (position < messages.size() + getHeaderViewCount()) {
            currentPlay = position;
            OpenCourseMessage msg = messages.get(position - getHeaderViewCount());
            if (msg != null && msg.getType() != null && msg.getType().equals("voice") && msg.getVoice_message() != null) {
                setReadVoice(msg);
                // Flags the in-memory message right away, independently of the asynchronous Realm
                // write above.
                msg.setHasReadVoice(true);
                // Uses the same local-or-remote rule as bindView; the icon is null because the row
                // may be off-screen.
                if (isCache && (!TextUtils.isEmpty(msg.getLocalPath()) || cacheStatus == 0)) {
                    playAudio(null, msg.getLocalPath(), position);
                } else {
                    playAudio(null, msg.getVoice_message().getVoice_url(), position);
                }
                // Only a visible row is rebound, so it shows the pause icon and the hidden unread
                // dot.
                if (isVisibleFromPosition(currentPlay)) {
                    notifyItemChanged(currentPlay);
                }
            } else {
                playNextAudio();
            }
        }
    }

    /**
     * Both bounds are inclusive and come from a LinearLayoutManager, so setRecyclerView must have
     * been called with a list using one. With nothing laid out, both bounds are -1 and every
     * non-negative position counts as not visible.
     */
    public boolean isVisibleFromPosition(int position) {
        return getFirstVisiblePosition() <= position && position <= getLastVisiblePosition();
    }

    public int getFirstVisiblePosition() {
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    private boolean isScroll = false;//是否发生了滚动

    /**
     * Intended for scroll callbacks; it may run many times while the list moves.
     */
    public void smoothScroll() {
        if (isScroll && mRecyclerView != null) {
            if (isVisibleFromPosition(currentPlay)) {
                isScroll = false;
                mRecyclerView.smoothScrollToPosition(currentPlay);
            } else {
                mRecyclerView.smoothScrollToPosition(currentPlay);
            }
        }

        //如果当前播放的视频不可见，则主动关闭，滑动过程中会来回调用此方法
        if (currentPlayVideo > 0 && !isVisibleFromPosition(currentPlayVideo)) {
            // Resetting to -1 makes the > 0 guard fail, so nothing more is released until another
            // video starts.
            Jzvd.releaseAllVideos();
            currentPlayVideo = -1;
        }
    }

    /**
     * Parses the text as HTML, replaces emoticon codes through FaceConvertUtil, and sets a link
     * movement method so that embedded links respond to taps. Empty input returns early and leaves
     * the view as the caller left it; the text branch clears it to null first, so a recycled row
     * does not keep old text.
     */
    public void setSpanText(TextView contentTv, String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        // 用一个builder来存放所有的字符
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(Html.fromHtml(s));
        // replace swaps the whole parsed content for the emoticon-expanded version before it is
        // appended to the outer builder.
        spannableStringBuilder.append(ssb.replace(0, ssb.length(), FaceConvertUtil.getInstace().getExpressionString(mContext, ssb)));
        contentTv.setText(spannableStringBuilder);
        contentTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());//TextViewFixTouchConsume要加这句，否则不能点击
    }

    /**
     * Header row showing the course title, tutor avatar and rating. The whole layout stays hidden
     * until setOpenCourse has supplied course info.
     */
    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.rl_layout)
        View layoutView;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.ll_cache)
        LinearLayout cacheLl;
        @BindView(R.id.tv_cache)
        TextView cacheTv;
        @BindView(R.id.user_face)
        UserFaceView userFaceView;
        @BindView(R.id.tv_score_info)
        TextView scoreInfoTv;
        @BindView(R.id.tv_score_num)
        TextView scoreNumTv;
        @BindView(R.id.rb_score)
        RatingBar scoreRb;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);

            if (openCourse != null) {
                layoutView.setVisibility(View.VISIBLE);
                titleTv.setText(openCourse.getName());
                userFaceView.setUser(openCourse.getTutor(), true);

                if (openCourse.getStar_info() != null) {
                    scoreRb.setVisibility(View.VISIBLE);
                    scoreNumTv.setVisibility(View.VISIBLE);
                    // Shows the rater count, the star value and the score when star info exists;
                    // otherwise the bar and the number are hidden and a no-rating message is
                    // shown.
                    scoreInfoTv.setText(openCourse.getStar_info().getCounts() + "人已评分");
                    scoreRb.setRating(openCourse.getStar_info().getStar());
                    scoreNumTv.setText(openCourse.getStar_info().getScore() + "分");
                } else {
                    scoreRb.setVisibility(View.GONE);
                    scoreNumTv.setVisibility(View.GONE);
                    scoreInfoTv.setText("该课程暂无评分");
                }

                // The cache entry is always hidden in this adapter.
                cacheLl.setVisibility(View.GONE);
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // openCourse is checked again at click time, because it can be replaced
                        // after binding.
                        if (openCourse != null) {
                            Stat.onClickWeixinCourseDetail(mContext, openCourse.getId());
                            Stat.event(mContext, "回放", "点击课程详情", "id=" + lessonId + "&class_id=" + classId);
                            // A positive classId opens camp detail with the course id parsed as an
                            // int, falling back to 0 if parsing fails. Otherwise the plain course
                            // detail screen receives the id string unchanged.
                            if (classId > 0) {
                                int Id = 0;
                                try {
                                    Id = Integer.parseInt(openCourse.getCourse_id());
                                } catch (Exception e) {

                                }
                                mContext.startActivity(IntentFactory.createCampDetail(mContext, Id, classId, 0));
                            } else {
                                mContext.startActivity(IntentFactory.createOpenCourseDetail(mContext, openCourse.getCourse_id()));
                            }
                        }
                    }
                });

            } else {
                layoutView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder shared by the text, image, audio and video layouts; optional fields stay null when
     * the inflated layout lacks them.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.record_tv_top_time)
        TextView topTimeTv;
        @BindView(R.id.record_face)
        UserFaceView faceView;
        @BindView(R.id.record_tv_title)
        TextView titleTv;
        @BindView(R.id.record_fl_content)
        FrameLayout recordFlContent;

        @BindView(R.id.tv_hint)
        TextView hintTv;
        @BindView(R.id.record_tv_content)
        TextView contentTv;
        @BindView(R.id.record_pb)
        ProgressBar progressBar;//图片加载进度条

        @BindView(R.id.record_iv_img)
        ImageView imgView;
        @BindView(R.id.record_iv_audio)
        ImageView audioIv;
        @BindView(R.id.record_tv_audio_time)
        TextView audioTimeTv;

        @BindView(R.id.record_tv_dot)
        TextView dotTv;
        @BindView(R.id.tv_read)
        TextView readTv;

        @BindView(R.id.jzvd_mp3)
        JzvdStdMp3 jzAudio;
        @BindView(R.id.seekbar)
        CustomSeekBar seekBar;

        @BindView(R.id.record_iv_video)
        ImageView videoIv;
        @BindView(R.id.jz_video)
        JzvdStdSpeed jzVideo;
        @BindView(R.id.tv_number)
        TextView videoNumberTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds a message row in three passes. The first sets size limits by type, the second
         * fills the common part (timestamp, sender, read badge), and the third runs a type branch
         * that loads content and wires clicks. Listeners are set again on every bind, because a
         * recycled holder would otherwise keep the previous row's listeners and captured position.
         */
        @Override
        public void bindView(int position) {
            super.bindView(position);

            // Every cap derives from getMaxMessageWidth, the screen width minus 170dp. For
            // example, a 1080px screen at 3x density gives 570, so images max out at 380 wide and
            // 1140 tall, and text at 570 − 96 = 474.
            switch (CourseRecordAdapter.this.getItemViewType(position)) {
                case TYPE_IMAGE://图片限制最大宽度
                    imgView.setMaxWidth(getMaxMessageWidth() * 2 / 3);
                    imgView.setMaxHeight(getMaxMessageWidth() * 2);
                    break;
                case TYPE_TEXT://设置文本最大宽度
                    contentTv.setMaxWidth(getMaxMessageWidth() - Dip2Px.dip2px(mContext, 32));
                    break;
                case TYPE_VIDEO:
                    // The video container is set to a fixed size instead of capped; at the same
                    // density it is 570 + 105 = 675 wide and 380 + 45 = 425 tall.
                    ViewGroup.LayoutParams layoutParams = recordFlContent.getLayoutParams();
                    layoutParams.width = getMaxMessageWidth() + Dip2Px.dip2px(mContext, 35);
                    layoutParams.height = getMaxMessageWidth() * 2 / 3 + Dip2Px.dip2px(mContext, 15);
                    recordFlContent.setLayoutParams(layoutParams);
                    break;
            }

            // A null item skips the rest of the bind, leaving the views as they were last bound.
            final OpenCourseMessage msg = getItem(position);
            if (msg != null) {
                // The timestamp shows for the first message and wherever isShowTopTime finds a
                // large enough gap since the last shown time.
                if (isShowTopTime(position, msg)) {
                    topTimeTv.setVisibility(View.VISIBLE);
                    topTimeTv.setText(TimeFormatUtils.getFromatDate_YMDAHM(msg.getCreate_at()));
                } else {
                    topTimeTv.setVisibility(View.GONE);
                }

                if (msg.getUser() != null) {
                    faceView.setVisibility(View.VISIBLE);
                    faceView.setUser(msg.getUser(), false);
                    titleTv.setText(msg.getUser().getName());
                } else {
                    // INVISIBLE keeps the avatar's space, so rows without a user stay aligned.
                    faceView.setVisibility(View.INVISIBLE);
                    titleTv.setText("");
                }
                // The badge reflects Realm at bind time; the type branches below overwrite it
                // wherever viewing counts as reading.
                if (realm != null && msg.isHasRead(realm)) {
                    readTv.setText("已读");
                    readTv.setTextColor(0xff9b9b9b);
                    readTv.setVisibility(View.VISIBLE);
                } else {
                    readTv.setText("未读");
                    readTv.setTextColor(0xfff5a623);
                    readTv.setVisibility(View.VISIBLE);
                }


                switch (CourseRecordAdapter.this.getItemViewType(position)) {
                    case TYPE_TEXT://文本

                        // Text counts as read as soon as it is bound, so the badge switches to
                        // read before the asynchronous Realm write lands.
                        contentTv.setText(null);
                        setSpanText(contentTv, msg.getText());
                        setReadMessage(getItem(position));
                        readTv.setText("已读");
                        readTv.setTextColor(0xff9b9b9b);
                        break;
                    case TYPE_IMAGE://图片
                        // Cached images always reload from the local file. The tag still records
                        // the remote URL, so a later remote bind of the same image is skipped.
                        if (isCache && (!TextUtils.isEmpty(msg.getLocalPath()) || cacheStatus == 0)) {
                            File file = new File(msg.getLocalPath());
                            imgView.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The ImageView stays invisible behind the progress bar until
                            // onResourceReady swaps them and sets the bitmap.
                            Glide.with(mContext).asBitmap().load(file).dontAnimate().error(R.drawable.placeholder).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    imgView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    imgView.setImageBitmap(resource);
                                }
                            });
                            imgView.setTag(R.id.image_tag, msg.getImage());
                        } else if (msg.getImage() != null && !msg.getImage().equals(imgView.getTag(R.id.image_tag))) {
                            imgView.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            Glide.with(mContext).asBitmap().load(msg.getImage()).dontAnimate().error(R.drawable.placeholder).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    imgView.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    imgView.setImageBitmap(resource);
                                }
                            });
                            imgView.setTag(R.id.image_tag, msg.getImage());
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        setHint(ViewHolder.this, msg);

                        // Captured so that the click listener updates this row's badge.
                        final TextView final_readTv = readTv;
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                                intent.putExtra("entrance", 0);
                                int index = 0;
                                int position = 0;
                                ArrayList<String> list = new ArrayList<>();
                                // Builds the gallery from every image message in order and locates
                                // the tapped one by URL; with duplicate URLs the last match wins.
                                // For example, images at messages 1, 4 and 6 with a tap on 4 give
                                // a list of 3 and a current position of 1.
                                for (OpenCourseMessage message : messages) {
                                    if (message != null && message.getType() != null && message.getType().equals("image")) {
                                        list.add(message.getImage());
                                        if (TextUtils.equals(message.getImage(), msg.getImage())) {
                                            position = index;
                                        }
                                        index++;
                                    }
                                }
                                intent.putExtra("current_img_position", position);
                                intent.putStringArrayListExtra("image_list", list);
                                mContext.startActivity(intent);

                                setReadMessage(msg);
                                final_readTv.setText("已读");
                                final_readTv.setTextColor(0xff9b9b9b);
                                Stat.event(mContext, "回放", "图片预览", "id=" + lessonId + "&class_id=" + classId);
                            }
                        });
                        break;
                    case TYPE_AUDIO://音频
                        // The length stays 0 when there is no voice payload or its text is not an
                        // integer, which gives the minimum bubble width.
                        int length = 0;
                        if (msg.getVoice_message() != null) {
                            try {
                                length = Integer.parseInt(msg.getVoice_message().getVoice_length());
                            } catch (NumberFormatException e) {
                                ErrorReporter.log(e);
                            }
                        }

                        setAudioWidth(recordFlContent, length);

                        // Shows the raw length string when a voice payload exists and 0 otherwise,
                        // followed by a seconds mark.
                        audioTimeTv.setText((msg.getVoice_message() != null ? msg.getVoice_message().getVoice_length() : String.valueOf(length)) + "\"");

                        // The unread dot hides once Realm reports the message as read.
                        if (msg.isHasRead(realm) && realm != null) {
                            dotTv.setVisibility(View.GONE);
                        } else {
                            dotTv.setVisibility(View.VISIBLE);
                        }

                        setHint(ViewHolder.this, msg);

                        seekBar.setTag(position);//保持对应关系，避免滑动后引起其他item有进度
                        MediaPlayerAudioManager.getInstance().setDefaultIcon(R.mipmap.ic_audio_play);
                        // Progress comes from onEvent; a saved 100 means the message finished
                        // playing, so it is shown as 0, ready for replay.
                        int progress = (int) msg.getAudioProgress();
                        if (progress == 100) {
                            progress = 0;
                        }
                        seekBar.setProgress(progress);
                        // Removes any listener a previous row left on this recycled seek bar.
                        seekBar.setOnSeekBarChangeListener(null);

                        final ViewHolder final_viewHolder = this;
                        // If the shared player is already playing this row's source, the icon and
                        // a completion handler are reattached. A rebound row then shows pause and
                        // still chains to the next voice message, setting currentPlay to itself
                        // first. All other rows show play.
                        if (isCache && (!TextUtils.isEmpty(msg.getLocalPath()) || cacheStatus == 0)) {
                            if (MediaPlayerAudioManager.getInstance().getCurPlayingUrl().equals(msg.getLocalPath())) {
                                MediaPlayerAudioManager.getInstance().restorePlay(audioIv, msg.getLocalPath(), new MediaPlayerAudioManager.OnRestoreListener() {
                                    @Override
                                    public void onCompletion() {
                                        msg.setAudioProgress(0);
                                        final_viewHolder.seekBar.setProgress(0);
                                        final_viewHolder.audioIv.setImageResource(R.mipmap.ic_audio_play);
                                        currentPlay = position;
                                        playNextAudio();
                                    }
                                });
                                audioIv.setImageResource(R.mipmap.ic_audio_pause);
                            } else {
                                audioIv.setImageResource(R.mipmap.ic_audio_play);
                            }
                        } else {
                            if (msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                                if (MediaPlayerAudioManager.getInstance().getCurPlayingUrl().equals(msg.getVoice_message().getVoice_url())) {
                                    // Only the remote branch hands this seek bar to the player;
                                    // cached playback does not attach it, either here or in the
                                    // tap handler.
                                    MediaPlayerAudioManager.getInstance().setSeekBar(seekBar);
                                    MediaPlayerAudioManager.getInstance().restorePlay(audioIv, msg.getVoice_message().getVoice_url(), new MediaPlayerAudioManager.OnRestoreListener() {
                                        @Override
                                        public void onCompletion() {
                                            msg.setAudioProgress(0);
                                            final_viewHolder.seekBar.setProgress(0);
                                            final_viewHolder.audioIv.setImageResource(R.mipmap.ic_audio_play);
                                            currentPlay = position;
                                            playNextAudio();
                                        }
                                    });
                                    audioIv.setImageResource(R.mipmap.ic_audio_pause);
                                } else {
                                    audioIv.setImageResource(R.mipmap.ic_audio_play);
                                }
                            }
                        }

                        // On a locked lesson the tap opens the buy dialog. Otherwise it sets
                        // currentPlay so auto-advance continues from this row, marks the message
                        // read and plays the local or remote source. A missing URL shows a toast
                        // instead, but the row is still marked read.
                        recordFlContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isEnableWatch) {
                                    showBuy();
                                    return;
                                }
                                currentPlay = position;
                                setReadVoice(msg);
                                dotTv.setVisibility(View.GONE);
                                if (isCache && (!TextUtils.isEmpty(msg.getLocalPath()) || cacheStatus == 0)) {
                                    playAudio(final_viewHolder.audioIv, msg.getLocalPath(), position);
                                } else {
                                    if (msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                                        MediaPlayerAudioManager.getInstance().setSeekBar(seekBar);
                                        playAudio(final_viewHolder.audioIv, msg.getVoice_message().getVoice_url(), position);
                                    } else {
                                        Toast.makeText(mContext, "音频无效，无法播放", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                setReadMessage(msg);
                                final_viewHolder.readTv.setText("已读");
                                final_viewHolder.readTv.setTextColor(0xff9b9b9b);
                            }
                        });
                        break;
                    case TYPE_VIDEO://视频
                        // The poster loads whether or not the lesson is unlocked; a locked lesson
                        // shows a no-play icon in place of the player and gets no player listener.
                        setHint(this, msg);
                        videoNumberTv.setText(String.valueOf(msg.getNumber()));

                        Glide.with(mContext).load(msg.getImage()).error(R.drawable.black).placeholder(R.drawable.black).into(jzVideo.posterImageView);
                        if (!isEnableWatch) {
                            videoIv.setImageResource(R.mipmap.icon_video_no_play);
                            jzVideo.setVisibility(View.GONE);
                            videoIv.setVisibility(View.VISIBLE);
                        } else {
                            jzVideo.setVisibility(View.VISIBLE);
                            videoIv.setVisibility(View.GONE);
                            if (isCache && (!TextUtils.isEmpty(msg.getLocalPath()) || cacheStatus == 0)) {
                                // The player receives the cache file path or the remote URL, with
                                // an empty title.
                                jzVideo.setUp(msg.getLocalPath(), "", 0);
                            } else {
                                jzVideo.setUp(msg.getVideo(), "", 0);
                            }
                            jzVideo.positionInList = position;
                            final ViewHolder videoViewHolder = this;
                            // These state callbacks keep currentPlayVideo, isAutoPlayVideo and
                            // isFullScreenPlayVideo in step with the player, and completion chains
                            // to the next video.
                            jzVideo.setOnVideoChangeListener(new JzvdStdSpeed.OnVideoChangeListener() {

                                @Override
                                public void onStatePlaying() {
                                    // Starting any video makes its row current and stops shared
                                    // audio, so the two never overlap.
                                    currentPlayVideo = position;
                                    // Posting defers the Realm write and the badge update to a
                                    // later pass of the main loop.
                                    new Handler().post(new Runnable() {//调用此方法，真正播放时再读取视频
                                        @Override
                                        public void run() {
                                            setReadMessage(msg);
                                            videoViewHolder.readTv.setText("已读");
                                            videoViewHolder.readTv.setTextColor(0xff9b9b9b);
                                        }
                                    });
                                    Stat.event(mContext, "回放视频播放", "视频播放开始", "id=" + lessonId + "&class_id=" + classId);
                                    MediaPlayerAudioManager.getInstance().stop();
                                    // When the auto-started video begins and the previous one
                                    // ended in full screen, one click on this player's full-screen
                                    // button carries full screen over. The flag is then cleared so
                                    // the toggle happens only once.
                                    if (currentPlayVideo == position && isAutoPlayVideo) {//正在自动播放的视频处于全屏状态
                                        if (isFullScreenPlayVideo) {
                                            videoViewHolder.jzVideo.fullscreenButton.callOnClick();
                                            isFullScreenPlayVideo = false;
                                        }
                                    }
                                }

                                // A manual pause ends auto mode, so a later completion starts its
                                // successor without the full-screen hand-over.
                                @Override
                                public void onStatePause() {
                                    isAutoPlayVideo = false;
                                    isFullScreenPlayVideo = false;
                                    Stat.event(mContext, "回放视频播放", "视频播放暂停", "id=" + lessonId + "&class_id=" + classId);
                                }

                                @Override
                                public void onStateError() {
                                    if (mContext != null) {
                                        // Offers to open msg.getVideo() in an external player via
                                        // ACTION_VIEW, and shows a toast when no app can handle
                                        // it.
                                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("播放失败，是否使用其他播放器再次播放？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            Uri uri = Uri.parse(msg.getVideo());
                                                            intent.setDataAndType(uri, "video/*");
                                                            mContext.startActivity(intent);
                                                        } catch (ActivityNotFoundException ex) {
                                                            // 未安装可用的视频播放器
                                                            Toast.makeText(mContext, "未安装可用的播放器", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                                    }
                                    // An error clears all video state, so the next start begins
                                    // fresh.
                                    currentPlayVideo = -1;
                                    isAutoPlayVideo = false;
                                    isFullScreenPlayVideo = false;
                                    Stat.event(mContext, "回放视频播放", "视频播放失败", "id=" + lessonId + "&class_id=" + classId);
                                }

                                @Override
                                public void onStateAutoComplete() {
                                    Stat.event(mContext, "回放视频播放", "视频播放完成", "id=" + lessonId + "&class_id=" + classId);
                                    // Records whether this player was in full screen (screen == 1)
                                    // before chaining on.
                                    isFullScreenPlayVideo = (videoViewHolder.jzVideo.screen == 1);//是否全屏
                                    startNextVideo(currentPlayVideo);//自动连续播放视频
                                }

                                @Override
                                public void onProgress(int progress, long position, long duration) {
                                }
                            });
                        }

                        // Locked video rows only open the buy dialog; unlocked rows have no
                        // container action and rely on the player's own controls.
                        recordFlContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isEnableWatch) {
                                    showBuy();
                                    return;
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Both add methods change the list without notifying the RecyclerView, so callers must trigger
     * the refresh.
     */
    public void add(OpenCourseMessage msg) {
        if (messages != null) {
            messages.add(msg);
        }
    }

    public void addAll(List<OpenCourseMessage> list) {
        if (messages != null) {
            messages.addAll(list);
        }
    }

    /**
     * Walks back to the nearest earlier message already flagged as showing its time. The row shows
     * only if its create_at is at least 5 * 60 units later, and then it flags itself as the next
     * anchor. For example, with an anchor at 0, a message at 200 stays hidden and one at 310
     * shows. Flags are set only while binding, so the result depends on which earlier rows have
     * already been bound; when no flagged earlier message is found, the time stays hidden.
     */
    private boolean isShowTopTime(int position, OpenCourseMessage msg) {
        int pos = position - getHeaderViewCount();
        if (pos == 0) {
            msg.setShowTime(true);
            return true;
        } else {
            if (msg != null && messages != null) {
                for (int i = pos - 1; i >= 0; i--) {
                    OpenCourseMessage message = messages.get(i);
                    if (message != null && message.isShowTime()) {
                        if (msg.getCreate_at() >= message.getCreate_at() + 5 * 60) {
                            msg.setShowTime(true);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Screen width minus 170dp; every width cap in bindView and setAudioWidth is derived from it.
     */
    private int getMaxMessageWidth() {
        return ScreenUtil.getScreenWidth(mContext) - Dip2Px.dip2px(mContext, 170);
    }

    /**
     * Every conversion between adapter position and list index in this class subtracts this value.
     */
    protected int getHeaderViewCount() {
        return 1;
    }

    /**
     * Clears without notifying; the header row remains, because getItemCount always counts it.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setOpenCourse(OpenCourseLessonInfo openCourse) {
        this.openCourse = openCourse;
    }

    public OpenCourseLessonInfo getOpenCourse(){
        return openCourse;
    }

    /**
     * Read at bind and tap time, so rows already bound keep their look until rebound.
     */
    public void setEnableWatch(boolean isEnableWatch) {
        this.isEnableWatch = isEnableWatch;
    }

    public void setEnroll_price(String enroll_price) {
        this.enroll_price = enroll_price;
    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Like setCacheStatus, takes effect only for rows bound or played after the call.
     */
    public void setCache(boolean cache) {
        isCache = cache;
    }

    public void setCacheStatus(int cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    /**
     * Needed for read tracking; with no Realm set, writes are skipped and every row shows unread.
     */
    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setUtmSource(int utmSource) {
        this.utmSource = utmSource;
    }

    /**
     * Returns the live list, not a copy, so changes made through it also bypass adapter
     * notifications.
     */
    public List<OpenCourseMessage> getMessages() {
        return messages;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * Copies playback progress from the event to the first voice message whose remote URL equals
     * the event path; local paths are not compared. The row's seek bar picks up the value on its
     * next bind.
     */
    public void onEvent(AudioEvent audioEvent) {
        if (audioEvent == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            OpenCourseMessage message = messages.get(i);
            if (message != null && message.getType() != null && message.getType().equals("voice") && message.getVoice_message() != null && !TextUtils.isEmpty(message.getVoice_message().getVoice_url())) {
                if (audioEvent.getPath() != null && message.getVoice_message().getVoice_url().equals(audioEvent.getPath())) {
                    messages.get(i).setAudioProgress(audioEvent.getProgress());
                    return;
                }
            }
        }
    }

    /**
     * Fraction of the view's height currently on screen, taken from getLocalVisibleRect; 0 for a
     * null view or one fully off screen. For example, a 400px player with 300px visible gives
     * 0.75.
     */
    public static float getViewVisiblePercent(View v) {
        if (v == null) return 0;
        final float height = v.getHeight();
        Rect r = new Rect();
        if (!v.getLocalVisibleRect(r)) return 0;
        return (r.bottom - r.top) / height;
    }

    /**
     * Looks for the next sight or video row after position that has a URL, skipping other rows by
     * recursion, and starts it. It stops, logging the reason, when there is no network, or when
     * the Wi-Fi-only setting is on and Wi-Fi is absent. Running off the end of the list clears
     * currentPlayVideo.
     */
    private void startNextVideo(int position) {
        if (!NetUtils.hasNetwork(mContext)) {
            Stat.event(mContext, "回放视频播放", "视频播放无网络", "id=" + lessonId + "&class_id=" + classId);
            return;
        }

        //设置了仅wifi下自动播放且当前非wifi环境时，不自动播放
        if (Config.isWifiAutoPlay(mContext) && !NetUtils.isWifiConnection(mContext)) {
            Stat.event(mContext, "回放视频播放", "非wifi时不播放视频", "id=" + lessonId + "&class_id=" + classId);
            return;
        }

        int next = position + 1;
        if (next < messages.size() + getHeaderViewCount() && next > 0) {
            OpenCourseMessage msg = messages.get(next - getHeaderViewCount());
            if (msg != null && msg.getType() != null && (msg.getType().equals("sight") || msg.getType().equals("video")) && !TextUtils.isEmpty(msg.getVideo())) {
                // Auto mode is raised only when playback moves to a different row.
                if (currentPlayVideo != next) {
                    isAutoPlayVideo = true;
                }
                currentPlayVideo = next;
                // A visible row starts now; otherwise the list scrolls there and the start is
                // retried after one second, once the row should be laid out.
                if (isVisibleFromPosition(currentPlayVideo)) {
                    autoPlayVideo(currentPlayVideo);
                } else {
                    mRecyclerView.smoothScrollToPosition(currentPlayVideo);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayVideo(next);
                        }
                    }, 1000);
                }
            } else {
                startNextVideo(next);
            }
        } else {
            currentPlayVideo = -1;
        }
    }

    /**
     * Clicks the start button of the player in the row at position, but only once at least 70% of
     * it is on screen. Below that it scrolls and tries again every second. If the row is outside
     * the visible range, nothing happens.
     */
    private void autoPlayVideo(final int position) {
        if (isVisibleFromPosition(position)) {
            // The child index is the position minus the first visible position; for example, first
            // visible 5 and position 7 give child 2.
            int index = position - getFirstVisiblePosition();
            View child = mRecyclerView.getChildAt(index);

            View v = child.findViewById(R.id.jz_video);
            if (v != null && v instanceof JzvdStdSpeed) {
                JzvdStdSpeed jz = (JzvdStdSpeed) v;
                float percent = getViewVisiblePercent(jz);
                if (percent >= 0.7f) {
                    jz.startButton.performClick();
                } else {
                    mRecyclerView.smoothScrollToPosition(position);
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
     * Opens the purchase dialog showing enroll_price; confirming runs buy(), and cancelling is
     * only logged.
     */
    private void showBuy() {
        Stat.event(mContext, "回放", "提示报名", "id=" + lessonId + "&class_id=" + classId);

        BuyDialog buyDialog = new BuyDialog(mContext, enroll_price);
        buyDialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
            @Override
            public void onOkClick() {
                buy();
            }

            @Override
            public void onCancelClick() {
                Stat.event(mContext, "回放", "点击取消报名", "id=" + lessonId + "&class_id=" + classId);
            }

            @Override
            public void onProblemClick() {
            }
        });
        buyDialog.show();
    }

    /**
     * Checks login, WeChat installation and WeChat pay support in that order, and toasts and logs
     * the first check that fails. Only when all three pass does it show a progress dialog and
     * request an enroll-and-pay order for this lesson.
     */
    private void buy() {
        Stat.event(mContext, "回放", "点击付费", "id=" + lessonId + "&class_id=" + classId);

        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            Stat.event(mContext, "回放", "未登录", "id=" + lessonId + "&class_id=" + classId);
        } else if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            Stat.event(mContext, "回放", "请安装微信客户端", "id=" + lessonId + "&class_id=" + classId);
        } else {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            // Build.PAY_SUPPORTED_SDK_INT is the lowest WeChat API level that supports payment.
            boolean payPlugin = wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
            if (!payPlugin) {
                Toast.makeText(mContext, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
                Stat.event(mContext, "回放", "微信暂不支持支付", "id=" + lessonId + "&class_id=" + classId);
            } else {
                mProgressDialog = new MyProgressDialog(mContext);
                mProgressDialog.show();

                CourseEnrollPayRequest mCourseEnrollPayRequest = new CourseEnrollPayRequest();
                CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
                // A courseId that is not numeric leaves setCourseId uncalled; the request still
                // goes out.
                try {
                    params.setCourseId(Integer.parseInt(courseId));
                } catch (Exception e) {

                }
                // Only the current lesson is included in the order.
                ArrayList<String> ids = new ArrayList<>();
                ids.add(lessonId);
                params.setLessonIds(ids);
                params.setUtmSource(utmSource);
                mCourseEnrollPayRequest.setParams(params);
                App.getInstance().getSpiceManager().execute(mCourseEnrollPayRequest, new RequestListener<CourseEnrollPayRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // The progress dialog is dismissed on both outcomes before any other
                        // handling.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
                        Stat.event(mContext, "回放支付", "支付失败，网络不给力", "id=" + lessonId + "&class_id=" + classId);
                    }

                    @Override
                    public void onRequestSuccess(CourseEnrollPayRequest.Response response) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (response != null) {
                            if (response.isSuccess() && response.getData() != null) {
                                // A successful response with data starts the pay activity for
                                // result with request code 1, casting mContext to Activity. Code 1
                                // means the lesson was paid with coins and triggers callback with
                                // what = 1. Any other response shows the server message if
                                // present, or else a generic failure.
                                Intent mIntent = new Intent(mContext, WXPayEntryActivity.class);
                                mIntent.putExtra("type", 0);
                                mIntent.putExtra("openCoursePay", response.getData());
                                ((Activity) mContext).startActivityForResult(mIntent, 1);
                            } else if (response.code == 1) {
                                Toast.makeText(mContext, "金币支付成功", Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    Message message = new Message();
                                    message.what = 1;
                                    callback.handleMessage(message);
                                }
                                Stat.event(mContext, "回放支付", "金币支付成功", "id=" + lessonId + "&class_id=" + classId);
                            } else if (!TextUtils.isEmpty(response.message)) {
                                Toast.makeText(mContext, response.message, Toast.LENGTH_SHORT).show();
                                Stat.event(mContext, "回放支付", response.message, "id=" + lessonId + "&class_id=" + classId);
                            } else {
                                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                                Stat.event(mContext, "回放支付", "支付失败", "id=" + lessonId + "&class_id=" + classId);
                            }
                        } else {
                            Toast.makeText(mContext, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                            Stat.event(mContext, "回放支付", "获取支付凭证错误", "id=" + lessonId + "&class_id=" + classId);
                        }
                    }
                });
            }
        }
    }
}

/*
 * Feeds a ListView with review messages of four kinds (text, image, voice and video), choosing the
 * row layout from each ReviewInfo's type and binding it through a ViewHolder. Callers fill the
 * list with add, addAll and clear, and must call setTutor before rows are drawn: rows whose author
 * id equals the tutor's get green backgrounds and white text. They may also pass the ListView so
 * voice autoplay can refresh and scroll. Voice playback goes through the MediaPlayerManager
 * singleton: a tap records the row in currentPlay, and each completion calls playNextAudio, which
 * walks forward to the next voice row. isEnableWatch gates both voice taps and the inline video
 * player.
 */
package com.elrato.mochi.ui.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easemob.util.NetUtils;
import com.elrato.mochi.R;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.ReviewInfo;
import com.elrato.mochi.model.User;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.ui.view.video.JzvdStdSpeed;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.MediaPlayerAudioManager;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.elrato.mochi.utils.ScreenUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class AssignmentReviewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReviewInfo> messages;
    /**
     * getViewTypeCount returns this, and ListView needs every view type below the count, so
     * ReviewInfo.getType() must be 0 to 3, matching the four TYPE_ constants.
     */
    private final int TYPE_MAX_COUNT = 4;
    public final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_VIDEO = 3;
    private ListView mListView;
    private boolean isScroll;
    //播放音频的位置
    private int currentPlay = 0;
    /**
     * Must be set before getView runs, since its id is compared with each message author's id
     * without a null check.
     */
    private User tutor;
    /**
     * Starts true; when false, voice taps only show a toast and video rows show a static icon
     * instead of the player.
     */
    private boolean isEnableWatch;
    private boolean isHaveDelete;
    private MyProgressDialog mProgressDialog;
    private Realm realm;

    public AssignmentReviewAdapter(Context context) {
        messages = new ArrayList<>();
        isEnableWatch = true;
        isHaveDelete = false;
        isScroll = false;
        mContext = context;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public ReviewInfo getItem(int position) {
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The type comes from the message; a null item falls back to BaseAdapter's default 0,
        // which is TYPE_TEXT.
        int type = getItemViewType(position);
        // Rows are recycled per view type, so a reused convertView already has this type's layout
        // and only its tagged holder is fetched.
        if (convertView == null) {
            switch (type) {
                case TYPE_IMAGE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_assignment_review_image, null);
                    break;
                case TYPE_AUDIO:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_assignment_review_audio, null);
                    break;
                case TYPE_TEXT:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_assignment_review_text, null);
                    break;
                case TYPE_VIDEO:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_assignment_review_video, null);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_assignment_review_text, null);
                    break;
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReviewInfo msg = getItem(position);
        if (msg == null) {
            return convertView;
        }

        // The first row uses the bg_message_green or gray drawables and later rows their _normal
        // variants; green marks messages whose author id equals the tutor's.
        if (position == 0) {
            if (tutor.getId() == msg.getUser().getId()) {
                holder.recordFlContent.setBackgroundResource(R.mipmap.bg_message_green);
            } else {
                holder.recordFlContent.setBackgroundResource(R.mipmap.bg_message_gray);
            }
        } else {
            if (tutor.getId() == msg.getUser().getId()) {
                holder.recordFlContent.setBackgroundResource(R.mipmap.bg_message_green_normal);
            } else {
                holder.recordFlContent.setBackgroundResource(R.mipmap.bg_message_gray_normal);
            }
        }


        switch (type) {
            case TYPE_TEXT:
                holder.contentTv.setMaxWidth(getMaxMessageWidth());
                // Cleared first because setSpanText returns without touching the view for empty
                // text, which would otherwise leave a recycled row's old text showing.
                holder.contentTv.setText(null);
                setSpanText(holder.contentTv, msg.getText());
                if (tutor.getId() == msg.getUser().getId()) {
                    holder.contentTv.setTextColor(Color.WHITE);
                } else {
                    holder.contentTv.setTextColor(0xFF4A4A4A);
                }
                break;
            case TYPE_IMAGE:
                holder.imgView.setMaxWidth(getMaxMessageWidth() * 2 / 3);
                // Glide 在加载当前url的时候比对当前imageView内容是否一致 不一致则更新视图
                if (msg.getImage() != null &&
                        !msg.getImage().equals(holder.imgView.getTag(R.id.image_tag))) {

                    // The image_tag holds the URL this view shows or is loading, so rebinding the
                    // same URL skips a reload; the view stays INVISIBLE until Glide answers.
                    final ImageView imageView = holder.imgView;
                    final String imageUrl = msg.getImage();
                    holder.imgView.setVisibility(View.INVISIBLE);
                    holder.imgView.setTag(R.id.image_tag, msg.getImage());
                    Glide.with(mContext)
                            .asBitmap()
                            .load(msg.getImage())
                            .dontAnimate()
                            .error(R.drawable.placeholder)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Glide answers asynchronously and the view may meanwhile be
                                    // recycled for another URL; comparing the captured URL with
                                    // the tag drops such a stale result.
                                    if (!imageUrl.equals(imageView.getTag(R.id.image_tag))) {
                                        return;
                                    }
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    if (!imageUrl.equals(imageView.getTag(R.id.image_tag))) {
                                        return;
                                    }
                                    // Clearing the tag makes the next bind of this URL retry the
                                    // load instead of treating it as already shown.
                                    imageView.setTag(R.id.image_tag, null);
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageDrawable(errorDrawable);
                                }
                            });
                }
                //点击查看大图
                holder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打开ImageView展开页面 以及大图显示该图片
                        Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                        intent.putExtra("entrance", 4);
                        // Collects every type-1 (image) URL in list order; the index of the last
                        // URL equal to the tapped one becomes the start page. E.g. rows [text,
                        // imgA, voice, imgB], tapping imgB sends [A, B] with position 1.
                        ArrayList<String> allImageList = new ArrayList<>();
                        int currentImgPosition = 0;
                        int indexPosition = 0;
                        for (ReviewInfo reviewInfo : messages) {
                            if (reviewInfo == null) {
                                continue;
                            }
                            if (reviewInfo.getType() == 1) {
                                allImageList.add(reviewInfo.getImage());
                                if (TextUtils.equals(reviewInfo.getImage(), msg.getImage())) {
                                    currentImgPosition = indexPosition;//设置大图显示当前图片
                                }
                                indexPosition++;
                            }
                        }
                        intent.putExtra("current_img_position", currentImgPosition);
                        intent.putStringArrayListExtra("image_list", allImageList);
                        mContext.startActivity(intent);
                    }
                });
                break;
            case TYPE_AUDIO:
                // An unparsable length is logged and left at 0, giving the minimum 60dp bubble,
                // while the label still shows the raw string plus "s".
                int voice_length = 0;
                try {
                    if (msg.getVoice_message() != null) {
                        voice_length = Integer.parseInt(msg.getVoice_message().getVoice_length());
                    }
                } catch (NumberFormatException e) {
                    ErrorReporter.log(e);
                }
                setAudioWidth(holder.recordFlContent, voice_length);
                holder.audioTimeTv.setText(msg.getVoice_message() != null ? msg.getVoice_message().getVoice_length() + "s" : "");
                if (msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                    MediaPlayerManager.getInstance().setWhite(true);
                    // If the manager is already playing this row's URL, e.g. after playNextAudio
                    // refreshes the list, restorePlay reattaches this icon and its animation
                    // restarts instead of the idle icon being shown.
                    if (MediaPlayerManager.getInstance().getCurPlayingUrl().equals(msg.getVoice_message().getVoice_url())) {
                        MediaPlayerManager.getInstance().restorePlay(holder.audioIv, msg.getVoice_message().getVoice_url(), new MediaPlayerManager.OnRestoreListener() {
                            @Override
                            public void onCompletion() {
                                holder.audioIv.setImageResource(R.mipmap.ic_review_audio_3);
                                // Records this row before chaining so autoplay resumes with the
                                // row after it.
                                currentPlay = position;
                                playNextAudio();
                            }
                        });
                        holder.audioIv.setImageResource(R.drawable.ic_play_audio);
                        // The cast requires R.drawable.ic_play_audio to be an animation-list; the
                        // animation is started 300 ms later through a Handler on the calling
                        // thread.
                        final AnimationDrawable voiceAnimation =
                                (AnimationDrawable) holder.audioIv.getDrawable();
                        voiceAnimation.setOneShot(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceAnimation.start();
                            }
                        }, 300);
                    } else {
                        holder.audioIv.setImageResource(R.mipmap.ic_review_audio_3);
                    }
                }
                holder.recordFlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isEnableWatch) {
                            Toast.makeText(mContext, "无法观看", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Recording the tapped index lets each completion chain to the following
                        // rows through playNextAudio.
                        currentPlay = position;
                        setReadVoice(msg);
                        holder.dotTv.setVisibility(View.GONE);

                        if (msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                            playAudio(holder.audioIv, msg.getVoice_message().getVoice_url());
                        } else {
                            Toast.makeText(mContext, "音频无效，无法播放", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case TYPE_VIDEO:
                if (!TextUtils.isEmpty(msg.getImage())) {
                    Glide.with(mContext)
                            .load(msg.getImage())
                            .error(R.drawable.black)
                            .placeholder(R.drawable.black)
                            .into(holder.jzVideo.posterImageView);
                }
                // When enabled, the inline player replaces the static icon, and its listener is
                // reattached on each bind so its events refer to this row's msg.
                if (isEnableWatch) {
                    holder.jzVideo.setVisibility(View.VISIBLE);
                    holder.videoIv.setVisibility(View.GONE);
                    holder.jzVideo.setUp(msg.getVideo(), "", 0);
                    holder.jzVideo.positionInList = position;
                    holder.jzVideo.setOnVideoChangeListener(new JzvdStdSpeed.OnVideoChangeListener() {
                        @Override
                        public void onStatePlaying() {
                            Stat.event(mContext, "点评视频播放", "视频播放开始");
                            // Starting a video stops any MediaPlayerAudioManager playback.
                            MediaPlayerAudioManager.getInstance().stop();
                        }

                        @Override
                        public void onStatePause() {

                            Stat.event(mContext, "点评视频播放", "视频播放暂停");
                        }

                        @Override
                        public void onStateError() {
                            if (mContext != null) {
                                new AlertDialog.Builder(mContext)
                                        .setTitle("提示")
                                        .setMessage("播放失败，是否使用其他播放器再次播放？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.parse(msg.getVideo()), "video/*");
                                                    mContext.startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(mContext, "未安装可用的播放器", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                            Stat.event(mContext, "点评视频播放", "视频播放失败");
                        }

                        @Override
                        public void onStateAutoComplete() {
                            Stat.event(mContext, "点评视频播放", "视频播放完成");
                        }

                        @Override
                        public void onProgress(int percent, long current, long duration) {

                        }
                    });
                } else {
                    holder.videoIv.setImageResource(R.mipmap.icon_video_no_play);
                    holder.jzVideo.setVisibility(View.GONE);
                    holder.videoIv.setVisibility(View.VISIBLE);
                }
                // Set in both states so a previous bind's listener on the frame is replaced; it
                // only acts when watching is disabled.
                holder.recordFlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isEnableWatch) {
                            Toast.makeText(mContext, "无法观看", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
        return convertView;
    }


    /**
     * Plays audioUrl through the MediaPlayerManager singleton and swaps the icon between the
     * animated and idle drawables on start, stop and completion. audioIv may be null, as when
     * playNextAudio plays a row with no bound view; completion always chains to playNextAudio.
     */
    private void playAudio(final ImageView audioIv, String audioUrl) {
        MediaPlayerManager.getInstance().play(mContext, audioIv, audioUrl, new MediaPlayerManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.ic_review_audio_3);
                }
                playNextAudio();
            }

            @Override
            public void onStop() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.ic_review_audio_3);
                }
            }

            @Override
            public void onStart() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.drawable.ic_play_audio);
                }
            }
        });
    }

    /**
     * Sizes the voice bubble from its length in seconds, clamped to 60: 30 s gives ratio 0.5, and
     * 90 s gives ratio 1 and so the full message width.
     */
    private void setAudioWidth(final FrameLayout recordFlContent, final int length) {
        ViewGroup.LayoutParams layoutParams = recordFlContent.getLayoutParams();
        int minWidth = Dip2Px.dip2px(mContext, 60);
        int maxWidth = getMaxMessageWidth();
        int time = length >= 60 ? 60 : length;
        float ratio = time / 60.0f;
        int audioWidth = getAudioWidth(minWidth, maxWidth, ratio);
        layoutParams.width = audioWidth;
        recordFlContent.setLayoutParams(layoutParams);
    }


    /**
     * 按三次曲线在 minWidth 与 maxWidth 之间计算语音条宽度
     *
     * @param minWidth 最小宽度
     * @param maxWidth 最大宽度
     * @param ratio    0-1 之间的比例
     * @return 宽度
     */
    private int getAudioWidth(int minWidth, int maxWidth, float ratio) {
        // Coefficients of a cubic running from minWidth at ratio 0 to maxWidth at 1, whose slope
        // starts at 3 × (middle − minWidth) and flattens to zero at 1. With 100 and 500: range
        // 400, middle 300, linear 600, quadratic 0, cubic term −200, so ratio 0.5 gives −25 + 300
        // + 100 = 375. middle uses integer division, so an odd range rounds down.
        int range = maxWidth - minWidth;
        int middle = range / 2 + minWidth;
        float linear = (float) ((middle - minWidth) * 3.0);
        float quadratic = (float) ((maxWidth - middle) * 3.0 - linear);
        float ratioSquared = ratio * ratio;
        return (int) ((range - linear - quadratic) * (ratioSquared * ratio) + quadratic * ratioSquared + linear * ratio + minWidth);
    }

    /**
     * Stops without network, or off Wi-Fi when the Wi-Fi autoplay setting is on. Otherwise it
     * advances currentPlay by one: a type-2 row with a voice message is played with no icon view,
     * and any other row recurses to the next one. Past the last row nothing happens, e.g.
     * currentPlay 4 in a 5-row list.
     */
    private void playNextAudio() {
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        boolean isWifiAutoPlay = Config.isWifiAutoPlay(mContext);
        if (isWifiAutoPlay && !NetUtils.isWifiConnection(mContext)) {
            return;
        }
        int playNextPosition = currentPlay + 1;
        if (playNextPosition < messages.size()) {
            currentPlay = playNextPosition;
            ReviewInfo lastAudioInfo = messages.get(currentPlay);
            if (lastAudioInfo != null && lastAudioInfo.getType() == 2 && lastAudioInfo.getVoice_message() != null) {
                setReadVoice(lastAudioInfo);
                playAudio(null, lastAudioInfo.getVoice_message().getVoice_url());
                if (mListView != null) {
                    // Refreshing only when the row is on screen lets getView find its URL playing
                    // and attach the animation through restorePlay.
                    if (mListView.getFirstVisiblePosition() <= currentPlay && currentPlay <= mListView.getLastVisiblePosition()) {
                        notifyDataSetChanged();
                    }
                }
                if (mListView != null) {
                    // The flag tells smoothScroll to bring the new row into view.
                    isScroll = true;
                    smoothScroll();
                }
            } else {
                playNextAudio();
            }
        }
    }

    /**
     * The body is empty; it is called with each voice message just before a tap or autoplay plays
     * it.
     */
    public void setReadVoice(ReviewInfo info) {
    }

    /**
     * While isScroll is set, scrolls currentPlay to 80dp below the list top. The flag is cleared
     * only when that row was already visible, so later calls keep scrolling while it is
     * off-screen.
     */
    public void smoothScroll() {
        if (isScroll) {
            if (mListView != null) {
                if (mListView.getFirstVisiblePosition() <= currentPlay && currentPlay <= mListView.getLastVisiblePosition()) {
                    isScroll = false;
                    mListView.smoothScrollToPositionFromTop(currentPlay, Dip2Px.dip2px(mContext, 80));
                } else {
                    mListView.smoothScrollToPositionFromTop(currentPlay, Dip2Px.dip2px(mContext, 80));
                }
            }
        }

    }


    /**
     * Returns ReviewInfo.getType() directly, so the model's type codes double as the TYPE_
     * constants.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        ReviewInfo msg = getItem(position);
        if (msg != null) {
            type = msg.getType();
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    /**
     * 设置解析后有表情的评论
     *
     * @param textView 要显示的控件
     * @param content  需要解析的内容
     */
    public void setSpanText(TextView textView, String content) {
        // Null or empty content leaves the view unchanged, which is why getView clears it first.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        SpannableStringBuilder spannableStr1 = new SpannableStringBuilder();
        SpannableStringBuilder sp = new SpannableStringBuilder();
        //表情转换
        sp.append(Html.fromHtml(content));
        // The HTML is parsed first, then the whole builder is replaced by FaceConvertUtil's
        // expression string for it.
        sp = sp.replace(0, sp.length(), FaceConvertUtil.getInstace().getExpressionString(mContext, sp));
        spannableStr1.append(sp);
        textView.setText(spannableStr1);
        // This movement method lets spans in the text respond to touches.
        textView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

    }

    /**
     * clear, add and addAll don't call notifyDataSetChanged, so the caller must. addAll with a
     * null list throws NullPointerException from ArrayList.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
    }

    public void add(ReviewInfo data) {
        if (messages != null) {
            messages.add(data);
        }
    }

    public void addAll(List<ReviewInfo> data) {
        if (messages != null) {
            messages.addAll(data);
        }
    }

    //屏幕宽度减去边距
    private int getMaxMessageWidth() {
        return ScreenUtil.getScreenWidth(mContext) - Dip2Px.dip2px(mContext, 20);
    }

    class ViewHolder {
        @BindView(R.id.record_tv_content)
        @Nullable
        TextView contentTv;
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
        @BindView(R.id.record_fl_content)
        FrameLayout recordFlContent;
        @BindView(R.id.record_iv_video)
        @Nullable
        ImageView videoIv;

        @BindView(R.id.jz_video)
        @Nullable
        JzvdStdSpeed jzVideo;

        ViewHolder(View view) {
            if (view != null) {
                ButterKnife.bind(this, view);
            }

        }
    }

    public void setEnableWatch(boolean enableWatch) {
        isEnableWatch = enableWatch;
    }

    public void setHaveDelete(boolean haveDelete) {
        isHaveDelete = haveDelete;
    }

    /**
     * Without a ListView, autoplay still plays the next voice but neither refreshes rows nor
     * scrolls.
     */
    public void setmListView(ListView listView) {
        mListView = listView;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setTutor(User tutor) {
        this.tutor = tutor;
    }
}

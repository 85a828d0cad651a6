/*
 * Feeds a ListView with course review messages, each shown as a text, image or voice row with the
 * author's face and an optional delete icon. getView picks a layout by message type, binds it
 * through a ViewHolder, and wires click handlers that open an image pager, play voice clips or
 * delete a review on the server. Voice playback goes through the shared MediaPlayerManager.
 * currentPlay links row clicks, completion callbacks, playNextAudio and smoothScroll, so a
 * finished clip chains to the next voice message and the list scrolls to it. setReadVoice records
 * heard clips in Realm.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easemob.util.NetUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.openCourse.OpenCourseDeleteReviewRequest;
import com.elrato.mochi.realm.objects.OpenCourseVoiceRecord;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.elrato.mochi.utils.ScreenUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers fill the list with clear, add or addAll and then call notifyDataSetChanged themselves.
 * setRealm and setmListView must be called before read marking and auto-scroll take effect.
 */
public class OpenCourseAssignmentReviewAdapter extends BaseAdapter {
    private Context mContext;
    private List<OpenCourseMessage> messages = new ArrayList<>();
    private MyProgressDialog mProgressDialog;
    /**
     * When false, tapping a voice row only shows a toast and nothing plays.
     */
    private boolean isEnableWatch = true;
    /**
     * Read on each getView, so a change shows on every row after the next notifyDataSetChanged.
     */
    private boolean isHaveDelete = false;
    private Realm realm;
    private ListView mListView;
    /**
     * Set when playNextAudio asks for a scroll, and cleared by smoothScroll once the target row is
     * on screen.
     */
    private boolean isScroll  = false;

    public OpenCourseAssignmentReviewAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Must equal the number of layouts getView inflates, because ListView recycles views only
     * within one type. Every value getItemViewType returns must stay below it.
     */
    private final int TYPE_MAX_COUNT = 3;   //TYPE的总数
    public final int TYPE_TEXT = 0;     //文字
    private final int TYPE_IMAGE = 1;    //图片
    private final int TYPE_AUDIO = 2;    //语音

    private final int TYPE_VIDEO = 3;    //视频

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        OpenCourseMessage message = getItem(position);
        if(message != null && message.getType() != null) {
            if (message.getType().equals("text")) {
                return TYPE_TEXT;
            } else if (message.getType().equals("image")) {
                return TYPE_IMAGE;
            }else if (message.getType().equals("voice")) {
                return TYPE_AUDIO;
            }
        }
        // BaseAdapter returns 0 here, so a null or unrecognised type is drawn with the text
        // layout.
        return super.getItemViewType(position);
    }

    /**
     * ButterKnife.bind fills these fields through the generated ViewBinding class. Nullable fields
     * stay null in layouts that lack that view.
     */
    class ViewHolder {
        @BindView(R.id.record_face)  UserFaceView faceView;

          @BindView(R.id.record_fl_content)  FrameLayout recordFlContent;
        @BindView(R.id.iv_delete)  ImageView deleteIv;

        @Nullable @BindView(R.id.record_tv_content)  TextView contentTv;
        @Nullable @BindView(R.id.record_iv_img)  ImageView imgView;
        @Nullable @BindView(R.id.record_iv_audio)  ImageView audioIv;
        @Nullable @BindView(R.id.record_tv_audio_time)  TextView audioTimeTv;
        @Nullable @BindView(R.id.record_tv_dot)  TextView dotTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public OpenCourseMessage getItem(int position) {
        if (messages != null) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // A row is inflated only when no recycled view is offered. Because recycling is per type,
        // a reused view's tag holds a holder built for the same layout.
        if (convertView == null) {
            switch (type) {
                case TYPE_TEXT: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_assignment_review_text, null);
                    break;
                }
                case TYPE_IMAGE: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_assignment_review_image, null);
                    break;
                }
                case TYPE_AUDIO: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_assignment_review_audio, null);
                    break;
                }
            }
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final  OpenCourseMessage msg = getItem(position);
        if (msg == null) return convertView;
        if(msg.getUser() != null){
            viewHolder.faceView.setUser(msg.getUser(), true);
        }
        switch (type) {
            case TYPE_TEXT: {
                // Text may span the max message width less 32 dp.
                viewHolder.contentTv.setMaxWidth(getMaxMessageWidth() - Dip2Px.dip2px(mContext, 32));
                // Cleared first because setSpanText returns without touching the view for empty
                // text. Without this, a recycled row would keep its old text.
                viewHolder.contentTv.setText(null);
                setSpanText(viewHolder.contentTv, msg.getText());
                break;
            }
            case TYPE_IMAGE: {
                // Images are capped at two thirds of the max message width.
                viewHolder.imgView.setMaxWidth(getMaxMessageWidth() * 2 / 3);
                if(msg.getImage() != null) {
                    // The URL stored under image_tag tells whether this view already shows, or is
                    // loading, this image. A match skips the reload entirely.
                    if (!msg.getImage().equals(viewHolder.imgView.getTag(R.id.image_tag))) {
                        final ImageView imageView = viewHolder.imgView;
                        final String imageUrl = msg.getImage();
                        viewHolder.imgView.setTag(R.id.image_tag, imageUrl);
                        // The view stays hidden until the new bitmap or the error placeholder
                        // arrives, so a recycled row never shows the previous row's image.
                        imageView.setVisibility(View.INVISIBLE);
                        Glide.with(mContext)
                                .asBitmap()
                                .load(msg.getImage())
                                .dontAnimate()
                                .error(R.drawable.placeholder)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                        // A recycled view may have been rebound to another URL
                                        // before this load finished, and this tag check drops such
                                        // stale results.
                                        if (!imageUrl.equals(imageView.getTag(R.id.image_tag))) return;
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        if (!imageUrl.equals(imageView.getTag(R.id.image_tag))) return;
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.setImageDrawable(errorDrawable);
                                    }
                                });
                    }
                }

                // Rebuilt on every bind because it captures this row's msg.
                viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                        intent.putExtra("entrance", 4);
                        ArrayList<String> list = new ArrayList<>();
                        int index = 0;
                        int position = 0;
                        // Collects every image URL in list order. position becomes the tapped
                        // image's index among images only: if rows 0 and 2 are images and row 2
                        // was tapped, the list has two entries and position is 1. With duplicate
                        // URLs, the last match wins.
                        for (OpenCourseMessage message : messages) {
                            if (message != null && message.getType() != null && message.getType().equals("image")) {
                                list.add(message.getImage());
                                if(msg.getImage() != null && msg.getImage().equals(message.getImage()))
                                    position = index;
                                index ++;
                            }
                        }
                        intent.putExtra("current_img_position", position);
                        intent.putStringArrayListExtra("image_list", list);
                        mContext.startActivity(intent);
                    }
                });
                break;
            }
            case TYPE_AUDIO: {
                // A missing or unparsable length stays 0, which gives the minimum bubble width.
                // The raw string is still shown as the time.
                int length = 0;
                try {
                    if (msg.getVoice_message() != null)
                        length = Integer.parseInt(msg.getVoice_message().getVoice_length());
                }catch (NumberFormatException e) {
                    ErrorReporter.log(e);
                }
                setAudioWidth(viewHolder.recordFlContent, length);
                viewHolder.audioTimeTv.setText(msg.getVoice_message() != null ? msg.getVoice_message().getVoice_length() : null);
                final ViewHolder audioViewHolder = viewHolder;
                if(msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                    // When this row's clip is the one already playing, the completion callback and
                    // the animation are reattached to this row's icon, so a rebound row keeps
                    // showing playback.
                    if (MediaPlayerManager.getInstance().getCurPlayingUrl().equals(msg.getVoice_message().getVoice_url())) {
                        MediaPlayerManager.getInstance().restorePlay(viewHolder.audioIv, msg.getVoice_message().getVoice_url(), new MediaPlayerManager.OnRestoreListener() {
                            @Override
                            public void onCompletion() {
                                audioViewHolder.audioIv.setImageResource(R.mipmap.review_audio_3);
                                // Resetting currentPlay to this row makes the chain continue from
                                // here.
                                currentPlay = position;
                                playNextAudio();
                            }
                        });
                        viewHolder.audioIv.setImageResource(R.drawable.play_audio);
                        // The cast requires play_audio to be an AnimationDrawable. It is looped
                        // and started 300 ms later through a Handler on the calling thread's
                        // looper.
                        final AnimationDrawable voiceAnimation = (AnimationDrawable) viewHolder.audioIv.getDrawable();
                        voiceAnimation.setOneShot(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceAnimation.start();
                            }
                        }, 300);

                    } else {
                        viewHolder.audioIv.setImageResource(R.mipmap.review_audio_3);
                    }
                }

                viewHolder.recordFlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isEnableWatch){
                            Toast.makeText(mContext, "无法观看", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Recording the tapped index lets playNextAudio move on from this row when
                        // the clip ends.
                        currentPlay = position;
                        setReadVoice(msg);
                        // The unread dot is hidden at once, without waiting for the Realm write.
                        audioViewHolder.dotTv.setVisibility(View.GONE);
                        if(msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                            playAudio(audioViewHolder.audioIv, msg.getVoice_message().getVoice_url());
                        }else {
                            Toast.makeText(mContext, "音频无效，无法播放", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }
        }

        viewHolder.deleteIv.setVisibility(isHaveDelete ? View.VISIBLE: View.GONE);
        viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定要删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(messages != null && messages.size() > 0){
                            mProgressDialog = new MyProgressDialog(mContext);
                            mProgressDialog.show();
                            // The review id goes to the server. The row is removed locally only
                            // after the response reports success, and the list is then redrawn. A
                            // failed request leaves the list unchanged and shows a toast.
                            App.getInstance().getSpiceManager().execute(
                                    new OpenCourseDeleteReviewRequest(getItem(position).getId()),

                                    new RequestListener<BaseResponse>() {
                                        @Override
                                        public void onRequestFailure(SpiceException spiceException) {
                                            if (mProgressDialog != null) {
                                                mProgressDialog.dismiss();
                                            }
                                            Toast.makeText(mContext,  "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onRequestSuccess(BaseResponse result) {
                                            if (mProgressDialog != null) {
                                                mProgressDialog.dismiss();
                                            }
                                            if (result.isSuccess()) {
                                                // position is the index captured when this row was
                                                // last bound.
                                                messages.remove(position);
                                                notifyDataSetChanged();
                                            } else {
                                                if(!TextUtils.isEmpty(result.message)){
                                                    Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
                                                }else{
                                                    Toast.makeText(mContext, "删除点评失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create().show();
            }
        });

        return convertView;
    }

    /**
     * Stores a voice record keyed by message id when the message has a voice URL and is not yet
     * marked read. copyToRealmOrUpdate upserts, so repeated calls for one id leave a single
     * record. The write runs as an async Realm transaction, and no write is made until setRealm
     * supplies a Realm.
     */
    public void setReadVoice(final OpenCourseMessage msg){
            if(msg != null && msg.getVoice_message() != null && msg.getVoice_message().getVoice_url() != null && !msg.isHasRead(realm)){
                if(realm != null) {
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm bgRealm) {
                            try {
                                OpenCourseVoiceRecord record = new OpenCourseVoiceRecord();
                                record.setId(msg.getId());
                                record.setVoice_url(msg.getVoice_message().getVoice_url());
                                record.setVoice_length(msg.getVoice_message().getVoice_length());
                                bgRealm.copyToRealmOrUpdate(record);
                            }catch (Exception e){
                                ErrorReporter.log(e);
                            }
                        }
                    });
                }
            }
    }

    /**
     * Index into messages of the clip last started, whether by tap, restore or auto-advance.
     */
    private int currentPlay = 0;
    /**
     * Starts url through the shared player and swaps the icon: the animated drawable on start, the
     * still frame on stop or completion. audioIv is null when playNextAudio starts a clip, so each
     * callback checks it. Completion chains to the next clip.
     */
    private void playAudio(final ImageView audioIv, String url){
        MediaPlayerManager.getInstance().play(mContext, audioIv, url, new MediaPlayerManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if(audioIv != null)
                    audioIv.setImageResource(R.mipmap.review_audio_3);
                playNextAudio();
            }

            @Override
            public void onStop() {
                if(audioIv != null)
                    audioIv.setImageResource(R.mipmap.review_audio_3);
            }

            @Override
            public void onStart() {
                if(audioIv != null)
                    audioIv.setImageResource(R.drawable.play_audio);
            }
        });
    }

    /**
     * Clip length in seconds is capped at 60 and turned into a fraction, so 30 gives 0.5 and 90
     * gives 1.
     */
    private void setAudioWidth(FrameLayout view, int length) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int minWidth = Dip2Px.dip2px(mContext, 60);
        int maxWidth = getMaxMessageWidth();
        int duration = 60;
        if(length < 60){
            duration = length;
        }
        float percent = (float) duration / 60;
        params.width = getAudioWidth(minWidth, maxWidth, percent);
        view.setLayoutParams(params);
    }

    // Width grows along a cubic curve from minWidth to maxWidth as percent goes from 0 to 1
    private int getAudioWidth(int minWidth, int maxWidth, float percent) {
        // Example with minWidth 120 and maxWidth 600 px: distanceWidth is 480, p1 is 720, p2 is 0
        // and the cubic coefficient is -240. t of 0.5 gives 360 - 30 + 120 = 450. Because the
        // three coefficients sum to distanceWidth, t of 1 lands exactly on maxWidth even when
        // distanceWidth / 2 rounds down.
        int distanceWidth = maxWidth - minWidth;
        int p1 = ((minWidth + distanceWidth / 2) - minWidth) * 3;
        int p2 = ((maxWidth) - (minWidth + distanceWidth / 2)) * 3 - p1;
        float t = percent;
        return (int) (p1 * t + p2 * t * t + (distanceWidth - p1 - p2) * t * t * t + minWidth);
    }

    /**
     * Moves currentPlay past non-voice rows by recursing once per row. It stops without playing at
     * the end of the list, with no network, or on a non-Wi-Fi connection when the Wi-Fi auto-play
     * setting is on.
     */
    private void playNextAudio(){
        if (!NetUtils.hasNetwork(mContext)) {
            return;
        }
        if(Config.isWifiAutoPlay(mContext)) {
            if(!NetUtils.isWifiConnection(mContext))
                return;
        }
        if(currentPlay + 1 <  messages.size()){
            currentPlay = currentPlay + 1;
            OpenCourseMessage message = messages.get(currentPlay);
            if(message != null && message.getType() != null && message.getType().equals("voice") && message.getVoice_message() != null) {
                setReadVoice(message);
                playAudio(null, message.getVoice_message().getVoice_url());
                // Redrawing when the new row is visible lets getView see the playing URL and
                // attach the animation to that row's icon.
                if(mListView != null && mListView.getFirstVisiblePosition() <= currentPlay
                        && currentPlay <= mListView.getLastVisiblePosition()) {
                    notifyDataSetChanged();
                }
                if(mListView != null) {
                    isScroll = true;
                    smoothScroll();
                }
            }else{
                playNextAudio();
            }
        }
    }

    /**
     * Scrolls so that row currentPlay sits 80 dp from the top. While the row is off screen,
     * isScroll stays set, so a later call scrolls again. Once the row is visible the flag is
     * cleared and this is the last scroll.
     */
    public void smoothScroll(){
        if(!isScroll) {
            return;
        }
        if(mListView != null ) {
            if (mListView.getFirstVisiblePosition() <= currentPlay
                    && currentPlay <= mListView.getLastVisiblePosition()) {
                isScroll = false;
                mListView.smoothScrollToPositionFromTop(currentPlay, Dip2Px.dip2px(mContext, 80));
            }else{
                mListView.smoothScrollToPositionFromTop(currentPlay, Dip2Px.dip2px(mContext, 80));
            }
        }
    }

    /**
     * Parses source as HTML, replaces emoticon codes through FaceConvertUtil and sets the result.
     * The link movement method makes link spans tappable. Empty source leaves the view untouched.
     */
    public void setSpanText(TextView view, String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder htmlBuilder = new SpannableStringBuilder();
        htmlBuilder.append(Html.fromHtml(source));
        CharSequence span = FaceConvertUtil.getInstace().getExpressionString(mContext, htmlBuilder);
        htmlBuilder.replace(0, htmlBuilder.length(), span);
        builder.append(htmlBuilder);

        view.setText(builder);
        view.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    //清除
    public void clear(){
        // clear, add and addAll do not notify the list; callers must call notifyDataSetChanged
        // afterwards.
        if(messages != null){
            messages.clear();
        }
    }

    //添加对象
    public void  add(OpenCourseMessage msg){
        if(messages != null){
            messages.add(msg);
        }
    }

    //添加所有
    public void addAll(List<OpenCourseMessage> msgs){
        if(messages != null){
            messages.addAll(msgs);
        }
    }

    private int getMaxMessageWidth() {
        // Screen width less 150 dp, the base for the text, image and voice row widths.
        return ScreenUtil.getScreenWidth(mContext) - Dip2Px.dip2px(mContext, 150);
    }

    public void setEnableWatch(boolean enableWatch) {
        isEnableWatch = enableWatch;
    }

    public void setHaveDelete(boolean haveDelete) {
        isHaveDelete = haveDelete;
    }

    /**
     * Needed for the visibility checks in playNextAudio and smoothScroll. Without it, chained
     * clips still play but the list neither redraws nor scrolls.
     */
    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }
}

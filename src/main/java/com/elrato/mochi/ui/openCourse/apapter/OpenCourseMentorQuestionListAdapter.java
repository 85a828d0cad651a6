/*
 * Feeds a ListView of mentor question messages, drawing each one as a text, image or audio row
 * from one of three layouts chosen by the message's type. Rows are recycled through a ViewHolder
 * kept in the view's tag. Audio rows hand playback to the shared MediaPlayerManager and track
 * which positions were tapped. Image rows load through Glide and open a full-screen pager. Text
 * rows render HTML with emoticons. When watching is disabled, tapping audio opens a buy dialog
 * that leads either to a pay request whose result opens WXPayEntryActivity or to a chat. The
 * caller fills messages through add, addAll and clear, and supplies the lesson id and list view.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseQuestionMentorMessage;
import com.elrato.mochi.network.openCourse.OpenCourseRecordPayRequest;
import com.elrato.mochi.network.user.UserInfoRequest;
import com.elrato.mochi.realm.objects.ChatUser;
import com.elrato.mochi.realm.objects.ChatUserRealmDao;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.ui.view.dialog.BuyDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenCourseMentorQuestionListAdapter extends BaseAdapter {

    /**
     * These three values are the message types returned by getItemViewType, and each picks a
     * layout in getView. TYPE_MAX_COUNT must equal how many there are, because ListView needs
     * every returned type to be below getViewTypeCount.
     */
    public final int TYPE_TEXT = 0;
    private final int TYPE_IMAGE = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_MAX_COUNT = 3;

    /**
     * Position of the last audio row that was tapped or whose restored playback finished;
     * smoothScroll scrolls to it.
     */
    private int currentPlay = 0;

    private Context mContext;
    private List<OpenCourseQuestionMentorMessage> messages = new ArrayList<>();
    /**
     * When false, tapping an audio row shows the buy dialog instead of playing.
     */
    private boolean isEnableWatch = true;
    private ListView mListView;
    /**
     * Gates smoothScroll, which clears it once the target row is on screen.
     */
    private boolean isScroll = false;
    private IWXAPI wxApi;
    private MyProgressDialog mProgressDialog;
    private String lessonId;
    /**
     * Audio positions already tapped, whose unread dot stays hidden. They are keyed by list index,
     * so they must be emptied together with the messages.
     */
    private Set<Integer> playedPositions = new HashSet<>();

    /**
     * The IWXAPI client is created and registered once per adapter; buy() later uses it to check
     * the installed app and its API level.
     */
    public OpenCourseMentorQuestionListAdapter(Context context) {
        mContext = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public int getCount() {
        if (messages != null) {
            return messages.size();
        }

        return 0;
    }

    @Override
    public OpenCourseQuestionMentorMessage getItem(int position) {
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
        View view = convertView;
        // The type is read before the null check so that a recycled convertView, which ListView
        // passes in only for the same type, already has the matching layout and holder.
        final int type = getItemViewType(position);
        final ViewHolder holder;
        if (view == null) {
            switch (type) {
                case TYPE_TEXT:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_question_text, null);
                    break;
                case TYPE_IMAGE:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_question_image, null);
                    break;
                case TYPE_AUDIO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_question_audio, null);
                    break;
            }
            // The holder is stored as the view's tag so later recycles skip the id lookups.
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OpenCourseQuestionMentorMessage msg = getItem(position);
        if (msg != null) {
            if (msg.getUser() != null) {
                holder.faceView.setVisibility(View.VISIBLE);
                holder.faceView.setUser(msg.getUser(), false);

                holder.titleTv.setText(msg.getUser().getName());
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space, so rows without a user stay
                // aligned.
                holder.faceView.setVisibility(View.INVISIBLE);
                holder.titleTv.setText("");
            }
            switch (type) {
                case TYPE_AUDIO:
                    int time = 0;
                    // A voice length that is not an integer is logged and leaves time at 0, which
                    // gives the narrowest bubble.
                    try {
                        time = msg.getVoice_message() != null ? Integer.parseInt(msg.getVoice_message().getVoice_length()) : 0;
                    } catch (NumberFormatException e) {
                        ErrorReporter.log(e);
                    }
                    setAudioWidth(holder.contentFl, time);
                    holder.timeView.setText(msg.getVoice_message() != null ? msg.getVoice_message().getVoice_length() : null);
                    // The dot marks an audio row not yet tapped. It is set on every bind because
                    // the view may have come from another position.
                    holder.dotView.setVisibility(playedPositions.contains(position) ? View.GONE : View.VISIBLE);

                    if (msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                        // If the manager is already playing this row's URL, the recycled icon is
                        // reattached to that playback and its animation restarted, so scrolling
                        // away and back keeps the playing state visible. Otherwise the static icon
                        // is shown.
                        if (MediaPlayerManager.getInstance().getCurPlayingUrl().equals(msg.getVoice_message().getVoice_url())) {
                            MediaPlayerManager.getInstance().restorePlay(holder.audioIv, msg.getVoice_message().getVoice_url(), new MediaPlayerManager.OnRestoreListener() {
                                @Override
                                public void onCompletion() {
                                    holder.audioIv.setImageResource(R.mipmap.icon_audio_right_3);
                                    currentPlay = position;
                                }
                            });
                            holder.audioIv.setImageResource(R.drawable.icon_audio_right);
                            // The cast requires icon_audio_right to be an animation-list drawable.
                            // setOneShot(false) makes it loop, and the start is posted 300 ms
                            // later.
                            final AnimationDrawable voiceAnimation = (AnimationDrawable) holder.audioIv.getDrawable();
                            voiceAnimation.setOneShot(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    voiceAnimation.start();
                                }
                            }, 300);
                        } else {
                            holder.audioIv.setImageResource(R.mipmap.icon_audio_right_3);
                        }
                    }

                    // The listener is set again on every bind so it captures this position, holder
                    // and message rather than those of an earlier row.
                    holder.contentFl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isEnableWatch) {
                                showBuy();
                                return;
                            }
                            // Recording the position before playing lets smoothScroll find this
                            // row and keeps the dot hidden on later binds.
                            currentPlay = position;
                            holder.dotView.setVisibility(View.GONE);
                            playedPositions.add(position);
                            if (msg.getVoice_message() != null && !TextUtils.isEmpty(msg.getVoice_message().getVoice_url())) {
                                playAudio(holder.audioIv, msg.getVoice_message().getVoice_url());
                            } else {
                                Toast.makeText(mContext, "音频无效，无法播放", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case TYPE_IMAGE:
                    // Images are capped at two thirds of the maximum message width.
                    holder.imgView.setMaxWidth(getMaxMessageWidth() * 2 / 3);
                    if (msg.getImage() != null) {
                        // image_tag holds the URL last requested into this ImageView, so rebinding
                        // with the same image skips a reload and the flicker it would cause.
                        if (!msg.getImage().equals(holder.imgView.getTag(R.id.image_tag))) {
                            final ImageView imageView = holder.imgView;
                            // Stays hidden until the new bitmap or the error image arrives, so a recycled view does
                            // not show the previous row's image.
                            holder.imgView.setVisibility(View.INVISIBLE);
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(msg.getImage())
                                    .dontAnimate()
                                    .error(R.drawable.placeholder)
                                    .into(new BitmapImageViewTarget(imageView) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            imageView.setVisibility(View.VISIBLE);
                                            super.onResourceReady(bitmap, transition);
                                        }

                                        // The view is also made visible on failure, so the error
                                        // placeholder shows instead of an empty gap.
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                    });
                            // The tag is recorded as soon as the load starts, so a rebind during
                            // the load does not request the same URL again.
                            holder.imgView.setTag(R.id.image_tag, msg.getImage());
                        }
                    }

                    holder.imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                            intent.putExtra("entrance", 4);
                            // The pager gets only the image messages, in list order, and
                            // currentPosition is the index among those, not among all messages.
                            // For example, with [text, image A, audio, image B], tapping B sends
                            // [A, B] and position 1. If the same URL appears twice, the last match
                            // wins.
                            int currentPosition = 0;
                            int index = 0;
                            List<String> urlLists = new ArrayList<>();
                            for (OpenCourseQuestionMentorMessage message : messages) {
                                // Type 1 is TYPE_IMAGE.
                                if (message != null && message.getType() == 1) {
                                    urlLists.add(message.getImage());
                                    if (TextUtils.equals(message.getImage(), msg.getImage())) {
                                        currentPosition = index;
                                    }
                                    index++;
                                }
                            }
                            intent.putExtra("current_img_position", currentPosition);
                            intent.putStringArrayListExtra("image_list", (ArrayList<String>) urlLists);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                case TYPE_TEXT:
                    // Text width is the maximum message width less 32 dp of padding.
                    holder.contentTv.setMaxWidth(getMaxMessageWidth() - Dip2Px.dip2px(mContext, 16 + 16));
                    // The text is cleared first because setSpanText returns without touching the
                    // view for empty text, which would otherwise leave the previous row's text
                    // showing.
                    holder.contentTv.setText(null);
                    setSpanText(holder.contentTv, msg.getText());
                    break;
            }
        }

        return view;
    }

    /**
     * The icon shows the animated drawable while playing and goes back to the static icon on stop
     * or completion; a null icon is tolerated in each callback.
     */
    private void playAudio(final ImageView audioIv, String url) {
        MediaPlayerManager.getInstance().play(mContext, audioIv, url, new MediaPlayerManager.OnCompletionListener() {

            @Override
            public void onStop() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.icon_audio_right_3);
                }
            }

            @Override
            public void onCompletion() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.mipmap.icon_audio_right_3);
                }
            }

            @Override
            public void onStart() {
                if (audioIv != null) {
                    audioIv.setImageResource(R.drawable.icon_audio_right);
                }
            }
        });
    }

    /**
     * Durations of 60 seconds or more are clamped to 60 and turned into a 0..1 fraction, so
     * bubbles grow from 60 dp up to the maximum message width. For example, a 30-second message
     * gives x = 0.5.
     */
    private void setAudioWidth(FrameLayout contentFl, int duration) {
        ViewGroup.LayoutParams layoutParams = contentFl.getLayoutParams();
        if (duration >= 60) {
            duration = 60;
        }
        layoutParams.width = getAudioWidth(Dip2Px.dip2px(mContext, 60), getMaxMessageWidth(), duration / 60f);
        contentFl.setLayoutParams(layoutParams);
    }

    /**
     * 使用三次函数 y = ax ^ 3 + bx ^ 2 + cx + d 求语音宽度，d 为开始宽度
     *
     * @param minWidth 开始宽度
     * @param maxWidth 结束宽度
     * @param x        百分比
     * @return 语音宽度
     */
    private int getAudioWidth(int minWidth, int maxWidth, float x) {
        // With mid halfway, c is 3/2 of the span and b is 0 for an even span or 3 for an odd one.
        // The curve is therefore about -span/2·x³ + 3·span/2·x + minWidth: it gives minWidth at 0
        // and maxWidth at 1, rises fastest for short clips and flattens near 60 s. For example,
        // min 180 and max 900 give span 720, c 1080, b 0 and a cubic coefficient of -360, so x =
        // 0.5 yields -45 + 540 + 180 = 675 px.
        int chaJu = maxWidth - minWidth;//总距离
        int midWidth = chaJu / 2 + minWidth;//一半距离处的宽度
        float c = (float) ((midWidth - minWidth) * 3.0);
        float b = (float) ((maxWidth - midWidth) * 3.0 - c);
        float xSquare = x * x;
        return (int) ((chaJu - c - b) * (xSquare * x) + b * xSquare + c * x + minWidth);
    }

    /**
     * Scrolls so that currentPlay sits 80 dp below the top, only while isScroll is set. The flag
     * is cleared once the row is already visible, so calls made while it is off screen keep
     * scrolling toward it until it appears.
     */
    public void smoothScroll() {
        if (!isScroll || mListView == null) {
            return;
        }
        if (mListView.getFirstVisiblePosition() <= currentPlay && currentPlay <= mListView.getLastVisiblePosition()) {
            isScroll = false;
            mListView.smoothScrollToPositionFromTop(currentPlay, Dip2Px.dip2px(mContext, 80));
        } else {
            mListView.smoothScrollToPositionFromTop(currentPlay, Dip2Px.dip2px(mContext, 80));
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A null message falls back to BaseAdapter's type 0, the text layout. Any returned type
        // must lie in 0..2 to match getViewTypeCount.
        OpenCourseQuestionMentorMessage message = getItem(position);
        if (message != null) {
            return message.getType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Parses the words as HTML, then replaces the whole builder with FaceConvertUtil's
     * expression-converted version. The link movement method lets links in the result be tapped.
     * Empty or null words leave the TextView unchanged.
     */
    public void setSpanText(TextView mTextView, String words) {
        if (TextUtils.isEmpty(words)) {
            return;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(Html.fromHtml(words));
        stringBuilder.append(sb.replace(0, sb.length(), FaceConvertUtil.getInstace().getExpressionString(mContext, sb)));
        mTextView.setText(stringBuilder);
        mTextView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    /**
     * Played positions are cleared with the messages because they are list indices that would
     * otherwise mark rows in the new data.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
        playedPositions.clear();
    }

    /**
     * Neither add nor addAll calls notifyDataSetChanged; the caller must do so to refresh the
     * list.
     */
    public void add(OpenCourseQuestionMentorMessage message) {
        if (messages != null) {
            messages.add(message);
        }
    }

    public void addAll(List<OpenCourseQuestionMentorMessage> l) {
        if (messages != null) {
            messages.addAll(l);
        }
    }

    /**
     * Screen width less 120 dp. It is the upper bound for audio bubbles and text, and the base for
     * image width.
     */
    private int getMaxMessageWidth() {
        return ScreenUtil.getScreenWidth(mContext) - Dip2Px.dip2px(mContext, 60 * 2);
    }

    public void setEnableWatch(boolean enableWatch) {
        this.isEnableWatch = enableWatch;
    }

    /**
     * OK starts payment, the problem button opens a chat, and cancel only closes the dialog.
     */
    private void showBuy() {
        BuyDialog buyDialog = new BuyDialog(mContext, "?");
        buyDialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick() {
                buy();
            }

            @Override
            public void onProblemClick() {
                gotoChat();
            }
        });
        buyDialog.show();
    }

    /**
     * Checks run in order: login, then an installed app, then its supported API level. Only after
     * all pass is the pay request sent, with a progress dialog shown until either callback
     * dismisses it.
     */
    private void buy() {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isPayWx = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (!isPayWx) {
            Toast.makeText(mContext, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = new MyProgressDialog(mContext);
        mProgressDialog.show();
        // lessonId comes from setLessonId, which must be called before a purchase.
        OpenCourseRecordPayRequest request = new OpenCourseRecordPayRequest(lessonId);
        App.getInstance().getSpiceManager().execute(request, new RequestListener<OpenCourseRecordPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The response data is passed straight to WXPayEntryActivity with request code 1.
                // mContext must be an Activity for this start, or the cast throws.
                if (response == null || response.getData() == null) {
                    Toast.makeText(mContext, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("openCoursePay", response.getData());
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Requires login, then fetches the profile of the user with id 1 and stores it as a ChatUser
     * so the chat screen has its face, name and famous flag. It then opens a single chat with that
     * user.
     */
    private void gotoChat() {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            return;
        }
        UserInfoRequest userInfoRequest = new UserInfoRequest(1);
        App.getInstance().getSpiceManager().execute(userInfoRequest, new RequestListener<UserInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                App.getInstance().showToast("获取失败, 请稍后重试");
            }

            @Override
            public void onRequestSuccess(UserInfoRequest.Response response) {
                if (response != null && response.getData() != null && response.getData().getUser() != null) {
                    ChatUser chatUser = new ChatUser();
                    chatUser.setUserId(User.getChatUserNameById(1));
                    chatUser.setFace(response.getData().getUser().face);
                    chatUser.setIsFamous(response.getData().getUser().is_famous() ? 1 : 0);//0不是，1是
                    chatUser.setNickName(response.getData().getUser().name);
                    ChatUserRealmDao.getInstance().createOrUpdate(chatUser);
                    mContext.startActivity(IntentFactory.createSingleChat(mContext, User.getChatUserNameById(1), response.getData().getUser().name));
                } else {
                    App.getInstance().showToast("数据异常，请重试！");
                }
            }
        });
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Holds the views of one row. Fields marked Nullable exist only in some of the three layouts,
     * and getView reads each of them only for the type whose layout has it.
     */
    class ViewHolder {
        @BindView(R.id.face_view)
        UserFaceView faceView;
        @BindView(R.id.tv_title)
        TextView titleTv;

        @Nullable
        @BindView(R.id.tv_content)
        TextView contentTv;
        @Nullable
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @Nullable
        @BindView(R.id.iv_img)
        ImageView imgView;

        @Nullable
        @BindView(R.id.iv_audio)
        ImageView audioIv;
        @Nullable
        @BindView(R.id.tv_dot)
        TextView dotView;
        @Nullable
        @BindView(R.id.tv_audio_time)
        TextView timeView;
        @BindView(R.id.fl_content)
        FrameLayout contentFl;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

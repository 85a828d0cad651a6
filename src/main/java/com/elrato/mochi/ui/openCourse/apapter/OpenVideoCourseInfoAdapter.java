/*
 * Drives a fixed seven-row RecyclerView for a recorded-course detail page: a free-access countdown
 * row, a header with banner, price and two tabs, a description, a lesson outline, a tutor card, a
 * comment list and a footer. Each position maps to exactly one view type, and each inner
 * ViewHolder reads the adapter's shared fields (course, lessons, comments, tutor, pay state,
 * price, countdown) directly when it is bound. The setters only store values, so the host must
 * trigger a refresh after changing data. setFreeEndTime starts a CountDownTimer that rebinds row 0
 * every second and reports its end through OnBuyListener, and onDestroy cancels that timer. Tab
 * clicks in the header go out through OnScrollListener so the host can scroll to row 2 or row 5.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseInfoRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.view.ExpandableHtmlBottomTextView;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.utils.SpanUtil;
import com.elrato.mochi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenVideoCourseInfoAdapter  extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    /**
     * Each view-type constant equals the row position that uses it, and getItemViewType depends on
     * that one-to-one match.
     */
    private final int TYPE_TIME_ITEM = 0;
    private final int TYPE_HEADER_VIEW = 1;
    private final int TYPE_INFO_ITEM = 2;
    private final int TYPE_OUTLINE_ITEM = 3;
    private final int TYPE_TUTOR_ITEM = 4;
    private final int TYPE_COMMENT_ITEM = 5;
    private final int TYPE_FOOTER_VIEW = 6;
    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * Tab titles. initData turns each non-null one into a TabEntity, and HeaderViewHolder later
     * rewrites the second entity's title to include the comment count.
     */
    private String[] tabs = {"简介", "评价"};
    private int[] selectedIcons = {R.mipmap.ic_video_course_info, R.mipmap.ic_video_course_lesson, R.mipmap.ic_video_course_comment};
    private CourseInfo course;
    private List<OpenCourseLessonInfo> lessons = new ArrayList<>();
    private List<OpenCourseInfoRequest.Comment> comments = new ArrayList<>();
    /**
     * Expand flags handed to ExpandableHtmlBottomTextView. Key 1 is used by the course intro in
     * InfoViewHolder and key 0 by the tutor description in TutorViewHolder. The array is cleared
     * whenever a new course is set.
     */
    private SparseBooleanArray descSparseArray = new SparseBooleanArray();
    private OpenCourseInfoRequest.Tutor tutor;
    private OnScrollListener mOnScrollListener;
    private OnBuyListener onBuyListener;
    /**
     * Index of the selected header tab. It is stored here rather than in the holder, so each
     * rebind of the header restores it with setCurrentTab.
     */
    private int currentTab;
    private boolean hasPay;
    /**
     * End of the free-access period in seconds. setFreeEndTime multiplies it by 1000 before
     * comparing it with System.currentTimeMillis. Zero or less means there is no free period, and
     * both the time row and the welfare header stay hidden.
     */
    private int freeEndTime;
    private CountDownTimer timer;
    /**
     * Milliseconds of free access left. It is recomputed in setFreeEndTime, updated on each timer
     * tick and set to 0 in onFinish. Both the time row and the header require it to be positive
     * together with freeEndTime.
     */
    private long countdown;
    private int utmSource;
    private OpenCourseInfoRequest.NewWelfare newWelfare;
    /**
     * Price in hundredths of the display unit. Every display divides it by 100 as a float, so 1990
     * becomes 19.9 before NumberUtils.doubleString formats it.
     */
    private int price;
    /**
     * When this is positive it is appended to the second tab's title, for example 12 gives the
     * title followed by "(12)". When it is zero the plain title is restored.
     */
    private int commentNumber;

    /**
     * The tab entities are built once, here. The stored context is used for image loading, stat
     * events, starting activities and dp conversion in the holders.
     */
    public OpenVideoCourseInfoAdapter(Context mContext) {
        this.mContext = mContext;
        initData();
    }

    private void initData() {
        //添加选项卡目录
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                String tab = tabs[i];
                // Null titles are skipped. HeaderViewHolder casts index 1 to TabEntity only when
                // the list holds more than one entry, so the comment tab must be the second
                // non-null title.
                if (tab != null) {
                    mTabEntities.add(new TabEntity(tab, 0, 0));
                }
            }


        }
    }

    /**
     * Positions 0 to 6 map straight to the seven types. The default fallback to the time row is
     * never reached because getItemCount always returns 7.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_TIME_ITEM;
            case 1:
                return TYPE_HEADER_VIEW;
            case 2:
                return TYPE_INFO_ITEM;
            case 3:
                return TYPE_OUTLINE_ITEM;
            case 4:
                return TYPE_TUTOR_ITEM;
            case 5:
                return TYPE_COMMENT_ITEM;
            case 6:
                return TYPE_FOOTER_VIEW;
            default:
                break;
        }
        return TYPE_TIME_ITEM;
    }

    /**
     * Every row inflates its own layout with attachToRoot false: the parent supplies LayoutParams,
     * and RecyclerView attaches the view itself.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TIME_ITEM:
                return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_time, parent, false));
            case TYPE_HEADER_VIEW:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_head, parent, false));
            case TYPE_INFO_ITEM:
                return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_desc, parent, false));
            case TYPE_OUTLINE_ITEM:
                return new OutlineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_outline, parent, false));
            case TYPE_TUTOR_ITEM:
                return new TutorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_tutor, parent, false));
            case TYPE_COMMENT_ITEM:
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_comment, parent, false));
            case TYPE_FOOTER_VIEW:
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_course_info_footer, parent, false));

        }
        return null;
    }

    /**
     * The view type is derived again from the position, so each cast matches the holder class that
     * onCreateViewHolder created for that type. The footer row has no data and is not bound.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_TIME_ITEM:
                holder.bindView(position);
                break;
            case TYPE_HEADER_VIEW:
                ((HeaderViewHolder) holder).bindView(position);
                break;
            case TYPE_INFO_ITEM:
                ((InfoViewHolder) holder).bindView(position);
                break;
            case TYPE_OUTLINE_ITEM:
                ((OutlineViewHolder) holder).bindView(position);
                break;
            case TYPE_TUTOR_ITEM:
                ((TutorViewHolder) holder).bindView(position);
                break;
            case TYPE_COMMENT_ITEM:
                ((CommentViewHolder) holder).bindView(position);
                break;
            case TYPE_FOOTER_VIEW:
                break;

        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public void setOnBuylListener(OnBuyListener onBuyListener) {
        this.onBuyListener = onBuyListener;
    }

    public void setTutor(OpenCourseInfoRequest.Tutor tutor) {
        this.tutor = tutor;
    }

    /**
     * Clearing descSparseArray drops the expand flags recorded for the previous content before the
     * new course is drawn.
     */
    public void setCourse(CourseInfo course) {
        this.course = course;
        descSparseArray.clear();
    }

    /**
     * The list is kept by reference and is not copied or announced. OutlineViewHolder and
     * CommentViewHolder read it on their next bind.
     */
    public void setLessons(List<OpenCourseLessonInfo> lessons) {
        this.lessons = lessons;
    }

    public void setComments(List<OpenCourseInfoRequest.Comment> comments) {
        this.comments = comments;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * The Tutor value is returned as a User, so Tutor is a User subtype, and the face view can
     * take it directly in TutorViewHolder.
     */
    public User getTutor() {
        return tutor;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public List<OpenCourseLessonInfo> getLessons() {
        return lessons;
    }

    public List<OpenCourseInfoRequest.Comment> getComments() {
        return comments;
    }

    public boolean isHasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    /**
     * Any running timer is cancelled first, so repeated calls never leave two timers updating
     * countdown and row 0 at the same time.
     */
    public void setFreeEndTime(int freeEndTime) {
        this.freeEndTime = freeEndTime;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The 1000L literal forces long arithmetic. Current epoch seconds multiplied by 1000 would
        // overflow an int. Example: freeEndTime 1,000,000 with the clock at 999,940,000 ms gives
        // 1,000,000,000 − 999,940,000 = 60,000 ms, so about 60 one-second ticks follow.
        countdown = freeEndTime * 1000L - System.currentTimeMillis();
        countDown();
    }

    /**
     * A timer is created only while a free period exists and is still in the future. Otherwise
     * countdown stays at or below zero and the next bind hides the time row.
     */
    private void countDown() {
        if (freeEndTime > 0 && countdown > 0) {
            timer = new CountDownTimer(countdown, 1000) {
                @Override
                public void onTick(long l) {
                    countdown = l;
                    // Only row 0 is rebound on each tick, so the header and the lists are not
                    // redrawn every second.
                    notifyItemChanged(0);
                }

                @Override
                public void onFinish() {
                    countdown = 0;
                    notifyItemChanged(0);
                    if (onBuyListener != null) {
                        // When the period runs out the host is notified. Only row 0 is refreshed
                        // here, and the header keeps its welfare layout until something else
                        // rebinds it.
                        onBuyListener.onCountDownFinish();
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * The row count is fixed. Rows without data are collapsed through setVisibility instead of
     * being removed, so positions 2 and 5 stay valid scroll targets.
     */
    @Override
    public int getItemCount() {
        return 7;
    }

    /**
     * The view's LayoutParams are replaced with a new RecyclerView.LayoutParams, so any margins
     * set in XML are lost. A hidden view gets a 0×0 size plus GONE and takes no space in the list.
     * A shown view gets full width, wrap height and the given top margin as spacing above it.
     */
    public void setVisibility(boolean show, View view, int margin) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (show) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.topMargin = margin;
            view.setVisibility(View.VISIBLE);
        } else {
            params.width = 0;
            params.height = 0;
            view.setVisibility(View.GONE);
        }
        view.setLayoutParams(params);
    }


    /**
     * The host should call this when the screen goes away, so the timer stops calling
     * notifyItemChanged and onCountDownFinish on a dead adapter.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The value is passed to the outline list's adapter each time the outline row is bound.
     */
    public void setUtmSource(int source) {
        this.utmSource = source;
    }

    public void setNewWelfare(OpenCourseInfoRequest.NewWelfare newWelfare) {
        this.newWelfare = newWelfare;
    }

    public OpenCourseInfoRequest.NewWelfare getNewWelfare() {
        return newWelfare;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    /**
     * Receives the adapter position to scroll to: 2 (description) for the first tab and 5
     * (comments) for the second.
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }

    /**
     * onBuyClick is fired by the channel view and by the welfare buy button in the header.
     * onCountDownFinish is fired by the timer in countDown.
     */
    public interface OnBuyListener {
        void onBuyClick();

        void onCountDownFinish();
    }

    /**
     * Shows the remaining free time. The countdown timer rebinds this row once per second.
     */
    public class TimeViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_free_time)
        TextView freeTimeTv;

        public TimeViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);
            // This uses the same condition the header uses for its welfare block, so the two rows
            // appear and disappear together whenever both are rebound.
            if (freeEndTime > 0 && countdown > 0) {
                freeTimeTv.setVisibility(View.VISIBLE);
                freeTimeTv.setText("您当前的听课权益，还剩" + TimeUtils.getCountDownTime(countdown));
            } else {
                freeTimeTv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Binds the banner, the paid-user strip, the enrolment text, the tabs and one of two price
     * layouts. Which price layout appears depends on whether a free period is running.
     */
    public class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_top_name)
        TextView courseNameTv;
        @BindView(R.id.tv_top_tutor)
        TextView courseTutorTv;
        @BindView(R.id.tv_tag)
        TextView tagTv;
        @BindView(R.id.tab_layout)
        CommonTabLayout tabLayout;
        @BindView(R.id.iv_banner)
        ImageView bannerIv;
        @BindView(R.id.view_channel)
        View channelView;
        @BindView(R.id.tv_channel_title)
        TextView channelTitleTv;
        @BindView(R.id.tv_channel_desc)
        TextView channelDescTv;
        @BindView(R.id.view_top)
        View topView;
        @BindView(R.id.view_user)
        View userView;
        @BindView(R.id.user_face)
        UserFaceView userFaceView;
        @BindView(R.id.tv_user_name)
        TextView userNameTv;
        @BindView(R.id.tv_is_enroll)
        TextView isEnrollTv;
        @BindView(R.id.tv_price)
        TextView priceTv;
        @BindView(R.id.tv_original_price)
        TextView originalPriceTv;
        @BindView(R.id.view_new_welfare)
        View newWelfareView;
        @BindView(R.id.rtv_new_welfare_title)
        RTextView newWelfareTitle;
        @BindView(R.id.tv_new_welfare_desc)
        TextView newWelfareDesc;
        @BindView(R.id.tv_new_welfare_original_price)
        TextView newWelfareOriginalPrice;
        @BindView(R.id.tv_new_welfare_price)
        TextView newWelfarePrice;
        @BindView(R.id.rtv_buy)
        RTextView newWelfareBuy;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);
            if (course != null) {
                // Without a banner, the course name gets 10dp top padding so it does not touch the
                // row's top edge.
                if (!TextUtils.isEmpty(course.getImage())) {
                    bannerIv.setVisibility(View.VISIBLE);
                    LoadImageUtil.loadStringPath(mContext, course.getImage(), bannerIv);
                    courseNameTv.setPadding(0, 0, 0, 0);
                } else {
                    bannerIv.setVisibility(View.GONE);
                    courseNameTv.setPadding(0, (int) Dip2Px.dp2px(10), 0, 0);
                }

                // A paid, logged-in user sees their own name and face. The enrolled label is
                // hidden while a free period is running and shown otherwise.
                if (hasPay && LocalSession.getInstance().hasLogin()) {
                    channelView.setVisibility(View.GONE);
                    userView.setVisibility(View.VISIBLE);

                    userNameTv.setText(LocalSession.getInstance().getCurrentUser().getName());
                    userFaceView.setUser(LocalSession.getInstance().getCurrentUser(), false);
                    if (freeEndTime > 0) {
                        isEnrollTv.setVisibility(View.GONE);
                    } else {
                        isEnrollTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    channelView.setVisibility(View.GONE);
                    userView.setVisibility(View.GONE);
                    channelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onBuyListener != null) {
                                onBuyListener.onBuyClick();
                            }
                        }
                    });
                }

                // The text in front of the count is 15 characters long, including the newline, so
                // the colour span starts at index 15. For example, an enroll_count of 128 colours
                // indices 15 to 18, which is exactly "128".
                String enrollCount = course.getEnroll_count() + "";

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("支付课程学费，获取入学资格。\n" + enrollCount + "人已报名");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFD8107), 15, 15 + enrollCount.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                channelDescTv.setText(spannableStringBuilder);
            } else {
                bannerIv.setVisibility(View.GONE);
            }

            // The title is rewritten on every bind, so changes to commentNumber show up after the
            // next header refresh.
            if(mTabEntities.size()>1){
                TabEntity tabEntity = (TabEntity) mTabEntities.get(1);
                if (tabEntity != null && commentNumber > 0) {
                    tabEntity.setTitle("评价(" + commentNumber + ")");
                }else if(tabEntity != null){
                    tabEntity.setTitle("评价");
                }
            }
            // Tab data and the listener are set again on every bind, and the stored currentTab is
            // applied so the selection survives rebinding.
            tabLayout.setTabData(mTabEntities);
            tabLayout.setCurrentTab(currentTab);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // The selection is stored first, so a later rebind keeps it. Then the host is
                    // asked to scroll, and a stat event records the click with the course id when
                    // a course is set.
                    currentTab = position;
                    switch (position) {
                        case 0:
                            mOnScrollListener.scrollTo(2);
                            Stat.event(mContext, "录播课详情", "点击简介", course != null ? "id=" + course.getId() : "");
                            break;
                        case 1:
                            mOnScrollListener.scrollTo(5);
                            Stat.event(mContext, "录播课详情", "点击评价", course != null ? "id=" + course.getId() : "");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTabReselect(int position) {
                    currentTab = position;
                }
            });

            // While free access runs, the welfare block replaces the normal top block. There are
            // three cases: welfare already used shows its description and the regular price;
            // welfare unused shows the welfare price with the regular price struck out; no welfare
            // object shows the regular price only.
            if (freeEndTime > 0 && countdown > 0) {
                newWelfareView.setVisibility(View.VISIBLE);
                topView.setVisibility(View.GONE);
                if (newWelfare != null) {
                    if (newWelfare.hasUse()) {
                        newWelfareTitle.setVisibility(View.GONE);
                        newWelfareOriginalPrice.setVisibility(View.GONE);
                        newWelfareDesc.setVisibility(View.VISIBLE);
                        newWelfarePrice.setPadding(Dip2Px.dip2px(mContext, 8), 0, 0, 0);
                        newWelfareDesc.setText(newWelfare.getDesc());

                        SpanUtil.SpanBuilder newWelfareSb = SpanUtil.create();
                        newWelfareSb.addSection("¥");
                        // The amount is formatted from price/100 and sized at 24. For example, a
                        // price of 990 gives 9.9 before formatting.
                        newWelfareSb.addAbsSizeSection(NumberUtils.doubleString((float) price / 100) + "", 24);
                        // The style range starts at index 1, so it leaves out the leading ¥ and
                        // covers only the amount.
                        newWelfareSb.setStyle(1, 1, newWelfareSb.getSpanStrBuilder().length());
                        newWelfarePrice.setText(newWelfareSb.getSpanStrBuilder());
                    } else {
                        newWelfarePrice.setPadding(0, 0, 0, 0);
                        newWelfareTitle.setVisibility(View.VISIBLE);
                        newWelfareOriginalPrice.setVisibility(View.VISIBLE);
                        newWelfareDesc.setVisibility(View.GONE);

                        SpanUtil.SpanBuilder newWelfareSb = SpanUtil.create();
                        newWelfareSb.addSection("¥");
                        // In this branch the large figure is the welfare price, and the course
                        // price appears below it as the struck-out original.
                        newWelfareSb.addAbsSizeSection(NumberUtils.doubleString((float) newWelfare.getPrice() / 100) + "", 24);
                        newWelfareSb.setStyle(1, 1, newWelfareSb.getSpanStrBuilder().length());
                        newWelfarePrice.setText(newWelfareSb.getSpanStrBuilder());

                        SpanUtil.SpanBuilder originalPriceSb = SpanUtil.create();
                        originalPriceSb.addSection("原价:¥");
                        originalPriceSb.addStrickoutSection(NumberUtils.doubleString((float) price / 100));
                        newWelfareOriginalPrice.setText(originalPriceSb.getSpanStrBuilder());
                    }
                } else {
                    newWelfareTitle.setVisibility(View.GONE);
                    newWelfareOriginalPrice.setVisibility(View.GONE);
                    newWelfareDesc.setVisibility(View.GONE);
                    newWelfarePrice.setPadding(Dip2Px.dip2px(mContext, 8), 0, 0, 0);

                    SpanUtil.SpanBuilder newWelfareSb = SpanUtil.create();
                    newWelfareSb.addSection("¥");
                    newWelfareSb.addAbsSizeSection(NumberUtils.doubleString((float) price / 100) + "", 24);
                    newWelfareSb.setStyle(1, 1, newWelfareSb.getSpanStrBuilder().length());
                    newWelfarePrice.setText(newWelfareSb.getSpanStrBuilder());
                }

                // The click first defers to the host's buy flow, then logs one of three stat
                // events matching the same used, unused or absent welfare cases that chose the
                // layout.
                newWelfareBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onBuyListener != null) {
                            onBuyListener.onBuyClick();
                        }
                        if (newWelfare != null) {
                            if (newWelfare.hasUse()) {
                                Stat.event(mContext, "录播课详情", "点击已使用新人福利后支付", course != null ? "id=" + course.getId() : "");
                            } else {
                                Stat.event(mContext, "录播课详情", "点击新人福利支付", course != null ? "id=" + course.getId() : "");
                            }
                        } else {
                            Stat.event(mContext, "录播课详情", "点击每日限免支付", course != null ? "id=" + course.getId() : "");
                        }
                    }
                });

            } else {
                // Without a running free period, the course name is written only here. The welfare
                // branch leaves courseNameTv unchanged.
                newWelfareView.setVisibility(View.GONE);
                topView.setVisibility(View.VISIBLE);
                if (course != null) {
                    courseNameTv.setText(course.getName());
                }
                SpanUtil.SpanBuilder sb = SpanUtil.create();
                sb.addSection("¥");
                sb.addAbsSizeSection(NumberUtils.doubleString((float) price / 100) + "", 24);
                sb.setStyle(1, 1, sb.getSpanStrBuilder().length());
                priceTv.setText(sb.getSpanStrBuilder());
            }

        }

    }

    /**
     * Shows either a column of images or a collapsible HTML intro. The image list takes
     * precedence, and the row collapses when the course has neither.
     */
    public class InfoViewHolder extends BaseViewHolder {

        @BindView(R.id.view_info)
        View infoView;
        @BindView(R.id.view_info_title)
        View infoTitleView;
        @BindView(R.id.htv_info)
        ExpandableHtmlBottomTextView infoHtv;
        @BindView(R.id.tv_info)
        HtmlTextView infoTv;

        public InfoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);

            if (course != null && course.getInfo_images() != null && course.getInfo_images().size() > 0) {
                setVisibility(true, infoView, 0);
                infoTitleView.setVisibility(View.GONE);
                infoHtv.setVisibility(View.GONE);
                infoTv.setVisibility(View.VISIBLE);
                // Each URL becomes an img tag. HtmlHttpImageGetter then fetches the images into
                // infoTv as the HTML is rendered.
                StringBuffer buffer = new StringBuffer();
                for (String info_image : course.getInfo_images()) {
                    buffer.append("<img src=\"" + info_image + "\"/>");
                }
                infoTv.setHtml(buffer.toString(), new HtmlHttpImageGetter(infoTv, null, true));
            } else if (course != null && !TextUtils.isEmpty(course.getIntro())) {
                // The intro variant gets a 7dp top margin and shows its title. The image variant
                // is placed flush with no title.
                setVisibility(true, infoView, (int) Dip2Px.dp2px(7));
                infoTitleView.setVisibility(View.VISIBLE);
                infoHtv.setVisibility(View.VISIBLE);
                infoTv.setVisibility(View.GONE);
                // Flag key 1 is set to false before the view reads it. append acts like put when
                // the key already exists, so every bind passes the intro in with its flag at
                // false.
                descSparseArray.append(1, false);
                infoHtv.setText(course.getIntro(), descSparseArray, 1);
            } else {
                setVisibility(false, infoView, 0);
            }
        }
    }

    /**
     * Lists the course lessons, collapsed to three when there are more, and is visible only to
     * paying users.
     */
    public class OutlineViewHolder extends BaseViewHolder {
        @BindView(R.id.view_outline)
        View outlineView;
        @BindView(R.id.lv_outline)
        ListView outlineLv;
        @BindView(R.id.btn_lesson_more)
        Button moreBtn;

        private OpenVideoCourseInfoOutlineAdapter outlineListAdapter;
        /**
         * The expanded state lives in this holder instance, not in the adapter, so it belongs to
         * whichever row this holder is currently showing.
         */
        private boolean isMore;

        public OutlineViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);
            // The outline is hidden when there are no lessons or the user has not paid, and the
            // rest of the binding is skipped.
            if (lessons == null || lessons.size() == 0 || !hasPay) {
                setVisibility(false, outlineView, 0);
                return;
            }
            setVisibility(true, outlineView, (int) Dip2Px.dp2px(6));

            // A fresh list adapter is created on every bind, so lessons are never added twice
            // across rebinds.
            outlineListAdapter = new OpenVideoCourseInfoOutlineAdapter(mContext);
            outlineListAdapter.setUtmSource(utmSource);
            outlineLv.setAdapter(outlineListAdapter);

            // With more than three lessons a toggle button appears. For example, 5 lessons shows
            // the expand label with 5 while collapsed and the collapse label once expanded.
            if (lessons.size() > 3) {
                moreBtn.setVisibility(View.VISIBLE);
                moreBtn.setText(isMore ? "收起课程" : "查看全部" + lessons.size() + "节");
            } else {
                moreBtn.setVisibility(View.GONE);
            }

            if (!isMore && lessons.size() > 3) {
                for (int i = 0; i < lessons.size(); i++) {
                    OpenCourseLessonInfo lesson = lessons.get(i);
                    // Only indices 0 to 2 are added, and null entries among them are skipped, so
                    // the collapsed list can show fewer than three.
                    if (lesson != null && i < 3) {
                        outlineListAdapter.add(lesson);
                    }
                }
            } else {
                outlineListAdapter.addAll(lessons);
            }

            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged rebinds every row, including this one, and the rebind
                    // redraws the list with the new isMore value.
                    isMore = !isMore;
                    notifyDataSetChanged();
                    Stat.event(mContext, "录播课详情", "查看全部大纲" + "[" + isMore + "]", course != null ? "id=" + course.getId() : "");
                }
            });

            outlineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
    }

    /**
     * Shows the tutor's face, name and a collapsible description, or collapses when no tutor is
     * set.
     */
    public class TutorViewHolder extends BaseViewHolder {
        @BindView(R.id.view_tutor)
        View tutorView;
        @BindView(R.id.face_tutor)
        UserFaceView tutorFaceView;
        @BindView(R.id.tv_tutor_name)
        TextView tutorNameTv;
        @BindView(R.id.htv_tutor_desc)
        ExpandableHtmlBottomTextView tutorDescHtv;

        public TutorViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);
            if (tutor != null) {
                setVisibility(true, tutorView, (int) Dip2Px.dp2px(7));
                tutorFaceView.setUser(tutor, false);
                tutorNameTv.setText(tutor.getName());
                if (!TextUtils.isEmpty(tutor.getDescription())) {
                    // The tutor description uses expand key 0 in the shared array, which keeps it
                    // apart from the intro's key 1.
                    tutorDescHtv.setText(tutor.getDescription(), descSparseArray, 0);
                }
            } else {
                setVisibility(false, tutorView, 0);
            }
        }
    }

    /**
     * Lists every comment in a nested ListView, with a button that opens the full score screen for
     * the course.
     */
    public class CommentViewHolder extends BaseViewHolder {
        @BindView(R.id.view_comments)
        View commentsView;
        @BindView(R.id.lv_comments)
        ListView commentsLv;
        @BindView(R.id.btn_comment_more)
        Button moreBtn;

        private OpenCourseInfoCommentAdapter commentAdapter;


        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);
            // A null or empty comment list collapses the row and skips the rest of the binding.
            if (comments == null || comments.size() == 0) {
                setVisibility(false, commentsView, 0);
                return;
            }
            setVisibility(true, commentsView, (int) Dip2Px.dp2px(7));
            // A new list adapter is created on each bind, so rebinding never adds the comments
            // twice.
            commentAdapter = new OpenCourseInfoCommentAdapter(mContext);
            commentsLv.setAdapter(commentAdapter);
            commentAdapter.addAll(comments);

            if (lessons.size() > 0) {
                moreBtn.setVisibility(View.VISIBLE);
            } else {
                moreBtn.setVisibility(View.GONE);
            }

            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the course's score activity, passing the course id as a string
                    // together with the course name.
                    mContext.startActivity(IntentFactory.createOpenCourseMainScore(mContext, course.getId() + "", course.getName()));
                    Stat.event(mContext, "录播课详情", "点击更多评价", course != null ? "id=" + course.getId() : "");
                }
            });
        }
    }

    public class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int pos) {
            super.bindView(pos);
        }
    }


}

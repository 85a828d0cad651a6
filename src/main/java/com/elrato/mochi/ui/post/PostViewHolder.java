/*
 * Binds one Post to a list or detail item view and handles every tap on that item: following the
 * author, liking the post and its preview comments, favouriting, sharing, opening comments, topics
 * and profiles, and the owner's edit and delete menu. render fills the views and stores the post
 * in a field that onClick, the image grid adapter and the favourite callbacks read later. The
 * setters for comments, the follow button, the divider and the course row must therefore be called
 * before render to have any effect. Server calls go through the app's SpiceManager; follow,
 * comment votes and favourites change the screen or model first and restore it when the call
 * fails. Drafts, marked by publish_type 1, have their actions disabled and can be re-sent from
 * local database rows through reload.
 */
package com.elrato.mochi.ui.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.RefreshTimeLineEvent;
import com.elrato.mochi.model.Comment;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.ImageUrlProcessor;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.SystemNote;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.active.ActiveHome;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.post.AddFavouriteRequest;
import com.elrato.mochi.network.post.CancelFavouriteRequest;
import com.elrato.mochi.network.post.CommentVoteRequest;
import com.elrato.mochi.network.post.DeleteRequest;
import com.elrato.mochi.network.post.LikeRequest;
import com.elrato.mochi.network.post.ShareCountRequest;
import com.elrato.mochi.network.post.UnlikeRequest;
import com.elrato.mochi.network.user.FollowRequest;
import com.elrato.mochi.network.user.UnfollowRequest;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.orm.ImageDetail;
import com.elrato.mochi.orm.PublishPost;
import com.elrato.mochi.ui.publish.PublishMulti;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MeasuredGridView;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.FaceConvertUtil;
import com.elrato.mochi.utils.PublishJob;
import com.elrato.mochi.utils.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance per inflated item view. The constructor stores the holder as the view's tag, so
 * code that holds only a recycled view can fetch the holder back and call render again with
 * another post.
 */
public class PostViewHolder implements View.OnClickListener{
	/**
	 * Read only by render. While false, the two-comment preview under a list item stays hidden.
	 * Set it through setShowComments before render.
	 */
	boolean showComments = false;
	private MyCustomDialog builder;
    /**
     * When true, render shows the follow toggle for authors other than the current user and shows
     * the share button. When false, both are hidden and the like button stays visible.
     */
    private boolean isShowAttention = true;
    private boolean isShowLine=false;//是否显示改变线
	/**
	 * Post bound by the last render, null until then. onClick returns at once while it is null.
	 * The grid adapter and the favourite callbacks read this field at tap or response time, so
	 * they act on whichever post is bound at that moment rather than the one bound when they were
	 * set up.
	 */
	Post post = null;
	private boolean isDetailView = false;
	/**
	 * Screen density divided by the baseline of 160 dpi. The constructor sets it and
	 * convertDpToPixel uses it.
	 */
	private float dpScale = 1.0f;

	private OperationListener mOperationListener = null;
	private BestCommentListener mBestCommentListener= null;
    /**
     * Database helper used by reload to read a draft's ImageDetail and PublishPost rows.
     */
    DatabaseHelper helper= DatabaseHelper.getHelper(App.getInstance().getApplicationContext());
	/**
	 * Draft id of the last bound draft. The retry bar's listener reads this field when it is
	 * tapped, not the value that was current when the listener was installed.
	 */
	private long draftId;
	private boolean isPlay = false; // 视频播放是否为首次播放,一次网络交互
	/**
	 * Callbacks to the owning screen. onDelete runs after a draft is removed locally or after the
	 * server confirms a deletion. onOpenLargeImage receives the bound post and the tapped grid
	 * position, which is 0 to 2 because render adds at most three images.
	 */
	public interface OperationListener{
		void onDelete(Post post);
		void onOpenLargeImage(Post post, int curIndex);
	}
	
	/**
	 * Callbacks for the detail view's best comment; render calls onClickReply when the best
	 * comment row is tapped.
	 */
	public interface BestCommentListener{
		void onClickReply(Comment comment);//点击回复最佳（点赞）评论
		void onClickLike(Comment comment,int position);//点击点赞最佳（点赞）评论
	}

	View container;
	UserFaceView userFaceView;
    TextView authorTextView;
    TextView likedNumberTextView;
	ViewGroup likedNumberContainer;
    TextView contentTextView;

    private ViewGroup likedUserLayout;
    /**
     * Five fixed avatar slots for users who liked the post; setFace fills them from the front of
     * the liked list and hides the rest.
     */
    private UserFaceView[] faceViews;
    TextView ctimeTextView;
    CheckBox likedBtn;
    ViewGroup commentsContainer;
    TextView commentButton;
    TextView bt_more;
    TextView shareButton;
    TextView removeBtn;
    private RelativeLayout toolbarRl;
    private RelativeLayout videoRl;
    /**  画廊*/
    private TextView lookDetaisTv;
    private LinearLayout courseLl;
    /** 收藏*/
    private ImageView iv_collect_icon;
    LinearLayout collectBtn;
    private TextView tv_collect_text;
    /**  提示条*/
    private TextView uploadStatusTv;
    private LinearLayout uploadStatusLL;
    private ImageView uploadStatusWarnning;
    private MyMultipictureAdapter multipictureAdapter;
    /** 三张图片GridView*/
    private MeasuredGridView mMultiGridView;
    /**  评论的相关控件布局*/
    LinearLayout commentEmptyView;//空评论的View
    LinearLayout allCommentNumLL;//评论的相关布局
    TextView allCommentNum;//评论个数
    ViewGroup comment1Container;
    ViewGroup comment2Container;
    TextView comment1AuthorTextView;
    TextView comment1ContentTextView;
    TextView comment2AuthorTextView;
    TextView comment2ContentTextView;
    LinearLayout viewmoreText;
    TextView viewmoreTextViewNum;
    private TextView comment1Time;
    private TextView comment2Time;
    private CheckBox comment1Like;
    private CheckBox comment2Like;
    /** 活动条目*/
    private LinearLayout ll_active_item_content;
    private TextView activename;
    /** 推荐人条目*/
    private LinearLayout ll_recommend_item_content;
    private TextView vip_firstName;//文本一
    private TextView vip_fsecondName;//文本二
    private TextView vip_number;//推荐人数
	private boolean hasCourse;


	/**
	 * Size rule passed to ImageUrlProcessor for remote image URLs. render sets it from the image
	 * count before it refills the adapter, and the adapter reads it while building each cell. When
	 * a post has no images, it keeps the value left by the previous post.
	 */
	private ImageUrlProcessor.Type type;// 图片规则
    /***评论内容区域显示*/
    LinearLayout bestCommentContainer;
    TextView bestCommentCotent;
    TextView bestCommentCTime;
    UserFaceView bestCommentFaceView;
    private View inflateView;
    LinearLayout.LayoutParams likedUserParams;
	/**
	 * Vote count of the best comment, stored by render in the detail view.
	 */
	int bestCommentVoteNum;
	static int mostShowedLikedUser = 5;
	private View lineView;

    /**
     * Expects an item view that contains every id looked up here. The comment-preview widgets are
     * looked up and wired only when the layout has commentsContainer. Every button shares this
     * holder as its click listener, so onClick tells them apart by view id. The grid gets one
     * adapter, which render later clears and refills for each post.
     */
    public PostViewHolder(View itemView){
        container = itemView;
        type = ImageUrlProcessor.Type.thumb;
        authorTextView = (TextView)itemView.findViewById(R.id.authorNameTimelineItem);
		userFaceView = (UserFaceView)itemView.findViewById(R.id.user_face);
        likedNumberTextView = (TextView)itemView.findViewById(R.id.likedNumberTextView);
		likedNumberContainer = (ViewGroup)itemView.findViewById(R.id.likedNumberContainer);
        contentTextView = (TextView)itemView.findViewById(R.id.contentTextView);
        likedUserLayout = (ViewGroup)itemView.findViewById(R.id.likedUserLayout);
        faceViews = new UserFaceView[5];
        faceViews[0] = (UserFaceView)itemView.findViewById(R.id.liked_user_one);
        faceViews[1] = (UserFaceView)itemView.findViewById(R.id.liked_user_two);
        faceViews[2] = (UserFaceView)itemView.findViewById(R.id.liked_user_three);
        faceViews[3] = (UserFaceView)itemView.findViewById(R.id.liked_user_four);
        faceViews[4] = (UserFaceView)itemView.findViewById(R.id.liked_user_five);


        ctimeTextView = 	(TextView)itemView.findViewById(R.id.ctimeTextView);
        likedBtn = 			(CheckBox)itemView.findViewById(R.id.likeBtn);
        commentsContainer = (ViewGroup)itemView.findViewById(R.id.commentsContainer);
        commentButton =  	(TextView)itemView.findViewById(R.id.commentBtn);
		bt_more =  			(TextView)itemView.findViewById(R.id.bt_more);
        shareButton = 		(TextView)itemView.findViewById(R.id.shareBtn);
        removeBtn = 		(TextView)itemView.findViewById(R.id.btn_remove);
        toolbarRl = 		(RelativeLayout)itemView.findViewById(R.id.rl_mainpost_info);
        videoRl = 	(RelativeLayout)itemView.findViewById(R.id.rl_post_video);
        lookDetaisTv = 	(TextView)itemView.findViewById(R.id.tv_look_detail);
        courseLl = (LinearLayout) itemView.findViewById(R.id.ll_course);
        int videoHeight = (int) ((float) (ScreenUtil.getScreenWidth(getContext()) / 375.0) * 230.0F);
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
        iv_collect_icon = 	itemView.findViewById((R.id.iv_collect_icon));
        collectBtn = 	(LinearLayout)itemView.findViewById(R.id.collectBtn);
        tv_collect_text = itemView.findViewById(R.id.tv_collect_text);
        uploadStatusTv = 	(TextView)itemView.findViewById(R.id.upload_status);
        uploadStatusLL = 	(LinearLayout)itemView.findViewById(R.id.upload_status_ll);
        uploadStatusWarnning = 	(ImageView)itemView.findViewById(R.id.upload_status_warnning);
        mMultiGridView = (MeasuredGridView) itemView.findViewById(R.id.gv_viewholder_gridView);
        if(commentsContainer!=null){
			comment1Container = (ViewGroup)itemView.findViewById(R.id.comment1);
			comment2Container = (ViewGroup)itemView.findViewById(R.id.comment2);
            comment1AuthorTextView = (TextView)itemView.findViewById(R.id.comment1Author);
            comment1ContentTextView = (TextView)itemView.findViewById(R.id.comment1Content);
            comment2AuthorTextView = (TextView)itemView.findViewById(R.id.comment2Author);
            comment2ContentTextView = (TextView)itemView.findViewById(R.id.comment2Content);
            viewmoreText = 		(LinearLayout)itemView.findViewById(R.id.commentViewMore);
            viewmoreTextViewNum = (TextView)itemView.findViewById(R.id.commentViewMore_Num);
            comment1Time = (TextView) itemView.findViewById(R.id.comment1Time);
            comment2Time = (TextView) itemView.findViewById(R.id.comment2Time);
			comment1Like = (CheckBox) itemView.findViewById(R.id.comment1Like);
			comment2Like = (CheckBox) itemView.findViewById(R.id.comment2Like);


            comment1AuthorTextView.setOnClickListener(this);
            comment2AuthorTextView.setOnClickListener(this);
            comment1ContentTextView.setOnClickListener(this);
            comment2ContentTextView.setOnClickListener(this);
        }

        /** 活动条目*/
        ll_active_item_content = (LinearLayout) itemView.findViewById(R.id.ll_active_item_content);
        activename = (TextView) itemView.findViewById(R.id.tv_activename);
        ll_active_item_content.setOnClickListener(this);

        /** 推荐人信息条目*/
        ll_recommend_item_content = (LinearLayout) itemView.findViewById(R.id.ll_recommend_item_content);
        vip_firstName = (TextView) itemView.findViewById(R.id.tv_recommend_item_vip_firstName);
        vip_fsecondName = (TextView) itemView.findViewById(R.id.tv_recommend_item_vip_secondName);
        vip_number = (TextView) itemView.findViewById(R.id.tv_recommend_item_vip_number);
        ll_recommend_item_content.setOnClickListener(this);

        // The tag lets code that holds only the item view reach this holder.
        itemView.setTag(this);
        itemView.setOnClickListener(this);

		bestCommentContainer =(LinearLayout) itemView.findViewById(R.id.bestCommentContainer);
		bestCommentCotent = (TextView)itemView.findViewById(R.id.bestCommentContainer_content);
		bestCommentCTime = (TextView)itemView.findViewById(R.id.bestCommentContainer_date);
		bestCommentFaceView = (UserFaceView)itemView.findViewById(R.id.bestCommentContainer_user_face);
		bestCommentContainer.setOnClickListener(this);

		/**评论相关显示布局 */
		commentEmptyView = (LinearLayout)itemView.findViewById(R.id.commentsListView_empty);//空评论的View
		allCommentNumLL = (LinearLayout)itemView.findViewById(R.id.allCommentsNumLL);//评论的相关布局
		allCommentNum = (TextView)itemView.findViewById(R.id.allCommentsNum);//评论个数

		lineView = itemView.findViewById(R.id.view_line);

        // densityDpi over 160 gives the dp scale. On a 480 dpi screen dpScale is 3.0, so after
        // convertDpToPixel rounds, the 32 dp face size becomes 96 px and the 6 dp margin becomes
        // 18 px.
        dpScale = itemView.getContext().getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT;
		int face_size = 	convertDpToPixel(32);
		int face_margin = 	convertDpToPixel(6);
		likedUserParams = new LinearLayout.LayoutParams(face_size, face_size);
		likedUserParams.setMargins(0, face_margin, face_margin, face_margin);

		authorTextView.setOnClickListener(this);
        likedBtn.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
		bt_more.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
        viewmoreText.setOnClickListener(this);
		likedNumberContainer.setOnClickListener(this);
		removeBtn.setOnClickListener(this);
        multipictureAdapter = new MyMultipictureAdapter(getContext());
		mMultiGridView.setAdapter(multipictureAdapter);

        followTbtn = itemView.findViewById(R.id.tbtn_follow);
        userDescTv = itemView.findViewById(R.id.tv_user_desc);
        topicTv = itemView.findViewById(R.id.tv_topic);
    }

	/**
	 * Assigned at the end of the constructor. render sets its checked state from the author's
	 * followed flag and installs a new click listener each time.
	 */
	private final ToggleButton followTbtn;
    private final TextView userDescTv;
    private final TextView topicTv;

	/**
	 * Called from the follow toggle after the platform has already flipped it, so the toggle's new
	 * state is what the user asked for. The user's followed flag is written first to match. If the
	 * request fails, or the response is missing or unsuccessful, the toggle and the flag go back
	 * to the opposite state. A toast then shows the server message when there is one, or a fixed
	 * text otherwise.
	 */
	public void setCheckedChanged(final ToggleButton followBtn, final User user){
		if(user==null)return;

		// Captured once, so the callbacks restore against the state at tap time even if the toggle
		// flips again before the response arrives.
		final boolean isChecked = followBtn.isChecked();
		user.setFollowed(isChecked);
		if(isChecked){
			// 关注
			FollowRequest request = new FollowRequest(user);
			App.getInstance().getSpiceManager().execute(request, new RequestListener<BaseResponse>() {
				@Override
				public void onRequestFailure(SpiceException e) {
					followBtn.setChecked(!isChecked);
					user.setFollowed(followBtn.isChecked());
					Toast.makeText(getContext(), "关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onRequestSuccess(BaseResponse response) {
					// Nothing more is needed on success because the flag was already set before
					// the request.
					if(response!=null && response.isSuccess()){
						return;
					}
					if(response!=null && !TextUtils.isEmpty(response.message)){
						followBtn.setChecked(!isChecked);
						user.setFollowed(followBtn.isChecked());
						Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();;
					}else{
						followBtn.setChecked(!isChecked);
						user.setFollowed(followBtn.isChecked());
						Toast.makeText(getContext(), "关注失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			// 取关
			UnfollowRequest request = new UnfollowRequest(user.getId());
			App.getInstance().getSpiceManager().execute(request, new RequestListener<BaseResponse>() {
				@Override
				public void onRequestFailure(SpiceException e) {
					followBtn.setChecked(!isChecked);
					user.setFollowed(followBtn.isChecked());
					Toast.makeText(getContext(), "取消关注失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onRequestSuccess(BaseResponse response) {
					// The flag is re-synced with the toggle's current state on success.
					if(response!=null && response.isSuccess()){
						user.setFollowed(followBtn.isChecked());
						return;
					}
					if(response!=null && !TextUtils.isEmpty(response.message)){
						followBtn.setChecked(!isChecked);
						user.setFollowed(followBtn.isChecked());
						Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();;
					}else{
						followBtn.setChecked(!isChecked);
						user.setFollowed(followBtn.isChecked());
						Toast.makeText(getContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * All views share the item view's context; share casts it to an Activity.
	 */
	private Context getContext(){
		return container.getContext();
	}
	
    public void setOperationListener(OperationListener listener){
        mOperationListener = listener;
    }
    
    public void setBestCommentListener(BestCommentListener listener){
        mBestCommentListener = listener;
    }

	/**
	 * Binds a post to the item views. A video post (type 1) fills only the header and the detail
	 * link, assigns this.post and returns. The click handler reads that field, not the
	 * argument. Every other type runs the whole method, and the order matters: type is set from
	 * the image count before the adapter is refilled, and the action counts at the end replace the
	 * labels set in the publish_type branches.
	 */
	public void render(final Post post){
        if (post == null){
            return;
        }
        // hasCourse must be set with setHasCourse before render. The course row's listener
        // captures the argument post, so it opens the course page of this post's author; when
        // there is no author, the tap does nothing.
        if (this.hasCourse) {
			this.courseLl.setVisibility(View.VISIBLE);
            this.courseLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (post.getAuthor() != null) {
						Stat.onClickWeixinCourseMentorCourse(getContext(), String.valueOf(post.getAuthor().getId()));
						getContext().startActivity(IntentFactory.createOpenCourseMentorCourse(getContext(), String.valueOf(post.getAuthor().getId())));
					}
				}
			});
		} else {
			this.courseLl.setVisibility(View.GONE);
		}
		if(post.getType() ==1){//视屏
			/**画廊的UI内容加载*/
            // 1.基本的控件隐藏
            toolbarRl.setVisibility(View.GONE);//整个的底部Layout
            videoRl.setVisibility(View.VISIBLE);
            lookDetaisTv.setVisibility(View.VISIBLE);//查看详情按钮
            mMultiGridView.setVisibility(View.GONE);
            likedUserLayout.setVisibility(View.GONE);
			uploadStatusLL.setVisibility(View.GONE);//提示条
			ll_recommend_item_content.setVisibility(View.GONE);//推荐人
			ll_active_item_content.setVisibility(View.GONE);//活动
			contentTextView.setVisibility(View.GONE);//作品内容
			commentsContainer.setVisibility(View.GONE);//相关评论区域隐藏
			commentEmptyView.setVisibility(View.GONE);//评论为空
			allCommentNumLL.setVisibility(View.GONE);//评论集合
			bestCommentContainer.setVisibility(View.GONE);//无评论图片显示
            // 2.设置数据
			userFaceView.setUser(post.getAuthor(), true);
			authorTextView.setText(post.getAuthor().getName());
			ctimeTextView.setVisibility(View.GONE);//时间
            // 3.点击事件：查看详情
			lookDetaisTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SystemNote.toNativeByUrl(getContext(),post.getParam(),true);
				}
			});
			this.post = post;
			return;
		}else{
            // Type 2 posts show the toolbar and the time like ordinary posts but hide the image
            // grid. Any type other than 1 and 2 shows the grid.
            if(post.getType() ==2){
                /** 类型不同，影响画廊的显示,*/
                toolbarRl.setVisibility(View.VISIBLE);
                videoRl.setVisibility(View.GONE);
                lookDetaisTv.setVisibility(View.GONE);//查看详情按钮
                ctimeTextView.setVisibility(View.VISIBLE);//发布时间时间
                mMultiGridView.setVisibility(View.GONE);//Grid多媒体
                likedUserLayout.setVisibility(View.GONE);//
                commentButton.setVisibility(View.VISIBLE);//评论
            }else{
                toolbarRl.setVisibility(View.VISIBLE);
                videoRl.setVisibility(View.GONE);
                lookDetaisTv.setVisibility(View.GONE);
                ctimeTextView.setVisibility(View.VISIBLE);
                mMultiGridView.setVisibility(View.VISIBLE);
                likedUserLayout.setVisibility(View.GONE);
                commentButton.setVisibility(View.VISIBLE);
            }
			/**通用的基础属性显示*/
			if(isShowAttention){
                // 关注按钮 显示，只有用户动态存在， 画廊和个人页面不存在
				// 不是自己，才显示关注按钮
				if(LocalSession.getInstance().getCurrentUser()==null || post.getAuthor()==null || LocalSession.getInstance().getCurrentUser().getId() != post.getAuthor().getId()){
					followTbtn.setVisibility(View.VISIBLE);
				}else{
					followTbtn.setVisibility(View.GONE);
				}

				if(post.getAuthor()!=null){
					followTbtn.setChecked(post.getAuthor().followed);
				}
                //点赞按钮
				likedBtn.setVisibility(View.VISIBLE);
                //分享按钮显示
				shareButton.setVisibility(View.VISIBLE);
			}else{
                //关注隐藏，只有画廊
				followTbtn.setVisibility(View.GONE);
                //点赞按钮
				likedBtn.setVisibility(View.VISIBLE);
                //分享按钮隐藏
				shareButton.setVisibility(View.GONE);
			}
			lineView.setVisibility(isShowLine?View.VISIBLE:View.GONE);
			// publish_type 1 marks a local draft: like, comment and share are disabled and the
			// draft id is kept for the retry bar. The bar and the remove button show only when
			// upstatus is 1; for any other upstatus both are hidden.
			if (post.publish_type == 1) {
				draftId = post.draftId;
				enableView(likedBtn, false);
				enableView(commentButton, false);
				enableView(shareButton, false);
                // 提示条相关交互，图片视频重新上传
				uploadStatusLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reload(draftId);
					}
				});
                // 上传状态，显示和隐藏
				if (post.upstatus == 1) {
					uploadStatusLL.setVisibility(View.VISIBLE);
					uploadStatusTv.setText("发布失败，点击重新发布");
					uploadStatusWarnning.setVisibility(View.VISIBLE);
					uploadStatusLL.setClickable(true);
					removeBtn.setVisibility(View.VISIBLE);
				}else{
					uploadStatusLL.setVisibility(View.GONE);
					removeBtn.setVisibility(View.GONE);
				}

			}else{
                //排除未上传的问题
				removeBtn.setVisibility(View.GONE);
                //点赞恢复初始化
				enableView(likedBtn, true);
				enableView(commentButton, true);
				enableView(shareButton, true);
				uploadStatusLL.setVisibility(View.GONE);
                //点赞次数
				likedBtn.setText(String.valueOf((post.getLiked_number() > 0 ? post
						.getLiked_number() : "点赞")));
				//评论次数
                commentButton.setText(String.valueOf((post.getComments_number() > 0 ? post
                        .getComments_number() : "评论")));
                //分享次处
                shareButton.setText(String.valueOf((post.getShare_number() > 0 ? post
                        .getShare_number() : "分享")));
			}

            /** 通用个人介绍*/
            if(post.getAuthor()!=null && post.getAuthor().getDescription()!=null && !TextUtils.isEmpty(post.getAuthor().getDescription())){
                userDescTv.setVisibility(View.VISIBLE);
                userDescTv.setText(post.getAuthor().getDescription());
            }else{
                userDescTv.setVisibility(View.GONE);
            }
			// The post field is assigned on both paths, so click handling and the image adapter
			// see the post rendered last.
			this.post = post;
		}

        /*** 推荐人信息-begin*/
		List<String> recommendUser = post.getRecommendUser();
		int recommendUserNumber = post.getRecommendUserNumber();
		if(ll_recommend_item_content !=null){
			if(recommendUser!=null && recommendUser.size()>0 && recommendUserNumber>0){
				ll_recommend_item_content.setVisibility(View.VISIBLE);
				if(recommendUser.size()==1){
					vip_firstName.setText(" "+ recommendUser.get(0) + " ");
					vip_fsecondName.setText("");
					vip_number.setText("");
				}else if(recommendUser.size()==2){
					vip_firstName.setText(" "+ recommendUser.get(0) + "、");
					vip_fsecondName.setText(recommendUser.get(1) + " ");
					vip_number.setText("");
				}else if(recommendUser.size()>2){
					vip_firstName.setText(" "+ recommendUser.get(0) + "、");
					vip_fsecondName.setText(recommendUser.get(1) + " 等");
					vip_number.setText(recommendUserNumber+ "人");
				}
			}else{
				ll_recommend_item_content.setVisibility(View.GONE);
			}
		}
        /*** 推荐人信息-end*/

        ActiveHome activity = post.getActivity();
        //活动的显示逻辑
        if(activity !=null && !TextUtils.isEmpty(activity.getId())){
            ll_active_item_content.setVisibility(View.VISIBLE);
            activename.setText(activity.getTitle());
        }else{
            ll_active_item_content.setVisibility(View.GONE);
        }


		post.hasMultiImages();
		List<ImageItem> items = post.getImages();
		int length = items .size();
		// Column count and size rule follow the image count. One image gives one column and the
		// square rule, two give two columns and square2, and three or more give three columns and
		// square3.
		if(length>0){
			if(length==1){
				mMultiGridView.setNumColumns(1);
				type= ImageUrlProcessor.Type.square;
			}else if(length == 2){
				mMultiGridView.setNumColumns(2);
				type= ImageUrlProcessor.Type.square2;
			}else{
				mMultiGridView.setNumColumns(3);
				type= ImageUrlProcessor.Type.square3;
			}
		}

		// The adapter keeps at most the first three list entries and drops null ones without
		// taking a later image in their place. Images [a, null, c, d] produce cells a and c in a
		// grid set to three columns.
		multipictureAdapter.clear();
		if(items != null && length>0){
			for (int j = 0; j< length; j++){
				ImageItem item = items.get(j);
				if(j<3){
					if( item!=null){
						multipictureAdapter.add(item);
					}
				}
			}
		}

		// Re-attaching the refilled adapter resets the grid so it lays out the new cells.
		mMultiGridView.setAdapter(multipictureAdapter);

		// Any exception while filling the author and the time, for example on a post without an
		// author, is logged, and the rest of render still runs.
		try{
			userFaceView.setUser(post.getAuthor(), true);
			authorTextView.setText(post.getAuthor().getName());
            likedNumberTextView.setText(post.getLiked_number() == 0 ? "" : String.valueOf(post.getLiked_number()));
			// Drafts pass ctime to DateUtils unchanged. Server posts carry seconds, which are
			// multiplied by 1000L so the product stays in long arithmetic; 1,000 seconds becomes
			// 1,000,000 ms. A ctime of 0 leaves the label empty.
			if(post.getCtime() != 0){
				if(post.publish_type==1){
					ctimeTextView.setText(DateUtils.getRelativeTimeSpanString(post.getCtime()).toString());
				}else{
					ctimeTextView.setText(DateUtils.getRelativeTimeSpanString(post.getCtime()*1000L).toString());
				}
				
			}else{
				ctimeTextView.setText("");
			}
		}catch(Exception e){
			ErrorReporter.log(e);
		}

		// 话题
		List<Post.Segment> segments = post.getSegments();
		topicTv.setVisibility(View.GONE);
		if(segments!=null && segments.size()>0){
			topicTv.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder stringbuilder = new SpannableStringBuilder();
			for(final Post.Segment segment : segments){
				if(segment.isTopic()){
					String content = segment.getText();
					content = " #"+content+"# ";
					int start = stringbuilder.length();
					stringbuilder.append(content);
					stringbuilder.setSpan(new ClickableSpan(){
						@Override
						public void updateDrawState(TextPaint paint) {
							super.updateDrawState(paint);
							paint.setUnderlineText(false);
						}

						@Override
						public void onClick(View widget) {
							gotoTopic(segment.getText());
						}
					},
							start, stringbuilder.length(), 0);
					int color = 0xFFF5A623;
					stringbuilder.setSpan(new ForegroundColorSpan(color), start, stringbuilder.length(), 0);
				}
			}
			if(TextUtils.isEmpty(stringbuilder.toString())==false){
				topicTv.setVisibility(View.VISIBLE);
				topicTv.setText(stringbuilder);
			}
		}

        //内容展示,这里要完美微博的部分属性
		if(contentTextView!=null && segments !=null){
			contentTextView.setVisibility(View.VISIBLE);
			if(segments.size() == 0){
				contentTextView.setText(post.getContent()!=null? post.getContent():"");
				contentTextView.setVisibility(TextUtils.isEmpty(post.getContent())?View.GONE:View.VISIBLE);
			}else{
				contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableStringBuilder stringbuilder = new SpannableStringBuilder();
				for(final Post.Segment segment : segments){
					if(segment.isTopic()){
						continue;
					} else if(segment.isAt()){
						String content = segment.getText();
						int start = stringbuilder.length();
						stringbuilder.append(content);
						stringbuilder.setSpan(new ClickableSpan(){
							@Override
							public void updateDrawState(TextPaint paint) {
								super.updateDrawState(paint);
								paint.setUnderlineText(false);
							}

							@Override
							public void onClick(View widget) {
							}
						},
								start, stringbuilder.length(), 0);
						int color = 0xFF00A0E9;
						stringbuilder.setSpan(new ForegroundColorSpan(color), start, stringbuilder.length(), 0);
					}else{
						stringbuilder.append(FaceConvertUtil.getInstace().getExpressionString(getContext(), segment.getText()));
					}
				}
				contentTextView.setText(stringbuilder);
				if(TextUtils.isEmpty(stringbuilder)){
					contentTextView.setVisibility(View.GONE);
				}
			}
		}else{
			contentTextView.setVisibility(View.GONE);
		}

        // The checkbox mirrors the post's liked flag, which onClick flips at tap time before any
        // response arrives.
        likedBtn.setChecked(post.isLiked());
		likedBtn.setText(post.getLiked_number() > 0 ? String.valueOf(post
				.getLiked_number()) : "赞");
		commentButton.setText(post.getComments_number() > 0 ? String
				.valueOf(post.getComments_number()) : "评论");
		shareButton.setText(post.getShare_number() > 0 ? String
				.valueOf(post.getShare_number()) : "分享");


        // 评论内容显示这里有直接走了 setSpanText
        if (isDetailView || commentsContainer == null || !showComments){
            commentsContainer.setVisibility(View.GONE);
        }else{
        	List<Comment> comments = post.getComments();
            if (post.getComments_number() == 0 || comments == null){
                commentsContainer.setVisibility(View.GONE);
            }else{
                /**评论Comment 1 重点渲染*/
                if(comments.size() > 0) {
					final Comment comment = comments.get(0);
                    if (comment != null) {

                        comment1Container.setVisibility(View.VISIBLE);
                        comment1AuthorTextView.setTag(comment.getAuthor());
                        setSpanText(comment1ContentTextView, comment);
						comment1Like.setChecked(comment.isLike());
						comment1Like.setText(""+comment.getVoteUpNumber());
                        comment1Time.setText(DateUtils.getRelativeTimeSpanString(comment.getCtime() * 1000L).toString());
                        comment1Like.setText(String.valueOf(comment.getVoteUpNumber() > 0 ? comment.getVoteUpNumber() : "0"));

						// The vote listener is rebuilt on each render, so it captures this post's
						// first comment. A tap while logged out unchecks the box and asks for
						// login instead of sending a vote.
						comment1Like.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(LocalSession.getInstance().hasLogin()){
									sendCommentLikeRequest(comment, comment1Like);
								}else{
									comment1Like.setChecked(false);
									App.showNeedLogin(getContext());
								}
							}
						});
                    } else {
                        comment1Container.setVisibility(View.GONE);
                    }
                }else {
                    comment1Container.setVisibility(View.GONE);
                }

                /**评论Comment 2 重点渲染*/
                if(comments.size() > 1) {
					final Comment comment = comments.get(1);
                    if (comment != null) {
                        comment2Container.setVisibility(View.VISIBLE);
                        comment2AuthorTextView.setTag(comment.getAuthor());
                        setSpanText(comment2ContentTextView, comment);
						comment2Like.setChecked(comment.isLike());
						comment2Like.setText(""+comment.getVoteUpNumber());
                        comment2Time.setText(DateUtils.getRelativeTimeSpanString(comment.getCtime() * 1000L).toString());
                        comment2Like.setText(String.valueOf(comment.getVoteUpNumber() > 0 ? comment.getVoteUpNumber() : "0"));

						// Same as for the first comment, bound to the second loaded comment.
						comment2Like.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(LocalSession.getInstance().hasLogin()){
									sendCommentLikeRequest(comment, comment2Like);
								}else{
									comment2Like.setChecked(false);
									App.showNeedLogin(getContext());
								}
							}
						});
                    } else {
                        comment2Container.setVisibility(View.GONE);
                    }
                }else {
                    comment2Container.setVisibility(View.GONE);
                }

                /**评论更多 Comment*/
                if (post.getComments_number() > post.getComments().size()) {
                    viewmoreText.setVisibility(View.VISIBLE);
                    viewmoreTextViewNum.setText(String.valueOf(post.getComments_number()-post.getComments().size()));
                }else{
                    viewmoreText.setVisibility(View.GONE);
                }
				commentsContainer.setVisibility(View.VISIBLE);
            }
        }

        /** 收藏 */
		if(post.publish_type==1){
			iv_collect_icon.setBackgroundResource(R.mipmap.icon_collected);
			tv_collect_text.setTextColor(Color.parseColor("#FFCCCCCC"));
			tv_collect_text.setText("收藏");
		}else{
			if(post.isFavourited()){
				// 收藏后
				iv_collect_icon.setBackgroundResource(R.mipmap.icon_collected);
				tv_collect_text.setTextColor(getContext().getResources().getColor(R.color.black2));
				tv_collect_text.setText("已收藏");
			}else{
				// 没收藏
				iv_collect_icon.setBackgroundResource(R.mipmap.collect_after);
				tv_collect_text.setTextColor(getContext().getResources().getColor(R.color.black3));
				tv_collect_text.setText("收藏");
			}
		}


        /** 详情页的评论布局*/
		if(isDetailView){
			final Comment bestComment = post.getBestComment();
			allCommentNum.setText(String.valueOf(post.getComments_number()));
			if(post.getComments_number() == 0){
				/***空评论*/
				commentEmptyView.setVisibility(View.VISIBLE);
				allCommentNumLL.setVisibility(View.GONE);
			}else{
				commentEmptyView.setVisibility(View.GONE);
				allCommentNumLL.setVisibility(View.VISIBLE);
			}
			if(bestComment!=null){
				bestCommentContainer.setVisibility(View.VISIBLE);
				bestCommentFaceView.setUser(bestComment.getAuthor(), true);
				setSpanText(bestCommentCotent, bestComment);
				bestCommentVoteNum = bestComment.getVoteUpNumber();
				bestCommentCTime.setText(DateUtils.getRelativeTimeSpanString(getContext(),bestComment.getCtime() * 1000L).toString());
				bestCommentContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mBestCommentListener!=null){
							mBestCommentListener.onClickReply(bestComment);
						}
					}
				});
			}
		}

		// The listener is set on every render and captures the argument post, so the follow
		// request goes to the author of the post rendered last.
		followTbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckedChanged(followTbtn, post.getAuthor());
            }
        });

    }

    private View createLikedUserImageView(User user){
		UserFaceView item = new UserFaceView(getContext());
		item.setLayoutParams(likedUserParams);
		item.setTag(user);
		item.setUser(user, true);
		return item;
	}

	/**
	 * Shared handler for the item, its buttons and the items of the "more" dialog. It does nothing
	 * until a post has been bound.
	 */
	@Override
	public void onClick(View v) {
		if(post==null) return;
        User curUser = LocalSession.getInstance().getCurrentUser();
		switch (v.getId()) {
            // The more menu opens only for a logged-in user, since initPopupwindowOnclick reads
            // the current user's id. Its rows call back into this same onClick through their ids,
            // and builder holds the dialog those cases dismiss.
            case R.id.bt_more:
                if (LocalSession.getInstance().hasLogin()) {
                    inflateView = View.inflate(getContext(), R.layout.dialog_postviewholder_more, null);
                    initPopupwindowOnclick(inflateView);
                    builder = new MyCustomDialog(getContext(), 0,0, inflateView, R.style.dialog);
                    Window window = builder.getWindow();
                    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    builder.show();
                } else {
                    App.showNeedLogin(getContext());
                }
                break;
            // delete calls mOperationListener without its own check, so it is reached here only
            // when a listener is set.
            case R.id.rt_dialog_more_clean:
                    builder.dismiss();
                    if(mOperationListener!=null)
                        delete(post);
                break;
            case R.id.rt_dialog_more_editing:
                    builder.dismiss();
                Log.e("xxxxx", "post.type = " + post.publish_type);
                // Drafts reopen the multi-image publisher with their image paths, draft id,
                // content and mentioned users. Published posts open the edit screen with the whole
                // post.
                if (post.publish_type == 1) {
					List<ImageItem> images2 = post.getImages();
					ArrayList<String> photos_explicit_list = new ArrayList<>();
					for (ImageItem item : images2) {
						String image = item.getImage();
						photos_explicit_list.add(image);
					}
					getContext().startActivity(
							IntentFactory.createPublishMultiNormal(
									getContext(), photos_explicit_list, null,
									1000005, post.draftId,
									post.getContent(), (ArrayList) post
											.getAtUsers()));
				} else {
                    getContext().startActivity(
                            IntentFactory.createPublishMultiEdit(getContext(),
                                    post));
                }
                break;
            case R.id.rt_dialog_more_recommend:
                    builder.dismiss();
                break;
            case R.id.rt_dialog_more_report:
					builder.dismiss();
                break;
            case R.id.rt_dialog_more_cancel:
					builder.dismiss();
				break;
            case R.id.commentsContainer:
					getContext().startActivity(IntentFactory.createCommentPostIntent(getContext(), post));
				break;
            // render shows this button only for a draft whose upload failed, so delete takes the
            // draft path and calls the listener without a server call.
            case R.id.btn_remove:
			    new AlertDialog.Builder(getContext()).setTitle("确认删除作品吗?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    if(mOperationListener!=null)
                        delete(post);
				}
			    }).setNegativeButton("取消",null).show();
				break;
            // The like is applied locally at once, and the request is sent with no listener, so
            // nothing is restored from the response. Unliking clears the avatar row when the count
            // reaches 0. Liking puts the current user first in the list and opens the row on the
            // first like. The last setText replaces both branch labels: 0 shows the like word, and
            // any other value shows the bare count.
            case R.id.likeBtn:
                    if (!LocalSession.getInstance().hasLogin()) {
						likedBtn.setChecked(false);
						App.showNeedLogin(getContext());
					} else {
						List<User> faces = post.getLiked();
						if(post.isLiked()){
							post.unlikedBy();
							sendUnlikeRequest(post.getId());
							if(post.getLiked_number()==0) closeLikedUser();
							likedBtn.setText(post.getLiked_number() > 0 ? " "+String.valueOf(post.getLiked_number()) : " 赞");
						}else{
							sendLikeRequest(post.getId());
							post.likedby();
                            faces.add(0, curUser);
							//open likedUser
							if(post.getLiked_number()==1) showLikedUser();
							likedBtn.setText(post.getLiked_number() > 0 ? " "+String.valueOf(post.getLiked_number()) : " 赞");
						}
						setFace(faces);
						likedNumberTextView.setText(post.getLiked_number() == 0 ? "" : String.valueOf(post.getLiked_number()));
					}
                    likedBtn.setText(post.getLiked_number() == 0 ? "点赞" : String.valueOf(post.getLiked_number()));
				break;
			// Sharing needs a login; share builds the share board on the item's activity.
			case R.id.shareBtn:
				if(LocalSession.getInstance().hasLogin()){
					share(post);
				}else{
					App.showNeedLogin(getContext());
				}
				break;
			case R.id.authorNameTimelineItem:
				if(post.getAuthor()!=null){
					getContext().startActivity(IntentFactory.createPersonalPageIntent(getContext(), post.getAuthor().getId()));
				}
				break;
			// The post id is a string parsed to an Integer for the liked-users screen, so it must
			// be numeric.
			case R.id.likedNumberContainer:
				getContext().startActivity(IntentFactory.createPostLikedUserIntent(getContext(), Integer.valueOf(post.getId())));
				break;
			// In the detail view the comment button does nothing here.
			case R.id.commentBtn:
				// 跳转到评论Activity
				if(!isDetailView){
					getContext().startActivity(IntentFactory.createCommentPostIntent(getContext(), post));
				}
				break;
			// The favourite flag flips first. collectBefore then cancels the favourite and
			// collectAfter adds one, and each restores the flag if the server call does not
			// succeed.
			case R.id.collectBtn:
					if(LocalSession.getInstance().hasLogin()){
						if(post.isFavourited()){
							post.unFavourited();
							collectBefore();
						}else{
							post.favourited();
							collectAfter();
						}
					}else{
						App.showNeedLogin(getContext());
					}
				break;
			case R.id.commentViewMore:
				getContext().startActivity(IntentFactory.createPostDetailIntent(getContext(), post, true));
				break;
			// render stores the comment author as the tag. With no tag, the tap returns without
			// opening a profile.
			case R.id.comment1Author:
			case R.id.comment2Author:
				User user = (User) v.getTag();
				if(user==null) return;
				getContext().startActivity(IntentFactory.createPersonalPageIntent(getContext(), user.getId()));
				break;
            default:
                break;
        }
	}

	/**
	 * Shows one avatar per liked user, up to the five slots, and hides the rest. Three users fill
	 * slots 0 to 2 and hide slots 3 and 4; with seven users the first five show and the second
	 * loop does not run.
	 */
	private void setFace(List<User> faces){
		for(int i = 0 ; i < faces.size() && i < faceViews.length; i++){
            faceViews[i].setVisibility(View.VISIBLE);
            faceViews[i].setUser(faces.get(i), true);
		}
        for(int i = faces.size(); i < faceViews.length; i++){
            faceViews[i].setVisibility(View.GONE);
        }
	}
	/**
	 * Empty or null topic text is ignored. A missing target activity is caught, so the tap returns
	 * without opening anything.
	 */
	private void gotoTopic(String topicid){
		if(topicid == null || topicid.equals("")) {
			return;
		}
		try{
			getContext().startActivity(IntentFactory.createTopicIntent(getContext(), topicid));
		}catch(ActivityNotFoundException e){
		}
	}
	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel. 7 dp at scale
	 * 1.5 is 10.5 and becomes 11 rather than 10.
	 */
	public int convertDpToPixel(float dp) {
	    return (int) (dp * dpScale + 0.5);
	}
	/**
	 * Takes effect on the next render.
	 */
	public void setShowComments(boolean showComments){
		this.showComments = showComments;
	}
	/**
	 * The request runs with no listener and is skipped when the app has no SpiceManager, so the
	 * caller's local change is the only state update.
	 */
	private void sendLikeRequest(String id){
		LikeRequest request = new LikeRequest(id);
		SpiceManager spiceManager=App.getInstance().getSpiceManager();

		/**点赞 SpiceManager添加网络访问*/
		if(spiceManager!=null){
			spiceManager.execute(request, null);
		}
	}

	/**
	 * Same as sendLikeRequest, but for removing a like.
	 */
	private void sendUnlikeRequest(String id){
		UnlikeRequest request = new UnlikeRequest(id);
		SpiceManager spiceManager=App.getInstance().getSpiceManager();
		/**取消点赞 SpiceManager添加网络访问*/
		if(spiceManager!=null){
			spiceManager.execute(request, null);
		}
	}

	/**
	 * Score 0 withdraws an existing vote and 1 adds one, chosen from comment.isLike before the
	 * call. The checkbox has already toggled on tap, so on failure or an unsuccessful response it
	 * is toggled back. On success the count moves by one and the vote is recorded: 3 votes become
	 * 4 on a like, and a withdrawal never goes below 0.
	 */
	public void sendCommentLikeRequest(final Comment comment, final CheckBox checkBox){
		int commentId = comment.getId();
		final CommentVoteRequest request = new CommentVoteRequest(commentId);
		if(comment.isLike()){
			request.setScore(0);
		}else{
			request.setScore(1);
		}
		App.getInstance().getSpiceManager().execute(request, null , -1L, new RequestListener<BaseResponse>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
					checkBox.setChecked(!checkBox.isChecked());
			}

			@Override
			public void onRequestSuccess(BaseResponse response) {
				if(response.isSuccess()){
					if(!comment.isLike()){
						// 点赞成功
						comment.setVoteUpNumber(comment.getVoteUpNumber()+1);
						checkBox.setText(comment.getVoteUpNumber()+"");
						comment.setMyVote(1);
					}else{
						comment.setVoteUpNumber(comment.getVoteUpNumber()>0?comment.getVoteUpNumber()-1:0);
						checkBox.setText(""+comment.getVoteUpNumber());
						// 取消点赞成功
						comment.setMyVote(0);
					}
				}else{
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		});
	}

	/**
	 * The share board needs an Activity, so the item's context is cast. A null post shows a
	 * message instead of the board.
	 */
	private void share(Post post){
		if(post==null){
			Toast.makeText(getContext(), "无法分享，无作品信息。", Toast.LENGTH_SHORT).show();
			return;
		}
		CustomShareBoard shareBoard = new CustomShareBoard((Activity)getContext());
		shareBoard.setSharable(post);
		shareBoard.show();
	}

	/**
	 * Drafts are removed only through the listener, without a server call. Other posts ask for
	 * confirmation and then send a DeleteRequest. The post id must be numeric for Integer.valueOf.
	 * The listener is called only on a successful response; a failure shows a message, and a null
	 * result leaves the post in place without one.
	 */
	private void delete(final Post post) {
		if (post.publish_type == 1) {
			mOperationListener.onDelete(post);
		}else{
			new AlertDialog.Builder(getContext())
					.setTitle("确认删除作品吗?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									DeleteRequest request = new DeleteRequest(Integer.valueOf(post.getId()));
									App.getInstance().getSpiceManager()
											.execute(request, new RequestListener<DeleteRequest.Response>() {
														@Override
														public void onRequestSuccess(DeleteRequest.Response result) {
															if (result != null) {
																if (result.isSuccess()) {
																	mOperationListener.onDelete(post);
																} else {
																	App.getInstance().showToast("删除失败");
																}
															}
														}

														@Override
														public void onRequestFailure(SpiceException spiceException) {
															App.getInstance().showToast("删除失败");
														}
													}
											);
								}
							})
					.setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Changes visibility only when needed. onClick calls it when a like brings the count to 1.
	 */
	public void showLikedUser(){
        if(likedUserLayout.getVisibility() == View.GONE){
            likedUserLayout.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * onClick calls it when an unlike brings the count to 0.
	 */
	public void closeLikedUser(){
        if(likedUserLayout.getVisibility() == View.VISIBLE){
            likedUserLayout.setVisibility(View.GONE);
        }
	}
	/**
	 * The user name, but not the colon after it, becomes a coloured clickable span that opens that
	 * user's page; the text follows with emoticon codes converted. For the name "Ann", the span
	 * covers indices 0 to 3 and the colon at index 3 stays plain.
	 */
	public void setSpanText(TextView textView, final int id, String userName, String text){
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder sb = new SpannableStringBuilder(userName+":");
		ClickableSpan userClick = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint paint) {
				super.updateDrawState(paint);
				paint.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				getContext().startActivity(IntentFactory.createPersonalPageIntent(getContext(), id));
			}
		};
		sb.setSpan(userClick, 0, userName.length(), 0);
		int color = 0xFF00A0E9;
		sb.setSpan(new ForegroundColorSpan(color), 0, userName.length(), 0);
		sb.append(FaceConvertUtil.getInstace().getExpressionString(getContext(), text));
		textView.setText(sb);
	}

	/** 评论内容显示*/
	public void setSpanText(TextView textView, Comment comment){
        // Returns without touching the view when the comment or its author is missing, so the view
        // keeps its previous text.
        if(comment==null || comment.getAuthor()==null){
            return;
        }
		final String userName = comment.getAuthor().getName();
        final int id = comment.getAuthor().getId();
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder sb = new SpannableStringBuilder(userName+":");
		ClickableSpan userClick = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint paint) {
				super.updateDrawState(paint);
				paint.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				getContext().startActivity(IntentFactory.createPersonalPageIntent(getContext(), id));
			}
		};
		sb.setSpan(userClick, 0, userName.length(), 0);
		int color = 0xFF1E9D72;
		sb.setSpan(new ForegroundColorSpan(color), 0, userName.length(), 0);
		// Comment segments build the body. Mentions become coloured links to the user whose id is
		// parsed from the segment's refId, which must be numeric, and other text goes through
		// FaceConvertUtil. Without segments, the plain content is converted instead.
		List<Post.Segment> segments = comment.getSegments();
		if(segments!=null && segments.size()>0){
            SpannableStringBuilder sssb = new SpannableStringBuilder();
            for(final Post.Segment segment: segments){
                if(segment.isAt()){
                    String content = segment.getText();
                    int start = sssb.length();
                    sssb.append(content);
                    sssb.setSpan(new ClickableSpan(){
                            @Override
                            public void updateDrawState(TextPaint paint) {
                                super.updateDrawState(paint);
                                paint.setUnderlineText(false);
                            }

                            @Override 
                            public void onClick(View widget) {
                                getContext().startActivity(new Intent(IntentFactory.createPersonalPageIntent(getContext(), Integer.parseInt(segment.getRefId()))));
                            }
                        }, 
                    start, sssb.length(), 0);
                    color = 0xFF1E9D72;
                    sssb.setSpan(new ForegroundColorSpan(color), start, sssb.length(), 0);
                }else{
                    sssb.append(FaceConvertUtil.getInstace().getExpressionString(getContext(), segment.getText()));
                }
            }
            sb.append(sssb);
        }else{
		    sb.append(FaceConvertUtil.getInstace().getExpressionString(getContext(), comment.getContent()));
        }
		textView.setText(sb);
	}

	/**
	 * Backs the image grid with the items render adds. Cell heights scale from a 750-wide design
	 * to the screen width. Remote URLs are resized with the holder's current type, so type must be
	 * set before the cells are built.
	 */
	class MyMultipictureAdapter extends ArrayAdapter<ImageItem> {
		int screenWidth;
		float ratio;
		private Context mContext;
		private int mResource;

		public MyMultipictureAdapter(Context context){
			this(context,R.layout.viewholder_multipicture_item);
			this.mContext = context;
			init();

		}

		/**
		 * For a 1080 px screen the ratio is 1.44.
		 */
		private void init() {
			screenWidth = ScreenUtil.getScreenWidth(getContext());
			ratio = (float)(screenWidth/750D);
		}

		private MyMultipictureAdapter(Context context, int resource) {
			super(context, resource);
			this.mContext = context;
			this.mResource = resource;
			init();
		}

		/**
		 * Reuses convertView and its MyMultiHolder tag when one is given. A single image gets a
		 * height of 400 × ratio, and each cell of several gets 276 × ratio; on a 1080 px screen
		 * that is 576 px and 397 px.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MyMultiHolder multiHolder ;
			View multiview = convertView ;
			if(multiview == null){
				multiHolder = new MyMultiHolder();
				multiview = View.inflate(getContext(),mResource,null);
				multiHolder.imageView = (ImageView) multiview.findViewById(R.id.imageView);
				multiHolder.loadingProgressbar = (ProgressBar)multiview.findViewById(R.id.loadingProgressbar);

				multiview.setTag(multiHolder);
			}else{
				multiHolder = (MyMultiHolder) multiview.getTag();
			}

			/** 设置高度*/
			LinearLayout.LayoutParams lp = null;
			if(getCount() == 1 && position == 0) {
				int midd_height = (int) (400f * ratio);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, midd_height);
				multiHolder.imageView.setLayoutParams(lp);
			} else {
				int sec_height = (int)(276f * ratio);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sec_height);
				multiHolder.imageView.setLayoutParams(lp);
			}

			ImageItem mItem = getItem(position);
			String url = mItem.getImage();
			if(url!=null && !TextUtils.isEmpty(url)){
				// A path starting with a slash is treated as a local file and loaded from disk
				// without the resize rule.
				if(url.startsWith("/")){
					RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(new File(url)).error(R.drawable.placeholder);
					// Returning false in both callbacks lets Glide set the image or the error
					// placeholder itself. The progress bar is hidden only when an image is ready.
					drawableRequestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							multiHolder.loadingProgressbar.setVisibility(View.GONE);
							return false;
						}
					}).into(multiHolder.imageView);
				}else{
					String item_img_url = mItem.getImage();
					// Remote images are rewritten by ImageUrlProcessor with the type render chose
					// for this image count.
					String img_size = ImageUrlProcessor.getInstance().getUrl(item_img_url, type);
					RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(img_size).error(R.drawable.placeholder);
					drawableRequestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							multiHolder.loadingProgressbar.setVisibility(View.GONE);
							return false;
						}
					}).into(multiHolder.imageView);
				}
			}

			// The tap reads the holder's post field at click time and passes this cell's position
			// to onOpenLargeImage.
			multiHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (post != null) {
						mOperationListener.onOpenLargeImage(post, position);
					}
				}
			});
			return multiview;
		}

	}

	/**
	 * Per-cell view cache, stored as the cell view's tag.
	 */
	class MyMultiHolder {
		ImageView imageView;
		ProgressBar loadingProgressbar;
	}

	/**
	 * Wires all five menu rows to onClick. The author sees delete and edit, with report hidden.
	 * Anyone else sees report, with delete and edit hidden; the recommend row and a bottom-rounded
	 * report background appear only with recommend permission. Needs a logged-in user and a post
	 * with an author.
	 */
	private void initPopupwindowOnclick(View view) {
		RelativeLayout clean = view.findViewById(R.id.rt_dialog_more_clean);
		RelativeLayout editing = view.findViewById(R.id.rt_dialog_more_editing);
		RelativeLayout recommend = view.findViewById(R.id.rt_dialog_more_recommend);
		RelativeLayout report = view.findViewById(R.id.rt_dialog_more_report);
		RelativeLayout cancel = view.findViewById(R.id.rt_dialog_more_cancel);
		clean.setOnClickListener(this);
		editing.setOnClickListener(this);
		recommend.setOnClickListener(this);
		report.setOnClickListener(this);
		cancel.setOnClickListener(this);

		if (LocalSession.getInstance().getCurrentUser().getId() == Integer.valueOf(post.getAuthor().getId())) {
			report.setVisibility(View.GONE);
			clean.setVisibility(View.VISIBLE);
			editing.setVisibility(View.VISIBLE);
			clean.setBackgroundResource(R.drawable.take_dialog_button_bottom);
		} else {
			report.setVisibility(View.VISIBLE);
			clean.setVisibility(View.GONE);
			editing.setVisibility(View.GONE);

			if (LocalSession.getInstance().getCurrentUser().hasRecommendPermission() == false) {
				report.setBackgroundResource(R.drawable.take_all_corners);
			} else {
				report.setBackgroundResource(R.drawable.take_dialog_button_bottom);
				if(LocalSession.getInstance().getCurrentUser().hasRecommendPermission()){
					recommend.setVisibility(View.VISIBLE);
				}else{
					recommend.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * The caller has already flipped the favourite flag. Here the icon and label change only after
	 * a successful response, and setFavourited writes the same flag again. A failure shows a
	 * toast and sets the flag back.
	 */
	private void collectBefore() {
		CancelFavouriteRequest request = new CancelFavouriteRequest(post.getId());
		final Post target = post;
		SpiceManager spiceManager=App.getInstance().getSpiceManager();
		if(spiceManager!=null){
			spiceManager.execute(request, new RequestListener<CancelFavouriteRequest.Response>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					target.setFavourited(true);
					Toast.makeText(getContext(), "取消收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onRequestSuccess(CancelFavouriteRequest.Response result) {
					if(result!=null && result.isSuccess()){
						Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();
						iv_collect_icon.setBackgroundResource(R.mipmap.collect_after);
						tv_collect_text.setTextColor(getContext().getResources().getColor(R.color.black3));
						tv_collect_text.setText("收藏");
						if(post != null) post.setFavourited(false);
					}else{
						target.setFavourited(true);
						Toast.makeText(getContext(), "取消收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Mirrors collectBefore for adding a favourite. A failure or an unsuccessful response sets the
	 * flag back to false with a toast; success shows the collected icon and label and sets the
	 * flag to true.
	 */
	private void collectAfter() {
		AddFavouriteRequest request = new AddFavouriteRequest(post.getId());
		final Post target = post;
		SpiceManager spiceManager=App.getInstance().getSpiceManager();
		if(spiceManager!=null){
			spiceManager.execute(request, new RequestListener<AddFavouriteRequest.Response>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					target.setFavourited(false);
					Toast.makeText(getContext(), "收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onRequestSuccess(AddFavouriteRequest.Response result) {
					if(result!=null && result.isSuccess()){
						Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
						iv_collect_icon.setBackgroundResource(R.mipmap.icon_collected);
						tv_collect_text.setTextColor(getContext().getResources().getColor(R.color.black2));
						tv_collect_text.setText("已收藏");
						if(post != null) post.setFavourited(true);
					}else{
						target.setFavourited(false);
						Toast.makeText(getContext(), "收藏失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Hides the empty view and sets the count label to "1" directly rather than reading the post's
	 * count.
	 */
	public void setCommentEmptyViewGone(){
		commentEmptyView.setVisibility(View.GONE);
		allCommentNumLL.setVisibility(View.VISIBLE);
		allCommentNum.setText("1");
	}
	/**
	 * Restores the empty-comments view and hides the count row.
	 */
	public void setCommentEmptyViewVisible(){
		commentEmptyView.setVisibility(View.VISIBLE);
		allCommentNumLL.setVisibility(View.GONE);
	}

	/**
	 * Read by render; call it before render to change the follow and share buttons.
	 */
	public void setShowAttention(boolean isShowAttention){
		this.isShowAttention = isShowAttention;
	}

	/**
	 * Read by render to show or hide the divider line.
	 */
	public void setShowLine(boolean isShowLine){
		this.isShowLine = isShowLine;
	}

    /**
     * Turns off both click and focus, so a draft's disabled buttons react neither to taps nor to
     * focus navigation.
     */
    private void enableView(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setFocusable(enabled);
    }

    /**
     * Queues one background PublishJob per image still not uploaded, all for the same draft.
     */
    private void uploadImage(long draftId, List<ImageDetail> details) {
        for (ImageDetail detail : details) {
            App.getInstance().getJobManager().addJobInBackground(new PublishJob(
                    draftId, detail.imagePath, 1000001));
        }
    }
    /**
     * Hides the retry bar, then looks for this draft's images still marked as not uploaded. If any
     * remain, only those are queued again. Otherwise every image has been uploaded, so the post is
     * rebuilt from the PublishPost row and its images and sent through PublishMulti. Success
     * renders the returned post and posts RefreshTimeLineEvent; failure shows the retry bar again.
     */
    private void reload(long draftId) {
        uploadStatusLL.setVisibility(View.GONE);
        Dao<ImageDetail, Long> imageDao;
        List<ImageDetail> imageDetails = new ArrayList<>();
        try {
            imageDao = helper.getDao(ImageDetail.class);
            QueryBuilder<ImageDetail, Long> builder = imageDao.queryBuilder();
            imageDetails = builder.where().eq("draftId", draftId)
                .and().eq("isUploaded", 0).query();
        } catch (SQLException e) {
            ErrorReporter.log(e);
            return;
        }
        if (imageDetails.size() > 0) {
            uploadImage(draftId, imageDetails);
        } else {
            PublishPost replyPost = null;
            List<ImageDetail> images = null;
            QueryBuilder<ImageDetail, Long> qb;
            Post post = new Post();
            try {
                Dao<PublishPost, Long> dao = helper.getDao(PublishPost.class);
                QueryBuilder<PublishPost, Long> builder = dao.queryBuilder();
                replyPost = builder.where().eq("draft_id", draftId).queryForFirst();

                qb = helper.<Dao<ImageDetail, Long>, ImageDetail>getDao(ImageDetail.class).queryBuilder();
                images = qb.where().eq("draftId", draftId).query();
                List<ImageItem> items = new ArrayList<>();
                for (ImageDetail detail : images) {
                    ImageItem item = new ImageItem();
                    item.setImage(detail.smallImageUrl);
                    items.add(item);
                }
                post.setImages(items);
                // The draft id is used as ctime for the rebuilt post.
                post.setCtime(replyPost.draftId);
                post.setContent(replyPost.content);
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.serializeNulls();
                // The mention list is stored as JSON and is parsed back into a list of User
                // objects.
                post.setAtUsers(gsonBuilder.create().fromJson(replyPost.atList, new TypeToken<List<User>>(){}.getType()));
                // Three share flags, in the order they are read from the PublishPost columns.
                post.shares = new boolean[]{replyPost.isShareToWeibo, replyPost.isShareToWeixin, replyPost.isShareToQzone};
            } catch (Exception e) {
                ErrorReporter.log(e);
                uploadStatusLL.setVisibility(View.VISIBLE);
                return;
            }
            PublishMulti.post(getContext(), draftId, post, new PublishMulti.RefreshPublishListener(){

                    @Override
                    public void onPublishSucceed(Post post) {
                        uploadStatusTv.setText("发布成功");
                        uploadStatusWarnning.setVisibility(View.GONE);
                        uploadStatusLL.setClickable(false);
                        // render rebinds this holder to the published post before the bar is
                        // hidden and the timeline is told to refresh.
                        render(post);
                        uploadStatusLL.setVisibility(View.GONE);
                        EventBus.getDefault().post(new RefreshTimeLineEvent());
                    }

                    @Override
                    public void onPublishFailed(SpiceException e) {
                        uploadStatusLL.setVisibility(View.VISIBLE);
                        uploadStatusTv.setText("发布失败，点击重新发布");
                        uploadStatusWarnning.setVisibility(View.VISIBLE);
                        uploadStatusLL.setClickable(true);
                    }
                });
        }
    }

    private void playerVideoCount(){
        if(isPlay){
            return;
        }else{
            isPlay = true;
            ShareCountRequest.Param param = new ShareCountRequest.Param();
            param.type = 1;
            try{
                param.postid = Integer.valueOf(post.getId());
            }catch(NumberFormatException e){
                //NO OP
            }
            ShareCountRequest countRequest = new ShareCountRequest();
            countRequest.setParam(param);
            App.getInstance().getSpiceManager().execute(countRequest, new RequestListener<BaseResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                    }
                });
        }
    }
    /**
     * Read by render to decide whether the course row is shown.
     */
    public boolean isHasCourse() {
        return hasCourse;
    }

    /**
     * Takes effect on the next render.
     */
    public void setHasCourse(boolean hasCourse) {
        this.hasCourse = hasCourse;
    }
}

/*
 * Builds the home screen as a pull-to-refresh RecyclerView whose adapter always has seven fixed
 * rows, one per section, and each row's holder reads shared adapter state when it is bound.
 * request(true) fetches the home sections and, through requestLike(true), the separately paged
 * recommendation list. Both callbacks write into the adapter and call notifyDataSetChanged.
 * Pull-up and the recommendation row's more button call requestLike(false), which appends the next
 * page and keeps a retry flag so that a failed page is asked for again. A CountDownTimer owned by
 * the adapter redraws the new-welfare row every second, and the banner row auto-advances through a
 * Handler that schedules the next page three seconds after each selection.
 */
package com.elrato.mochi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.course.HomeMoreCourseRequest;
import com.elrato.mochi.network.course.HomeRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.adapter.HomeAdvertAdapter;
import com.elrato.mochi.ui.adapter.HomeBannerAdapter;
import com.elrato.mochi.ui.adapter.HomeCampAdapter;
import com.elrato.mochi.ui.adapter.HomeCategoryAdapter;
import com.elrato.mochi.ui.adapter.HomeFreeAdapter;
import com.elrato.mochi.ui.adapter.HomeRecommendAdapter;
import com.elrato.mochi.ui.adapter.HomeVideoAdapter;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.searchPage.SearchCourseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the main activity's fragment interface so the host can call refresh(), which reruns
 * the first-page load.
 */
public class HomeFragment extends BaseFragment implements MainActivity.MainFragmentInterface{

    /**
     * Reused across loads so its page counter persists; it is created lazily on the first request
     * and reset on every refresh.
     */
    private HomeRequest mRequest;
    /**
     * Pager for the recommendation list, kept apart from mRequest so its page only advances on
     * load-more; its id is set again before each call because the object is reused.
     */
    private HomeMoreCourseRequest mLikeRequest;
    /**
     * Checked and cleared at the start of each requestLike call; a later failed or unsuccessful
     * load-more sets it again.
     */
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    /**
     * Its refresh and load-more indicators are finished in the request callbacks, so a gesture's
     * spinner stops once a response or failure arrives.
     */
    private RefreshLayout mRefreshLayout;
    /**
     * Replaces the list when a refresh of the home sections fails; a later successful home
     * response, or a successful load-more, hides it again.
     */
    private NoneView mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * Shown once when the view is created; whichever home-request callback runs first dismisses
     * it.
     */
    private MyProgressDialog mProgressDialog;
    /**
     * Single adapter for the whole screen; it holds the section data, the recommendation list and
     * the countdown timer that onDestroyView cancels.
     */
    private ItemAdapter mAdapter;

    /**
     * This code only ever hides this view, when a home refresh fails.
     */
    private View emptyCourseView;
    /**
     * Its click opens a mini program page through the WeChat SDK when the app is installed, and
     * otherwise shows a toast.
     */
    private Button lookBtn;

    //为true时隐藏猜你喜欢
    private boolean isRecommend;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // The dialog must exist before request(true) runs, because the request callbacks look it
        // up to dismiss it.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();

        // Starts both the home request and the recommendation request for page one.
        request(true);

        // Reads the same preference that requestLike rereads on every call. A stored false for
        // orient_recommend makes isRecommend true and hides the recommendation row. The default of
        // true keeps the row shown when the key was never written.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        isRecommend = !sharedPreferences.getBoolean("orient_recommend", true);
    }

    /**
     * Wires the refresh gestures, the placeholder views and the RecyclerView. It must run before
     * any request, because the request callbacks touch these fields.
     */
    private void initView(View view){
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-down reloads everything from page one, including the recommendations.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request(true);
                Stat.event(mContext, "首页", "下拉刷新");
            }
        });
        // Pull-up only pages the recommendation list; the home sections are not reloaded.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestLike(false);
                Stat.event(mContext, "首页", "上拉加载更多");
            }
        });

        // Configures the placeholder used on network failure: the icon is visible and the text is
        // drawn in grey 0xFF9B9B9B.
        mEmptyView = view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this context for its section adapters, intents and statistics calls.
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        emptyCourseView = view.findViewById(R.id.view_empty);
        lookBtn = view.findViewById(R.id.btn_look);
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new SDK handle is created on each click, and the launch request is sent only
                // when the app is installed.
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                if (api.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    req.path = "pages/courses/main";                           //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } else {
                    App.getInstance().showToast("请安装微信客户端");
                }
            }
        });

        //去除动画
        mRecyclerView.getItemAnimator().setAddDuration(0);
        // Zero durations plus disabled change animations stop rows from fading on the frequent
        // notifyDataSetChanged calls and on the once-a-second countdown rebinds of the new-welfare
        // row.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Loads the home sections. With isRefresh it resets to the first page and also restarts the
     * recommendation list; otherwise it advances the page, and the callback appends that page's
     * like_recommend items to the recommendation list.
     */
    private void request(final boolean isRefresh){
        if(mRequest == null){
            mRequest = new HomeRequest();
        }
        if(isRefresh){
            mRequest.resetPage();

            // Issued before the home request is queued, so both calls are in flight together and
            // each callback updates the adapter on its own.
            requestLike(isRefresh);
        }else{
            mRequest.nextPage();
        }
        // Returns with nothing queued when no spice manager is available; the page counter has
        // already been changed by then.
        if(getSpiceManager()==null){
            return;
        }

        getSpiceManager().execute(mRequest, new RequestListener<HomeRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException e) {
                // Both callbacks dismiss the first-load dialog, and the isShowing check makes
                // later calls do nothing.
                if(mProgressDialog!=null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

                // Finishes both gestures because this request serves refresh and paging alike.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Only a failed refresh swaps the list for the network-error placeholder; a failed
                // page load keeps what is already shown.
                if(isRefresh){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    emptyCourseView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(HomeRequest.Response response) {
                if(mProgressDialog!=null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Success needs a non-null response, a success flag and a data payload; anything
                // else falls through to the toast branch.
                boolean success = (response!=null && response.isSuccess() && response.getData()!=null);

                // The list is made visible even on an unsuccessful reply, undoing an earlier error
                // placeholder.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if(success) {
                    if (isRefresh){
                        // Replaces all section data. The recommendation list is not touched here;
                        // requestLike sets it.
                        mAdapter.setData(response.getData());
                        if(response.getData().getNewWelfare()!=null) {
                            // Restarts the new-welfare countdown from the returned end time, which
                            // is in seconds.
                            mAdapter.setFreeEndTime(response.getData().getNewWelfare().getEnd_time());
                        }
                    }else {
                        // Paged responses contribute only their like_recommend items, which are
                        // appended to the current recommendation list.
                        mAdapter.addAllRecommend(response.getData().getLike_recommend());
                    }
                }else {
                    // Shows the server's message when it has one, and otherwise a generic
                    // load-failed toast.
                    if (!TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                // Rebinds all seven rows, since any section may have changed.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the recommendation list, where request id 4 selects it. A refresh replaces the list
     * from page one and a load-more appends the next page. When the preference is off, the list is
     * cleared and no request is sent.
     */
    private void requestLike(final boolean isRefresh){
        // The preference is reread on each call, so a settings change takes effect at the next
        // refresh or load-more without recreating the fragment.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        isRecommend = !sharedPreferences.getBoolean("orient_recommend", true);
        if (isRecommend){
            // Empties any loaded items and redraws, so the row collapses while the preference is
            // off.
            if(mAdapter.likeRecommend!=null) {
                mAdapter.likeRecommend.clear();
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        if(mLikeRequest == null){
            mLikeRequest = new HomeMoreCourseRequest();
        }
        mLikeRequest.setId(4);//id = 4是猜你喜欢
        if(isRefresh){
            // A refresh starts over from page one and drops any pending retry.
            mLikeRequest.resetPage();
            mRetryPage = false;
        }else{
            // Example: pages 1 and 2 loaded, then page 3 fails and sets mRetryPage. The next
            // load-more skips nextPage and asks for page 3 again, then clears the flag, so the
            // load-more after that moves on to page 4.
            if (!mRetryPage) mLikeRequest.nextPage();
            mRetryPage = false;
        }

        getSpiceManager().execute(mLikeRequest, new RequestListener<HomeMoreCourseRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException e) {
                // Only the load-more indicator is finished here; the refresh indicator is left to
                // the home request's callbacks.
                mRefreshLayout.finishLoadMore();
                // Only paging failures are retried; a failed refresh is not remembered.
                if (!isRefresh) mRetryPage = true;
            }

            @Override
            public void onRequestSuccess(HomeMoreCourseRequest.Response response) {

                boolean success = (response!=null && response.isSuccess() && response.getData()!=null);

                mRefreshLayout.finishLoadMore();

                // Only a load-more result removes the error placeholder; for a refresh that is
                // left to the home request's callback.
                if(!isRefresh) {
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                if(success) {
                    if (isRefresh){
                        // A refresh keeps the returned list object itself, and later pages are
                        // appended into it.
                        mAdapter.setLikeRecommend(response.getData().getCourses());
                    }else {
                        mAdapter.addAllRecommend(response.getData().getCourses());
                    }
                }else {
                    // An unsuccessful reply counts as a failure for paging, so the same page is
                    // requested next time.
                    if (!isRefresh) mRetryPage = true;
                    if (!TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter with exactly seven rows in which each position is its own view type, so the VIEW_
     * constants also serve as row positions. Each holder reads data, likeRecommend and the
     * countdown fields from this adapter when it is bound.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        /**
         * Row order on screen follows these values. Changing one moves its section and also
         * changes which row the countdown timer rebinds.
         */
        public static final int VIEW_HEADER   = 0;
        public static final int VIEW_ADVERT   = 1;
        public static final int VIEW_NEW_WELFARE   = 2;
        public static final int VIEW_FREE    = 3;
        public static final int VIEW_CAMP    = 4;
        public static final int VIEW_VIDEO    = 5;
        public static final int VIEW_RECOMMEND    = 6;

        private Context mContext;
        /**
         * Home sections from the last successful refresh, null until then. Each holder that reads
         * it checks for null in bindView.
         */
        private HomeRequest.Data data;
        /**
         * Recommendation items; a refresh replaces this list and addAllRecommend grows it by one
         * page at a time.
         */
        private List<CourseInfo> likeRecommend;
        /**
         * End of the free period in epoch seconds, as derived from the countdown arithmetic; a
         * value of 0 or less disables the countdown.
         */
        private int freeEndTime;
        /**
         * Milliseconds left. It is recomputed on each reset and updated on every timer tick, and
         * the new-welfare row formats its label from it.
         */
        private long countdown;

        /**
         * At most one timer runs: setFreeEndTime cancels the old one and onDestroyView cancels the
         * current one.
         */
        private CountDownTimer timer;

        public ItemAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType){
                case VIEW_HEADER:
                    return new HeaderViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_head, parent, false));
                case VIEW_ADVERT:
                    return new AdvertViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_advert, parent, false));
                case VIEW_NEW_WELFARE:
                    return new NewWelfareViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_new_welfare, parent, false));
                case VIEW_FREE:
                    return new FreeViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_free, parent, false));
                case VIEW_CAMP:
                    return new CampViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_camp, parent, false));
                case VIEW_VIDEO:
                    return new VideoViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_video, parent, false));
                case VIEW_RECOMMEND:
                    return new RecommendViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_recommend, parent, false));

            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Delegates to the holder, which takes its content from this adapter's fields rather
            // than from the position.
            holder.bindView(position);
        }

        public void setData(HomeRequest.Data data) {
            this.data = data;
        }

        /**
         * Keeps the caller's list itself, so later appends go into that same list.
         */
        public void setLikeRecommend(List<CourseInfo> data) {
            this.likeRecommend = data;
        }

        /**
         * Appends a page of recommendations, creating the list if none is loaded yet. It also
         * creates an empty Data when none exists, so the section holders see a non-null but empty
         * payload.
         */
        public void addAllRecommend(List<CourseInfo> list) {
            if(this.data==null) {
                this.data = new HomeRequest.Data();
            }
            if(likeRecommend==null) {
                likeRecommend = new ArrayList<>();
            }
            // list must not be null, because addAll throws on a null collection.
            likeRecommend.addAll(list);
        }

        /**
         * Cancels any running timer before computing the new remaining time, so repeated refreshes
         * do not stack timers.
         */
        public void setFreeEndTime(int freeEndTime) {
            this.freeEndTime = freeEndTime;
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            // The 1000L forces long arithmetic, since any end time above 2,147,483 seconds times
            // 1000 would overflow an int. Example: an end time 90 s ahead gives a countdown of
            // 90000, while a past end time gives a negative value that countDown ignores.
            countdown  = freeEndTime*1000L - System.currentTimeMillis();
            countDown();
        }

        /**
         * Starts a one-second timer only when an end time is set and still lies in the future;
         * otherwise no label is shown.
         */
        private void countDown() {
            if(freeEndTime>0 && countdown > 0) {
                timer = new CountDownTimer(countdown, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdown = millisUntilFinished;
                        // Passing VIEW_NEW_WELFARE as a position works because position equals
                        // view type, so only that row is rebound each second.
                        notifyItemChanged(VIEW_NEW_WELFARE);
                    }

                    @Override
                    public void onFinish() {
                        // Zero makes the row hide its label and arrow on this final rebind.
                        countdown = 0;
                        notifyItemChanged(VIEW_NEW_WELFARE);
                    }
                };
                timer.start();
            }
        }
        @Override
        public int getItemCount() {
            // Fixed count: every section gets a row even when empty, and an empty section
            // collapses itself to zero height.
            return 7;
        }

        @Override
        public int getItemViewType(int position) {
            // One type per position keeps each section's holder apart, so RecyclerView never
            // reuses one section's holder for another.
            return position;
        }

        /**
         * 头部
         */
        public class HeaderViewHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener{

            @BindView(R.id.view_head)
            View headView;
            @BindView(R.id.view_indicator)
            View bannerView;
            @BindView(R.id.btn_search)
            View searchBtn;
            @BindView(R.id.view_pager)
            ViewPager viewPager;
            @BindView(R.id.view_indicator_group)
            LinearLayout viewPagerIndicatorGroup;
            @BindView(R.id.grid_view_category)
            GridView categoryGv;

            /**
             * Category grid adapter, recreated on each bind.
             */
            private HomeCategoryAdapter mAdapter;

            /**
             * One indicator dot per banner, built only when there is more than one banner.
             */
            private ImageView[] tips;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // Keeps the banner at a 750:450 aspect ratio across the screen width. For a 1080
                // px screen the height is 1080 / 750 * 450 = 648 px.
                int maxHeight = 450;
                int maxWidth = 750;
                int sWidth = ScreenUtil.getScreenWidth(getContext());
                int height = (int) ((sWidth/(float) maxWidth) * maxHeight);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        height);
                viewPager.setLayoutParams(layoutParams);
                // Registers this holder as the page listener, and onPageSelected drives the
                // auto-advance.
                viewPager.addOnPageChangeListener(this);

                // Hides the whole banner area when there are no banners.
                if(data!=null && data.getBanners()!=null && data.getBanners().size()>0) {
                    bannerView.setVisibility(View.VISIBLE);
                    HomeBannerAdapter viewPagerAdapter = new HomeBannerAdapter(getActivityContext().getApplicationContext(), data.getBanners());
                    viewPager.setAdapter(viewPagerAdapter);

                    // A single banner gets no indicator dots and no auto-scroll.
                    if (data.getBanners().size() > 1) {
                        // Clears old dots so a rebind does not duplicate them.
                        viewPagerIndicatorGroup.removeAllViews();
                        // The dots are 8 dp square, spaced by 20 px of padding and 20 px of
                        // margin.
                        int  indicatorSize= Dip2Px.dip2px(getActivityContext(),8);

                        tips = new ImageView[data.getBanners().size()];

                        for (int i = 0; i < tips.length; i++) {
                            LinearLayout layout = new LinearLayout(getActivityContext());
                            layout.setPadding(20, 0, 0, 0);

                            ImageView imageView = new ImageView(getActivityContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                            params.setMargins(20, 0, 0, 0);
                            imageView.setLayoutParams(params);
                            tips[i] = imageView;

                            // The first dot starts focused, matching the pager's initial page 0.
                            if (i == 0) {
                                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_focused);
                            } else {
                                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
                            }

                            layout.addView(imageView);
                            viewPagerIndicatorGroup.addView(layout);
                        }

                        // First auto-advance: after 3 s, a message with what 1 tells the handler
                        // to move to page 1.
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }
                }else {
                    bannerView.setVisibility(View.GONE);
                }

                // The click listener indexes data.getCategory() by the clicked position, so it
                // relies on the grid adapter holding the same list in the same order.
                mAdapter = new HomeCategoryAdapter(mContext);
                categoryGv.setAdapter(mAdapter);
                categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A category with a param runs that param's action; a category without one
                        // opens the course list for its id and name.
                        if(data.getCategory()!=null && data.getCategory().get(position)!=null) {
                            if(data.getCategory().get(position).getParam()!=null) {
                                data.getCategory().get(position).getParam().runAction(getContext());
                            }else {
                                startActivity(IntentFactory.createCourseCategory(mContext, data.getCategory().get(position).getId(), data.getCategory().get(position).getName()));
                            }
                            Stat.event(mContext, "首页分类", "首页分类["+data.getCategory().get(position).getName()+"]");
                        }
                    }
                });
                // Categories are added only when present; otherwise the grid stays empty.
                if(data!=null && data.getCategory()!=null && data.getCategory().size()>0) {
                    mAdapter.addAll(data.getCategory());
                }

                searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, SearchCourseActivity.class));
                        Stat.event(mContext, "首页搜索", "点击首页搜索");
                        Stat.eventUmeng(mContext, "main_search", null);
                    }
                });

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * Each message's what is the page index to show. Handling is skipped once the
             * fragment's view is gone, and any exception from setCurrentItem is caught and
             * ignored.
             */
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message message) {
                    if (HomeFragment.this.getView() == null) {
                        return true;
                    }
                    try {
                        viewPager.setCurrentItem(message.what, true);
                    }catch (Exception e) {
                    }
                    return true;
                }
            });

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);//选中效果

                // Removing every possible pending index leaves just one advance queued, even after
                // a manual swipe.
                for (int index = 0; index < data.getBanners().size(); index++) {
                    handler.removeMessages(index);//移除消息
                }
                // Example with 3 banners: selecting page 2 removes pending messages 0, 1 and 2 and
                // posts message 0 for 3 s later, so the pager wraps to the first banner.
                handler.sendEmptyMessageDelayed((position + 1) % data.getBanners().size(), 3000);//重新设定消息
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            /**
             * Highlights the dot at selectItems and resets the rest. tips is built only when there
             * is more than one banner.
             */
            private void setImageBackground(int selectItems) {
                for (int i = 0; i < tips.length; i++) {
                    if (i == selectItems) {
                        tips[i].setBackgroundResource(R.drawable.viewpage_indicator_focused);
                    } else {
                        tips[i].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
                    }
                }
            }
        }

        /**
         * 广告
         */
        public class AdvertViewHolder extends BaseViewHolder {


            @BindView(R.id.view_advert)
            View advertView;
            @BindView(R.id.view_grid_advert)
            GridView advertGv;

            private HomeAdvertAdapter mAdapter;

            public AdvertViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // With adverts present, it shows the grid with a 10 dp top margin and 12 dp side
                // margins. Otherwise it hides the block and gives it zero height, so the fixed row
                // takes no space.
                if(data!=null && data.getAdverts()!=null && data.getAdverts().size()>0) {
                    advertView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) Dip2Px.dp2px(10);
                    params.leftMargin = (int) Dip2Px.dp2px(12);
                    params.rightMargin = (int) Dip2Px.dp2px(12);
                    advertView.setLayoutParams(params);


                    // A new adapter is made on each bind and filled with the current adverts.
                    mAdapter = new HomeAdvertAdapter(mContext);
                    advertGv.setAdapter(mAdapter);
                    mAdapter.addAll(data.getAdverts());
                }else {
                    advertView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            0);
                    advertView.setLayoutParams(params);
                }
            }
        }

        /**
         * 新人福利
         */
        public class NewWelfareViewHolder extends BaseViewHolder {

            @BindView(R.id.view_new_welfare)
            View newWelfareView;
            @BindView(R.id.iv_new_welfare)
            ImageView newWelfareIv;
            @BindView(R.id.tv_new_welfare)
            TextView newWelfareTv;
            @BindView(R.id.view_new_welfare_arraw)
            ImageView newWelfareArraw;

            public NewWelfareViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // The block is shown whenever new-welfare data exists, while the countdown label
                // and arrow appear only while the free period is running.
                if(data!=null && data.getNewWelfare()!=null) {
                    newWelfareView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    params.topMargin = (int) Dip2Px.dp2px(10);
                    newWelfareView.setLayoutParams(params);

                    LoadImageUtil.loadStringPath(getContext(), data.getNewWelfare().getImage(), newWelfareIv);
                    newWelfareTv.setText(data.getNewWelfare().getImage());

                    if(freeEndTime > 0 && countdown > 0) {
                        newWelfareTv.setVisibility(View.VISIBLE);
                        newWelfareArraw.setVisibility(View.VISIBLE);
                        // countdown is in milliseconds and is formatted by TimeUtils, and each
                        // timer tick rebinds this row to update the text.
                        newWelfareTv.setText("限时免费听："+TimeUtils.getCountDownTimeSecond(countdown));
                    }else {
                        newWelfareTv.setVisibility(View.GONE);
                        newWelfareArraw.setVisibility(View.GONE);
                    }

                    newWelfareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(IntentFactory.createNewWelfareIntent(mContext));
                            Stat.event(mContext, "新人福利", "点击首页新人福利");
                        }
                    });
                }else {
                    // Zero-height params as well as GONE keep this fixed row collapsed without
                    // leaving a gap.
                    newWelfareView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            0);
                    newWelfareView.setLayoutParams(params);
                }
            }
        }


        /**
         * 名师大课
         */
        public class CampViewHolder extends BaseViewHolder{

            @BindView(R.id.view_camp)
            View campView;
            @BindView(R.id.view_list_camp)
            ListView mListView;
            @BindView(R.id.btn_camp_more)
            Button moreBtn;

            private HomeCampAdapter mAdapter;
            public CampViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Same show-or-collapse pattern as the other sections, driven by the camps list.
                if(data!=null && data.getCamps()!=null && data.getCamps().size()>0) {
                    campView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) Dip2Px.dp2px(10);
                    params.leftMargin = (int) Dip2Px.dp2px(12);
                    params.rightMargin = (int) Dip2Px.dp2px(12);
                    campView.setLayoutParams(params);

                    mAdapter = new HomeCampAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(data.getCamps());
                }else {
                    campView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            0);
                    campView.setLayoutParams(params);
                }
                // The more button is wired even when the section is hidden; it opens the camp
                // course list with id 1.
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(IntentFactory.createMoreCampCourse(mContext, 1, "名师大课"));
                        Stat.event(mContext, "更多名师大课", "点击更多名师大课");
                    }
                });
            }
        }

        /**
         * 免费听
         */
        public class FreeViewHolder extends BaseViewHolder {

            @BindView(R.id.view_free)
            View freeView;
            @BindView(R.id.view_list_free)
            ListView mListView;

            private HomeFreeAdapter mAdapter;
            public FreeViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Driven by the everyday-free list; this section has no more button.
                if(data!=null && data.getEveryday_free()!=null && data.getEveryday_free().size()>0) {
                    freeView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) Dip2Px.dp2px(10);
                    params.leftMargin = (int) Dip2Px.dp2px(12);
                    params.rightMargin = (int) Dip2Px.dp2px(12);
                    freeView.setLayoutParams(params);

                    mAdapter = new HomeFreeAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(data.getEveryday_free());
                }else {
                    freeView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            0);
                    freeView.setLayoutParams(params);
                }
            }
        }

        /**
         * 精品录播课
         */
        public class VideoViewHolder extends BaseViewHolder {

            @BindView(R.id.view_video)
            View videoView;
            @BindView(R.id.view_list_video)
            ListView mListView;
            @BindView(R.id.btn_video_more)
            Button moreBtn;

            private HomeVideoAdapter mAdapter;
            public VideoViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Driven by the recorded-video list; its more button opens the course list with id
                // 2.
                if(data!=null && data.getRecord_video()!=null && data.getRecord_video().size()>0) {
                    videoView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) Dip2Px.dp2px(10);
                    params.leftMargin = (int) Dip2Px.dp2px(12);
                    params.rightMargin = (int) Dip2Px.dp2px(12);
                    videoView.setLayoutParams(params);

                    mAdapter = new HomeVideoAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(data.getRecord_video());
                }else {
                    videoView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            0);
                    videoView.setLayoutParams(params);
                }

                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(IntentFactory.createMoreCourse(mContext, 2, "精品录播课"));
                        Stat.event(mContext, "更多精品录播课", "点击更多精品录播课");
                    }
                });
            }
        }

        /**
         * 喜欢
         */
        public class RecommendViewHolder extends BaseViewHolder {


            @BindView(R.id.view_like)
            View likeView;
            @BindView(R.id.view_grid_like)
            GridView mGridView;
            @BindView(R.id.btn_like_more)
            Button moreBtn;
            @BindView(R.id.btn_close_like)
            View likeBtn;

            private HomeRecommendAdapter mAdapter;
            public RecommendViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // isRecommend is the fragment field refreshed from preferences, and when it is
                // true the row collapses whatever items are loaded.
                if (isRecommend) {
                    likeView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            0);
                    likeView.setLayoutParams(params);

                } else {
                    if (likeRecommend != null && likeRecommend.size() > 0) {
                        likeView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = (int) Dip2Px.dp2px(10);
                        params.leftMargin = (int) Dip2Px.dp2px(12);
                        params.rightMargin = (int) Dip2Px.dp2px(12);
                        likeView.setLayoutParams(params);

                        // Rebuilt from the whole likeRecommend list on every bind, so appended
                        // pages appear after notifyDataSetChanged.
                        mAdapter = new HomeRecommendAdapter(mContext);
                        mGridView.setAdapter(mAdapter);
                        mAdapter.addAll(likeRecommend);

                        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Indexes likeRecommend by grid position; appending pages keeps
                                // earlier indexes pointing at the same items.
                                if (likeRecommend != null && likeRecommend.get(position) != null) {
                                    startActivity(IntentFactory.createCourseInfo(mContext, likeRecommend.get(position).getId(), likeRecommend.get(position).getType(), likeRecommend.get(position).getClass_id(), 1));
                                    Stat.event(mContext, "猜你喜欢", "猜你喜欢[" + likeRecommend.get(position).getId() + "]");
                                    Stat.eventUmeng(mContext, "main_like", "id", likeRecommend.get(position).getId() + "");
                                }
                            }
                        });


                    } else {
                        likeView.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                0);
                        likeView.setLayoutParams(params);
                    }
                }

                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same path as pull-up: it loads and appends the next recommendation page,
                        // or retries the last failed one.
                        requestLike(false);
                    }
                });
            }
        }
    }

    /**
     * Cancels the countdown before the view goes away, so its ticks stop rebinding a detached
     * list.
     */
    @Override
    public void onDestroyView() {
        if (mAdapter != null && mAdapter.timer != null) {
            mAdapter.timer.cancel();
            mAdapter.timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Called through the main activity's interface; it behaves like pull-down without recording
     * the statistics event.
     */
    @Override
    public void refresh() {
        request(true);
    }
}

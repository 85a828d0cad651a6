/*
 * Shows a video column screen: a list whose only content is a header holding a banner area and a
 * grid of videos. The list's own adapter is empty, so the whole header scrolls as one item and
 * pull gestures come from the list's refresh layout. Pull-to-refresh calls load, which resets
 * paging and replaces the grid data. Load-more calls loadNextPage, which advances the shared
 * request's page and appends to the grid. When the server sends banners, a ViewPager auto-advances
 * through them via delayed Handler messages whose what field is the target page index, and dot
 * indicators track the current page.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Banner;
import com.elrato.mochi.model.openCourse.OpenCourseVideoMainInfo;
import com.elrato.mochi.network.openCourse.OpenCourseVideoMainRequest;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseVideoMainAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.square.SquarePager;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;

import java.util.List;

public class OpenCourseVideoGridActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener{
    private OpenCourseVideoMainRequest mRequest;
    private PullToRefreshLayout mPullToRefreshLayout;
    private NoneView mEmptyView;
    private PullableListView mListView;
    private OpenCourseVideoMainAdapter mAdapter;
    private GridView videoGv;
    private MyProgressDialog mProgressDialog;
    private ImageView[] tips;
    private List<Banner> banners;
    private ImageView bannerView;
    /**
     * Static image shown in place of the carousel when a successful response carries no banners.
     */
    private final String bannerUrl = "https://static.brushwork.example/images/video_column.jpg";
    /**
     * Number of load-more pages that succeeded since the last full load; lets a failed load-more
     * rebuild the request's page position.
     */
    private int mLoadedPages;

    private ViewPager viewPager;
    private LinearLayout groupIndexLl;
    private RelativeLayout groupIndexRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_video_main);
        setTitle("专栏");
        initView();
        mProgressDialog = new MyProgressDialog(this);
        // Shown only for the first load; both callbacks of load dismiss it if still showing, while
        // loadNextPage never touches it.
        mProgressDialog.show();
        load();
    }

    private void initView() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setText("无专栏");
        mListView = (PullableListView) findViewById(R.id.lv_open_course_video);
        View headView = getLayoutInflater().inflate(R.layout.activity_open_course_video_main_head, null, false);
        bannerView = (ImageView) headView.findViewById(R.id.iv_banner);
        viewPager = (ViewPager) headView.findViewById(R.id.vp_video);
        // Keeps a 750:260 width-to-height ratio at full screen width, e.g. a 1080 px wide screen
        // gives 1080 / 750.0 = 1.44, times 260 = 374 px.
        int height = (int) ((float) (ScreenUtil.getScreenWidth(this) / 750.0) * 260);
        // One params instance is given to both the pager and the static banner so either fills the
        // same slot at the same size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                height);
        viewPager.setLayoutParams(layoutParams);
        bannerView.setLayoutParams(layoutParams);
        groupIndexRl = (RelativeLayout) headView.findViewById(R.id.rl_group_index);
        groupIndexLl = (LinearLayout) headView.findViewById(R.id.ll_group_index);
        viewPager.addOnPageChangeListener(this);
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
        videoGv = (GridView) headView.findViewById(R.id.gv_video);
        videoGv.setOnItemClickListener(this);
        mListView.addHeaderView(headView);
        mAdapter = new OpenCourseVideoMainAdapter(this);
        videoGv.setAdapter(mAdapter);
        //空适配器，内容全部在头部视图中
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
    }

    /**
     * Restarts paging from the first page; on success it replaces the grid contents and picks
     * carousel or static banner, on failure or empty data it shows the empty view instead of the
     * list.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseVideoMainRequest();
        }
        // The request object is reused by loadNextPage, so its page must be reset here for a
        // refresh to fetch from the start.
        mRequest.resetPage();
        mLoadedPages = 0;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseVideoMainRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                // The argument is 1 on failure and 0 on success, the same convention
                // loadmoreFinish uses below.
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }
            @Override
            public void onRequestSuccess(OpenCourseVideoMainRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);
                // A null response or null data counts as having no column and falls to the
                // empty-view branch.
                boolean isSuccess = response != null && response.getData() != null;
                if (isSuccess) {
                    //banner
                    if(response.getData().getBanners() == null || response.getData().getBanners().size() <= 0){
                        viewPager.setVisibility(View.INVISIBLE);
                        groupIndexRl.setVisibility(View.GONE);
                        bannerView.setVisibility(View.VISIBLE);
                        LoadImageUtil.loadStringPath(OpenCourseVideoGridActivity.this, bannerUrl, bannerView);
                    }else {
                        viewPager.setVisibility(View.VISIBLE);
                        groupIndexRl.setVisibility(View.VISIBLE);
                        bannerView.setVisibility(View.GONE);
                        setViewPage(response.getData().getBanners());
                    }

                    // Clearing first makes a refresh replace the grid rather than append to it.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (response.getData().getVideos() != null && response.getData().getVideos().size() > 0){
                        mAdapter.addAll(response.getData().getVideos());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    mEmptyView.setText("无专栏");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Advances the shared request one page before sending it; a success appends the page's videos
     * to the grid.
     */
    private void loadNextPage() {
        if (mRequest == null) {
            mRequest = new OpenCourseVideoMainRequest();
        }
        mRequest.nextPage();
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseVideoMainRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Rebuilds the page position as reset plus mLoadedPages advances, undoing the
                // advance that failed: after 2 successful load-more pages, a failing third one
                // resets and advances twice, so the next load-more retries that third page.
                mRequest.resetPage();
                for (int i = 0; i < mLoadedPages; i++) {
                    mRequest.nextPage();
                }
                mPullToRefreshLayout.loadmoreFinish(1);
            }
            @Override
            public void onRequestSuccess(OpenCourseVideoMainRequest.Response response) {
                // Counted even when the page holds no videos, so the following load-more asks for
                // the page after it.
                mLoadedPages++;
                mPullToRefreshLayout.loadmoreFinish(0);
                boolean isSuccess = response != null && response.getData() != null &&
                        response.getData().getVideos() != null &&
                        response.getData().getVideos().size() > 0;
                if (isSuccess){
                    mAdapter.addAll(response.getData().getVideos());
                }
            }
        });
    }

    /**
     * Replaces the dot row and pager adapter for a new banner list and stores the list for
     * onPageSelected's wrap-around.
     */
    private void setViewPage(List<Banner> banners) {
        groupIndexLl.removeAllViews();
        this.banners = banners;
        if (banners != null && banners.size() > 0) {
            int left = Dip2Px.dip2px(this, 8);
            // Dots are built only for two or more banners; a single banner gets a pager without
            // indicators.
            if (banners.size() > 1) {
                tips = new ImageView[banners.size()];
                for (int i = 0; i < tips.length; i++) {
                    ImageView imageView = new ImageView(this);
                    // Each dot is 8 dp square; its 20 left margin is in raw pixels, not dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(left, left);
                    layoutParams.setMargins(20, 0, 0, 0);
                    imageView.setLayoutParams(layoutParams);
                    tips[i] = imageView;
                    if (i == 0) {
                        tips[i].setBackgroundResource(R.drawable.viewpage_indicator_focused);
                    } else {
                        tips[i].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
                    }
                    groupIndexLl.addView(imageView);
                }
            }
            // This local is separate from the grid adapter field of the same name.
            SquarePager mAdapter = new SquarePager(this, banners);
            viewPager.setAdapter(mAdapter);
            // Starts the carousel: message what 1 moves to the second page after 3 seconds.
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires for both automatic and manual page changes, so any swipe also restarts the 3 second
     * timer.
     */
    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
        // Drops every pending advance for any index so only one scheduled move exists at a time.
        for (int i = 0; i < banners.size(); i++) {
            handler.removeMessages(i);
        }
        // Wraps to the first page after the last, e.g. with 3 banners at position 2, (2 + 1) % 3 =
        // 0.
        handler.sendEmptyMessageDelayed((position + 1) % banners.size(), 3000);
    }

    /**
     * Marks only the dot at selectItems as focused and all others unfocused.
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

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each message's what is the page to show; the smooth scroll triggers onPageSelected, which
     * schedules the next message, keeping the carousel looping.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what, true);
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        // Removes all pending page moves so none reach the pager after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions come from the grid, which has no header rows, so they index the grid adapter
        // directly.
        OpenCourseVideoMainInfo item = mAdapter.getItem(position);
        if (item != null){
            // Records the click statistic first, then opens the details screen for the same video
            // id.
            Stat.onClickWeixinCourseVideoDetails(this, item.getId());
            startActivity(IntentFactory.createOpenCourseVideoDetails(this, item.getId()));
        }
    }
}

/*
 * Shows open-course lessons under a banner image, with pull-down refresh and a bottom button whose
 * visibility depends on the loaded lessons. onCreate wires the views, inserts the banner as a list
 * header sized from the screen width, shows a progress dialog and calls load. load reuses one
 * request with no page reset, loads the banner image when the response has one, fills the adapter
 * with the non-null lessons, and shows the bottom button only if some lesson has status 1. Tapping
 * a row records the lesson id and opens the detail screen for its course id.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseTryLessonRequset;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseMainAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;

public class OpenCourseMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private OpenCourseMainAdapter mAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Created on the first load and reused for every refresh.
     */
    private OpenCourseTryLessonRequset mRequest;
    private PullableListView mListView;
    private NoneView mEmptyView;
    private MyProgressDialog mProgressDialog;
    /**
     * Banner header, created in setHeaderView before the adapter is set and filled later by load.
     */
    private ImageView imageView;
    private Button bottomBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_main);


        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setText("无公开课");
        mListView = (PullableListView) findViewById(R.id.open_course_main_lv);
        // Runs before setAdapter below; older ListView versions reject a header view added after
        // an adapter.
        setHeaderView();

        mListView.setOnItemClickListener(this);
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

        bottomBtn = (Button) findViewById(R.id.open_course_main_btn_bottom);
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mAdapter = new OpenCourseMainAdapter(this);
        mListView.setAdapter(mAdapter);

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();

    }

    private void setHeaderView() {
        imageView = new ImageView(this);
        imageView.setBackgroundColor(0xffefefef);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // banner keeps the 750:260 aspect ratio of the screen width
        float height = (float) (ScreenUtil.getScreenWidth(this) / 750.0);
        // For a screen 1080 pixels wide: 1080 / 750 = 1.44, and 1.44 × 260 = 374.4, truncated to
        // 374 pixels.
        int viewHeight = (int) (height * 260);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        imageView.setLayoutParams(params);
        mListView.addHeaderView(imageView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positions include the banner header
        int index = position - mListView.getHeaderViewsCount();
        // A negative index means the banner itself was tapped, which has no lesson behind it.
        if (index < 0) {
            return;
        }
        OpenCourseLessonInfo info = mAdapter.getItem(index);
        if (info != null) {
            // The statistics call gets the lesson id, while the detail intent gets the lesson's
            // course id.
            Stat.onClickWeixinCourseDetail(this, info.getId());
            startActivity(IntentFactory.createOpenCourseDetail(this,
                    info.getCourse_id()));
        }
    }

    private void load() {

        // There is no page reset here: every load sends the same request unchanged.
        if (mRequest == null) {
            mRequest = new OpenCourseTryLessonRequset();
        }

        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseTryLessonRequset.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Failure passes 1 to refreshFinish and success passes 0.
                mPullToRefreshLayout.refreshFinish(1);
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseTryLessonRequset.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);
                boolean hasContents = response != null && response.getData() != null && response.getData().getCourses() != null && response.getData().getCourses().size() > 0;
                // The banner is loaded whenever the response carries one, whether or not any
                // lessons came back.
                if(response!=null&&response.getData()!=null&&response.getData().getBanner()!=null){
                    LoadImageUtil.loadStringPath(OpenCourseMainActivity.this,
                            response.getData().getBanner(),imageView);
                }
                if (hasContents) {
                    // Cleared only on a non-empty result, so an empty refresh keeps the old rows
                    // in the adapter behind the empty view.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    boolean hasOpenLesson = false;
                    // Null entries are skipped, so a list made only of nulls still counts as
                    // content and leaves a visible but empty list.
                    for (OpenCourseLessonInfo info : response.getData().getCourses()) {
                        if(info!=null){
                            mAdapter.add(info);
                            if(info.getStatus()==1){
                                hasOpenLesson = true;
                            }
                        }
                    }
                    // Visible if at least one lesson has status 1, otherwise hidden. On an empty
                    // response this block is skipped and the button keeps its previous visibility.
                    if(hasOpenLesson){
                        bottomBtn.setVisibility(View.VISIBLE);
                    }else{
                        bottomBtn.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setText("无公开课");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }

            }
        });

    }

    private void loadNextPage() {
    }

}

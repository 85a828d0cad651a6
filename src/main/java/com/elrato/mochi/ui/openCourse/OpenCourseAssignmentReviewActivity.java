/*
 * load fetches the first page and rebuilds the header, the tutor check, the review controls and
 * all rows; loadNextPage appends later pages with the same request object, and mRetryPage makes a
 * failed load-more ask for the same page again. Writing and ending a review post to the server
 * and, on success, change the rows and data in place without reloading. The Realm instance opened
 * in onCreate is lent to the adapter and closed in onDestroy. initView must run before the first
 * load, since the load callbacks use the header, footer, adapter and bottom bar it sets up.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseMessage;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.CommonResponse;
import com.elrato.mochi.network.openCourse.OpenCourseAssignmentReviewRequest;
import com.elrato.mochi.network.openCourse.OpenCourseEndReviewRequest;
import com.elrato.mochi.network.openCourse.OpenCourseReviewRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseAssignmentReviewAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import io.realm.Realm;

/**
 * Shows one open-course assignment (extra "assignmentId") and its reviews, paged, with
 * pull-to-refresh and load-more. The lesson's tutor, while the review is open, can also write a
 * text review in the bottom bar, delete reviews and end the review from the footer.
 */
public class OpenCourseAssignmentReviewActivity extends BaseActivity {

    /**
     * These four views stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.pullable_refresh_view)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.pullable_list_view)
    PullableListView mListView;
    @BindView(R.id.none_view)
    NoneView mEmptyView;
    @BindView(R.id.bar_bottom)
    LinearLayout bottomRl;

    private String assignmentId;
    /**
     * Created on the first load and then reused, since it holds the page counter that load resets
     * and loadNextPage advances.
     */
    private OpenCourseAssignmentReviewRequest mRequest;
    /**
     * Page-one data of the latest successful load; null before it, and read by updateReviewState
     * and endReview.
     */
    private OpenCourseAssignmentReviewRequest.Data data;
    private boolean isTeacher;

    private OpenCourseAssignmentReviewHeaderView headerView;
    private OpenCourseAssignmentReviewFooterView footerView;
    private OpenCourseAssignmentReviewAdapter mAdapter;
    private MyProgressDialog mProgressDialog;
    private EditText reviewEt;
    private Realm realm;
    /**
     * Also cleared by load, since after a reset there is no failed page to repeat.
     */
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_assignment_review);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        setTitle("作业点评");

        assignmentId = getIntent().getStringExtra("assignmentId");
        // The adapter keeps which voice reviews were played in Realm.
        realm = Realm.getDefaultInstance();
        // Runs before load so the load callbacks find the header, footer, adapter and bottom bar
        // ready.
        initView();

        mProgressDialog = new MyProgressDialog(this);
        // Shown for the first load only; both load callbacks dismiss it.
        mProgressDialog.show();
        load();
    }

    private void initView() {
        headerView = new OpenCourseAssignmentReviewHeaderView(this);
        footerView = new OpenCourseAssignmentReviewFooterView(this);
        // Header and footer are added before setAdapter, which older platform versions require.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
        mAdapter = new OpenCourseAssignmentReviewAdapter(this);
        mAdapter.setmListView(mListView);
        mAdapter.setRealm(realm);
        mListView.setAdapter(mAdapter);

        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down reloads from the first page; pulling up in onLoadMore asks for the
                // next one.
                load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
        // Lets the adapter finish scrolling to the voice review it plays next.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mAdapter.smoothScroll();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        footerView.setOnEndReviewListener(new OpenCourseAssignmentReviewFooterView.OnEndReviewListener() {
            @Override
            public void onEndReviewClick() {
                endReview();
            }
        });

        // The bar layout is inflated into bottomRl, and its input and send button are looked up
        // inside it.
        View.inflate(this, R.layout.bar_open_course_assignment_review, bottomRl);
        reviewEt = (EditText) bottomRl.findViewById(R.id.et_review);
        bottomRl.findViewById(R.id.btn_send_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview();
            }
        });
        // Hidden until a load shows the current user is the tutor and the review is still open.
        bottomRl.setVisibility(View.GONE);
    }

    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseAssignmentReviewRequest(assignmentId);
        }
        // Restarts paging at the first page, so a refresh always begins from page one.
        mRequest.resetPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseAssignmentReviewRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mProgressDialog.dismiss();
                // On failure the whole list is replaced by the empty view with "抱歉, 加载数据失败"
                // (sorry, loading failed).
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                mEmptyView.setText("抱歉, 加载数据失败");
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(OpenCourseAssignmentReviewRequest.Response response) {
                mProgressDialog.dismiss();
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                // A missing response, data or assignment counts as no assignment: the empty view
                // shows "无作业信息" and the bottom bar is hidden.
                if (response == null || response.getData() == null || response.getData().getAssignment() == null) {
                    mEmptyView.setText("无作业信息");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    bottomRl.setVisibility(View.GONE);
                    return;
                }
                data = response.getData();
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                headerView.setData(data);

                // True only when the lesson has a tutor whose id equals the signed-in user's id; a
                // lesson with no tutor gives false.
                isTeacher = data.getLesson() != null && data.getLesson().getTutor() != null
                        && data.getLesson().getTutor().getId() == LocalSession.getInstance().getUserId();
                // Must follow the assignment to data, because it reads data.isEndReview().
                updateReviewState();

                // Clearing first makes a refresh replace the rows instead of appending to them.
                mAdapter.clear();
                if (data.getReview() != null) {
                    mAdapter.addAll(data.getReview());
                }
                // The header's title shows only when there is at least one review row.
                headerView.setShowTitle(mAdapter.getCount() > 0);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadNextPage() {
        // Example: page 1 is loaded, and a load-more advances to page 2 and fails, setting
        // mRetryPage; the next load-more skips nextPage and asks for page 2 again.
        if (!mRetryPage) mRequest.nextPage();
        // Cleared before the request, so only a new failure sets it again.
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseAssignmentReviewRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mRetryPage = true;
                mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onRequestSuccess(OpenCourseAssignmentReviewRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                // A success with no reviews still ends the load-more as SUCCEED and leaves the
                // rows unchanged.
                if (response != null && response.getData() != null && response.getData().getReview() != null) {
                    mAdapter.addAll(response.getData().getReview());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Only the lesson's tutor may review, and only until the review has been ended.
     */
    private void updateReviewState() {
        // One flag drives all three controls at once: the footer's end button, the delete action
        // on each row and the bottom input bar.
        boolean canReview = isTeacher && !data.isEndReview();
        footerView.setShowButton(canReview);
        mAdapter.setHaveDelete(canReview);
        bottomRl.setVisibility(canReview ? View.VISIBLE : View.GONE);
    }

    private void submitReview() {
        String text = reviewEt.getText().toString().trim();
        // Empty or space-only input only shows "请输入点评内容" (enter review content) and sends nothing.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入点评内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stat event is recorded before the request, whatever its outcome.
        Stat.onClickWeixinCourseMentorReview(this, assignmentId);
        final OpenCourseMessage message = new OpenCourseMessage();
        // The bar sends text reviews only.
        message.setType("text");
        message.setText(text);
        OpenCourseReviewRequest request = new OpenCourseReviewRequest(assignmentId);
        request.setMessage(message);
        mProgressDialog.show();
        getSpiceManager().execute(request, new RequestListener<CommonResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mProgressDialog.dismiss();
                Toast.makeText(OpenCourseAssignmentReviewActivity.this, "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(CommonResponse response) {
                mProgressDialog.dismiss();
                // Success needs both the success flag and the returned data; otherwise the
                // server's message is shown, or "点评失败" (review failed) when it is empty.
                if (response.isSuccess() && response.getData() != null) {
                    // The new review is shown at once with the id and time the server gave it.
                    message.setId(response.getData().getId());
                    message.setCreate_at(response.getData().getCtime());
                    message.setUser(LocalSession.getInstance().getCurrentUser());
                    // The new review is appended as the last row, without reloading the list.
                    mAdapter.add(message);
                    mAdapter.notifyDataSetChanged();
                    // Now at least one row exists, so the header title is shown.
                    headerView.setShowTitle(true);
                    // Cleared only on success, so the typed text stays after a failure.
                    reviewEt.setText("");
                } else {
                    Toast.makeText(OpenCourseAssignmentReviewActivity.this, TextUtils.isEmpty(response.message) ? "点评失败" : response.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void endReview() {
        // The stat event is recorded before the request, whatever its outcome.
        Stat.onClickWeixinCourseMentorEndReview(this, assignmentId);
        mProgressDialog.show();
        getSpiceManager().execute(new OpenCourseEndReviewRequest(assignmentId), new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mProgressDialog.dismiss();
                Toast.makeText(OpenCourseAssignmentReviewActivity.this, "请求失败 ,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(BaseResponse response) {
                mProgressDialog.dismiss();
                if (response.isSuccess()) {
                    // Marks the review ended in the local data with no reload; updateReviewState
                    // then hides the end button, the row deletes and the bar, and the list redraws
                    // its rows.
                    data.setIsEndReview(true);
                    updateReviewState();
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(OpenCourseAssignmentReviewActivity.this, "点评已结束", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the server's message, or "结束点评失败" (ending review failed) when it is
                    // empty.
                    Toast.makeText(OpenCourseAssignmentReviewActivity.this, TextUtils.isEmpty(response.message) ? "结束点评失败" : response.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.getInstance().destroy();
        // Pairs with getDefaultInstance in onCreate; the adapter's Realm is closed from here on.
        realm.close();
    }
}

/*
 * Shows a pull-to-refresh list of score messages for one course, lesson and class, fetched page by
 * page through a single reused OpenCourseScoreListRequest. getInstance stores the four filters
 * both in fields and in the arguments Bundle, and onCreate reads them back from the Bundle.
 * onCreateView builds the list, shows a progress dialog and calls load(). Pulling down calls
 * load() again, which resets the page and replaces the rows; pulling up calls loadNextPage(),
 * which appends. mRetryPage is shared by both paths so that a failed load-more retries the same
 * page, and insert() lets a caller put a new message at the top.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseScoreMessage;
import com.elrato.mochi.network.openCourse.OpenCourseScoreListRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseScoreMainAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.Dip2Px;

public class OpenCourseScoreMainFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshLayout mPullToRefreshLayout;

    private NoneView mEmptyView;

    private PullableListView mListView;

    private OpenCourseScoreMainAdapter mAdapter;

    private LinearLayout footerView;

    private OpenCourseScoreListRequest mRequest;

    private MyProgressDialog mProgressDialog;

    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    private String lessonId;
    private int classId;
    private String courseId;
    private boolean isAll;

    public static OpenCourseScoreMainFragment getInstance(boolean isAll, String courseId, String lessonId, int classId) {
        OpenCourseScoreMainFragment fragment = new OpenCourseScoreMainFragment();
        fragment.isAll = isAll;
        fragment.lessonId = lessonId;
        fragment.courseId = courseId;
        fragment.classId = classId;
        Bundle args = new Bundle();
        args.putBoolean("isAll", isAll);
        args.putString("lessonId", lessonId);
        args.putString("courseId", courseId);
        args.putInt("classId", classId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without getInstance; then the
        // fields keep their defaults of false, null and 0.
        Bundle args = getArguments();
        if (args != null) {
            isAll = args.getBoolean("isAll");
            lessonId = args.getString("lessonId");
            courseId = args.getString("courseId");
            classId = args.getInt("classId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_course_list, null);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
        mEmptyView.setText("无评分");
        mListView = (PullableListView) view.findViewById(R.id.open_course_list_lv);
        // An empty LinearLayout 70 dp tall, converted to pixels by Dip2Px, becomes the list
        // footer, so the list gets that much blank space after its last row.
        footerView = new LinearLayout(getContext());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Dip2Px.dp2px(70)));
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
        mAdapter = new OpenCourseScoreMainAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.addFooterView(footerView);

        mProgressDialog = new MyProgressDialog(getContext());
        // Only the callbacks in load() dismiss this dialog; loadNextPage() never touches it.
        mProgressDialog.show();

        load();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * The request is built once from the current filters and then reused by both load paths, so
     * the page counter lives inside it and is shared between refresh and load-more.
     */
    private void load() {
        if (mRequest == null) {
            mRequest = new OpenCourseScoreListRequest(courseId, lessonId, classId, isAll);
        }
        // Resetting the page and clearing the retry flag makes a refresh always start from the
        // first page, even right after a failed load-more.
        mRequest.resetPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseScoreListRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // 1: refresh failed
                mPullToRefreshLayout.refreshFinish(1);
                // On failure the list is hidden and the error text is shown, even if the adapter
                // still holds rows from an earlier load.
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseScoreListRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // 0: refresh succeeded
                mPullToRefreshLayout.refreshFinish(0);
                // Any null along response, data or messages, or an empty message list, counts as
                // no data.
                boolean hasData = response != null && response.getData() != null && response.getData().getMessages() != null && response.getData().getMessages().size() > 0;
                if (hasData) {
                    // The adapter is cleared only when new rows arrive; on an empty result the old
                    // rows stay in the adapter but the list is hidden.
                    mAdapter.clear();
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.addAll(response.getData().getMessages());

                } else {
                    mEmptyView.setText("无评分");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }

        });
    }

    private void loadNextPage() {
        if (mRequest == null) {
            mRequest = new OpenCourseScoreListRequest(courseId, lessonId, classId, isAll);
        }
        // The page is advanced before the request runs, unless the previous load-more failed.
        if (!mRetryPage) mRequest.nextPage();
        // The flag is cleared before the request so only a failure in this call sets it again.
        // Example: the request for page 2 fails and sets the flag; the next pull-up skips
        // nextPage() and asks for page 2 again; if that succeeds the flag stays false and the
        // following pull-up moves on to page 3.
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseScoreListRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mRetryPage = true;
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(OpenCourseScoreListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);
                // An empty page appends nothing, but the page counter has already advanced, so the
                // next pull-up asks for the following page.
                boolean hasData = response != null && response.getData() != null && response.getData().getMessages() != null && response.getData().getMessages().size() > 0;
                if (hasData) {
                    mAdapter.addAll(response.getData().getMessages());
                }
            }

        });
    }

    /**
     * Null is ignored. If the list is hidden because of the empty or error state, the adapter is
     * cleared and the list shown before the message is inserted at position 0, so it appears
     * first. onCreateView must have run, since mListView and mAdapter are set only there.
     */
    public void insert(OpenCourseScoreMessage scoreMessage) {
        if (scoreMessage == null) return;
        if (mListView.getVisibility() != View.VISIBLE) {
            mAdapter.clear();
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        mAdapter.insert(scoreMessage, 0);
    }
}

/*
 * Shows the question list for one lesson of a class. onCreate reads lessonId and classId from the
 * launching intent, binds the views, adds a header to the list and starts a first load behind a
 * progress dialog. load() resets the shared OpenCourseQuestionListRequest to its first page and
 * rebuilds the adapter, the header and the bottom ask button from the response. loadNextPage()
 * advances the same request and appends messages, using mRetryPage to request a failed page again.
 * Asking goes through onBottomClick, which opens the ask screen with request code 2 for enrolled
 * users; onActivityResult then puts the returned question at the top of the list without
 * reloading.
 */
package com.elrato.mochi.ui.openCourse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseQuestionMessage;
import com.elrato.mochi.network.openCourse.OpenCourseQuestionListRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseQuestionListAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.share.CustomShareBoard;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.MediaPlayerManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @ClassName OpenCourseQuestionListActivity
 * @Description 问题列表
 */
public class OpenCourseQuestionListActivity extends BaseActivity {

    @BindView(R.id.none_view)
    public NoneView mEmptyView;
    @BindView(R.id.pullable_list_view)
    public PullableListView mListView;
    @BindView(R.id.pullable_refresh_view)
    public PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.tv_actionbar_back)
    RelativeLayout backRl;
    @BindView(R.id.rl_more)
    RelativeLayout moreRl;
    @BindView(R.id.tv_bottom_commit)
    TextView bottomView;
    @BindView(R.id.tv_title)
    TextView titleTv;
    /**
     * Created on the first load and reused by both load paths, so the page state set by resetPage
     * and nextPage carries over between pull-to-refresh and load-more.
     */
    private OpenCourseQuestionListRequest mRequest;
    private OpenCourseQuestionListAdapter mAdapter;
    private MyProgressDialog mProgressDialog;
    /**
     * onBottomClick reads the lesson back from this header through getOpenCourse() for its name,
     * enrollment and course id; a null result is treated as an invalid course.
     */
    private OpenCourseQuestionListHeaderView headerView;
    private String lessonId;
    private String nextLessonId;
    /**
     * Defaults to 0 when the extra is absent, and also when the intent is null.
     */
    private int classId;
    private boolean isAskQuestion = false;
    /**
     * Taken from the last successful full load and null until then; while it is null, the more
     * button shows a toast instead of the share board.
     */
    private OpenCourseQuestionListRequest.ShareInfo shareInfo;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_open_course_question_list);
        setCustomActionBar();
        // Runs after setContentView and setCustomActionBar, so the binding, which searches the
        // window's decor view, finds views in both the content layout and the custom action bar.
        ButterKnife.bind(this);

        titleTv.setText("问题列表");

        Intent intent = getIntent();
        if (intent != null) {
            lessonId = intent.getStringExtra("lessonId");
            classId = intent.getIntExtra("classId", 0);
        }
        // The header is added before initView sets the adapter; older Android versions require
        // ListView.addHeaderView to be called before setAdapter.
        initHeaderView();
        initView();

        // get open course question list data
        mProgressDialog = new MyProgressDialog(this);
        // Each callback of the first load() dismisses this dialog.
        mProgressDialog.show();
        load();
    }

    /**
     * Replaces the action bar content with a custom layout that fills its full width and height;
     * returns early when the theme gives no support action bar.
     */
    private void setCustomActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.actionbar_open_course_question_list, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(mCustomView, params);
    }

    private void initView() {

        mAdapter = new OpenCourseQuestionListAdapter(this);
        mAdapter.setLessonId(lessonId);
        mListView.setAdapter(mAdapter);
        // Pull-down reloads from the first page and pull-up fetches the next page; each also logs
        // a stat event with both ids, such as "id=12&class_id=3".
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
                String data = "id=" + lessonId + "&class_id=" + classId;
                Stat.event(OpenCourseQuestionListActivity.this, "问题列表", "下拉刷新", data);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
                String data = "id=" + lessonId + "&class_id=" + classId;
                Stat.event(OpenCourseQuestionListActivity.this, "问题列表", "上拉加载更多", data);
            }
        });
    }

    private void initHeaderView() {
        headerView = new OpenCourseQuestionListHeaderView(this);
        // A tap on the header's question entry does the same as the bottom ask button.
        headerView.setOnQuestionClickListening(new OpenCourseQuestionListHeaderView.OnQuestionClickListening() {
            @Override
            public void onQuestionClick() {
                onBottomClick();
            }
        });
        mListView.addHeaderView(headerView);
    }

    private void load() {

        if (mRequest == null) {
            mRequest = new OpenCourseQuestionListRequest(lessonId, classId);
        }

        // Resetting the page and clearing mRetryPage drops any pending retry of a failed
        // load-more, so the next pull-up advances from the reset page.
        mRequest.resetPage();
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseQuestionListRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // 1: failed
                mPullToRefreshLayout.refreshFinish(1);
                // On failure the whole list, header included, is hidden behind the empty view,
                // which shows an error message.
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(OpenCourseQuestionListRequest.Response response) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // 0: succeeded
                mPullToRefreshLayout.refreshFinish(0);

                // isNoQuestion, despite its name, ends up true only while asking is still open,
                // meaning the lesson start time has not passed yet.
                boolean isRequestSuccess = false;
                boolean hasQuestionData = false;
                boolean isNoQuestion = true;

                if (response != null && response.getData() != null) {
                    isRequestSuccess = true;
                }
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // The adapter is cleared on every successful callback, even when the data is
                // missing, so a refresh never appends to old rows.
                mAdapter.clear();

                if (isRequestSuccess) {
                    if (response.getData().getMessages() != null && response.getData().getMessages().size() > 0) {
                        hasQuestionData = true;
                    }
                    if (response.getData().getLesson() != null) {
                        // 课程
                        headerView.setData(response.getData().getLesson());
                        isAskQuestion = (response.getData().getLesson().getStatus() == 1);
                        // questions can only be asked before the lesson starts
                        isNoQuestion = !(response.getData().getLesson().getStart_time() * 1000l < System.currentTimeMillis());
                        // Votes are shown only while asking is open, and never when the response
                        // has no lesson.
                        mAdapter.setShowVotes(isNoQuestion);
                    } else {
                        mAdapter.setShowVotes(false);
                        isNoQuestion = false;
                    }
                    if (response.getData().getMessages() != null) {
                        // 问题列表
                        for (OpenCourseQuestionMessage message : response.getData().getMessages()) {
                            mAdapter.add(message);
                        }
                    }
                    // The header's empty view appears only when there are no messages, and carries
                    // the invite text only while asking is open; the info part appears only when
                    // there are messages.
                    headerView.setShowEmptyView(!hasQuestionData, isNoQuestion ? "快来提出你的问题吧！" : "");
                    headerView.setShowInfo(hasQuestionData ? true : false);
                    // The bottom ask button follows the same open-for-questions flag.
                    if (isNoQuestion) {
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        bottomView.setVisibility(View.GONE);
                    }

                    shareInfo = response.getData().getShare();

                } else {
                    // Without data the header shows its empty view, while the list itself stays
                    // visible with the cleared adapter.
                    headerView.setShowEmptyView(true);
                    mAdapter.setShowVotes(false);
                    bottomView.setVisibility(View.GONE);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * mRequest is already set here because onCreate calls load() before the list can be pulled.
     * The page advances only if the previous load-more succeeded. If the request after a
     * nextPage() fails, mRetryPage becomes true, and the next pull-up skips nextPage() and sends
     * the same page again.
     */
    private void loadNextPage() {
        if (!mRetryPage) mRequest.nextPage();
        // Cleared before sending, so only a failure of this request sets it again.
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseQuestionListRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mRetryPage = true;
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(OpenCourseQuestionListRequest.Response response) {
                // A null response or an empty page still ends the load-more as a success and
                // leaves the list unchanged.
                mPullToRefreshLayout.loadmoreFinish(0);
                boolean isRequestSuccess = false;
                if (response != null && response.getData() != null) {
                    isRequestSuccess = true;
                }
                if (isRequestSuccess) {
                    if (response.getData().getMessages() != null) {
                        // 问题列表
                        for (OpenCourseQuestionMessage message : response.getData().getMessages()) {
                            mAdapter.add(message);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback of the MediaPlayerManager singleton once the screen is hidden; onDestroy
        // goes further and destroys the player.
        MediaPlayerManager.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerManager.getInstance().destroy();
    }

    /**
     * Opens a share board limited to two SHARE_MEDIA targets, using the share info from the last
     * full load; before any such info has arrived, it only shows a toast.
     */
    @OnClick(R.id.rl_more)
    public void onMoreClick(final View view) {
        switch (view.getId()) {
            case R.id.rl_more:
                if (this.shareInfo != null) {
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN};
                    CustomShareBoard shareBoard = new CustomShareBoard(this, displaylist);
                    shareBoard.setSharable(this.shareInfo);
                    shareBoard.show();
                } else {
                    Toast.makeText(this, "无效分享", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks whether the user may ask. With no lessonId, or no lesson data in the header, it shows
     * an invalid-course toast. An enrolled user goes to the ask screen. Anyone else gets a dialog
     * that offers enrollment by course id. Each branch logs its own stat event.
     */
    @OnClick(R.id.tv_bottom_commit)
    public void onBottomClick() {
        Stat.event(this, "问题列表", "点击提问", "id=" + lessonId + "&class_id=" + classId);
        if (TextUtils.isEmpty(lessonId)) {
            Toast.makeText(this, "无效课程", Toast.LENGTH_SHORT).show();
            Stat.event(this, "问题列表", "点击提问提问无效课程", "id=" + lessonId + "&class_id=" + classId);
        } else {
            if (headerView.getOpenCourse() != null) {
                String name = headerView.getOpenCourse().getName();
                if (headerView.getOpenCourse().is_enrolled()) {
                    // Request code 2 must match the branch in onActivityResult that inserts the
                    // new question.
                    startActivityForResult(IntentFactory.createOpenCourseQuestion(this, lessonId, classId, name), 2);
                    Stat.event(this, "问题列表", "跳转提问页", "id=" + lessonId + "&class_id=" + classId);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("只有已报名课程的用户才可以提问")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Stat.event(OpenCourseQuestionListActivity.this, "问题列表", "点击提问取消报名", "id=" + lessonId + "&class_id=" + classId);
                                }
                            })
                            .setPositiveButton("去报名", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any exception while logging or opening the enrollment screen
                                    // is caught, so this dialog button cannot end the activity
                                    // with a crash.
                                    try {
                                        Stat.event(OpenCourseQuestionListActivity.this, "问题列表", "点击提问去报名", "id=" + lessonId + "&class_id=" + classId);
                                        startActivity(IntentFactory.createOpenCourseChoose(OpenCourseQuestionListActivity.this, headerView.getOpenCourse().getCourse_id()));
                                    } catch (Exception e) {
                                    }
                                }
                            })
                            .show();

                }
            } else {
                Toast.makeText(this, "无效课程", Toast.LENGTH_SHORT).show();
                Stat.event(this, "问题列表", "点击提问提示无效课程", "id=" + lessonId + "&class_id=" + classId);
            }
        }
    }

    /**
     * Handles two request codes. Code 1 carries a payment result string, shown as a toast and then
     * followed by a PayResultDialog whose OK reloads the list. Code 2 carries a newly asked
     * question.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String str = bundle.getString("pay_result");

                // A missing pay_result is reported as an unknown message and skips the dialog.
                if (str == null) {
                    App.getInstance().showToast("未知消息");
                    return;
                }

                switch (str) {
                    case "success":
                        App.getInstance().showToast("支付成功");
                        break;
                    case "fail":
                        App.getInstance().showToast("支付失败");
                        break;
                    case "cancel":
                        App.getInstance().showToast("支付已取消");
                        break;
                    case "invalid":
                        App.getInstance().showToast("未安装支付插件");
                        break;
                    default:
                        App.getInstance().showToast("未知消息");
                        break;
                }

                PayResultDialog payResultDialog = new PayResultDialog(this, "wx");
                payResultDialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                    @Override
                    public void onOkClick() {
                        // Confirming reloads the full list from the first page.
                        load();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                payResultDialog.show();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String id = data.getStringExtra("id");
                String text = data.getStringExtra("content");
                // The question is inserted only when both id and content are non-empty.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(text)) {

                    OpenCourseQuestionMessage message = new OpenCourseQuestionMessage();
                    message.setId(id);
                    // Stored in seconds, the same unit load() assumes for start_time.
                    message.setCreate_at((int) (System.currentTimeMillis() / 1000));
                    message.setText(text);
                    message.setUser(LocalSession.getInstance().getCurrentUser());

                    // Placed at position 0 so the new question shows first without a network
                    // reload; the header and the bottom button are then set as if the list had
                    // data.
                    mAdapter.add(message, 0);
                    mAdapter.notifyDataSetChanged();
                    headerView.setShowInfo(true);
                    headerView.setShowEmptyView(false);
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        }
        // The superclass handler runs after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

}

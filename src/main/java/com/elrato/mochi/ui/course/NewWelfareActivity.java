/*
 * Shows a paged list of courses below a header that holds a countdown to the end of the newcomer
 * benefit and an HTML slogan. onCreate shows a progress dialog and sends the first request.
 * Pull-to-refresh and load-more both call request, whose listener fills the adapter, switches
 * between the list and the empty view, and stops the refresh layout's animations. The adapter
 * keeps one header at position 0, so course i sits at position i + 1. A CountDownTimer, started
 * from the response's end time, repaints only position 0 each second, and onDestroy cancels that
 * timer.
 */
package com.elrato.mochi.ui.course;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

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
import com.elrato.mochi.network.course.NewWelfareRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;
import com.elrato.mochi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 新人福利
 */
public class NewWelfareActivity extends BaseActivity {

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView; // 显示视图
    private NoneView mEmptyView; // 空视图

    private ItemAdapter mAdapter;
    private NewWelfareRequest mRequest; // 用于执行 Request 类
    private MyProgressDialog mProgressDialog; // 加载等待框
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页

    /**
     * Set only by a successful refresh; the header holder reads it on every bind.
     */
    private String slogin; // 标语


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_welfare);

        setTitle("新人福利");
        initView();
        // 显示加载框
        mProgressDialog = new MyProgressDialog(this);
        // Both request callbacks dismiss this dialog, so it disappears after the first answer,
        // whether that answer succeeded or failed.
        mProgressDialog.show();
        // 发起请求
        request(true);
    }

    @Override
    protected void onDestroy() {
        // Without this cancel the timer keeps ticking after the screen is gone and keeps calling
        // notifyItemChanged on the adapter.
        if (mAdapter != null && mAdapter.timer != null) {
            mAdapter.timer.cancel();
            mAdapter.timer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(false); // 当没有更多数据时不跟随移动
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh rewinds to the first page; on success it replaces the rows and resets
                // the countdown and slogan.
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request(false);
            }
        });

        // 初始化空视图控件
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b); // 灰色


        // 初始化列表控件
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // 关闭item动画
        mRecyclerView.getItemAnimator().setAddDuration(0L);
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
        mRecyclerView.getItemAnimator().setMoveDuration(0L);
        mRecyclerView.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * One request object is reused so it keeps the page cursor. A refresh rewinds it to the first
     * page, and a load-more advances it before sending unless the previous load-more did not succeed.
     */
    private void request(final boolean isRefresh) {
        // The request is created on first use; every later call reuses it, so its page position
        // carries over between calls.
        if (mRequest == null) {
            mRequest = new NewWelfareRequest();
        }
        if (isRefresh) {
            mRequest.resetPage();
            mRetryPage = false;
        } else {
            // Example: if the load-more for the third page fails, mRetryPage is true, nextPage is
            // skipped, and the third page is asked for again.
            if (!mRetryPage) mRequest.nextPage();
            // The flag is cleared before sending, so only a failed answer to this request sets it
            // again.
            mRetryPage = false;
        }
        getSpiceManager().execute(mRequest, new RequestListener<NewWelfareRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Both animations are stopped whichever one started this request.
                mRefreshLayout.finishRefresh(); // 结束刷新动画
                mRefreshLayout.finishLoadMore(); // 结束加载动画
                // A failed refresh hides the list behind the empty view. A failed load-more keeps
                // the current rows and marks the page for a retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(final NewWelfareRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                mRefreshLayout.finishRefresh(); // 结束刷新动画
                mRefreshLayout.finishLoadMore(); // 结束加载动画
                // ok needs a non-null response, its success flag and non-null data; anything else
                // counts as a failed load below.
                boolean ok = (response != null && response.isSuccess() && response.getData() != null);
                // 显示相应的视图
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (ok) {
                    if (isRefresh) {
                        mAdapter.clear();
                        // resetNoMoreData re-enables load-more after an earlier page had marked
                        // the end of the data.
                        mRefreshLayout.resetNoMoreData();
                        slogin = response.getData().getSlogin();
                        // Passing the end time restarts the countdown from the new value and
                        // cancels any timer still running.
                        mAdapter.setFreeEndTime(response.getData().getEndTime());
                    }
                    // A null or empty course list marks the end of the data; after a refresh, only
                    // the header row is left.
                    if (response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
                        mAdapter.addAll(response.getData().getCourses());
                    } else {
                        if (isRefresh) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData(); //将不会再次触发加载更多事件
                        } else {
                            // 加载更多 但是没有更多数据
                            if (!isRefresh) mRefreshLayout.finishLoadMoreWithNoMoreData(); //将不会再次触发加载更多事件
                        }
                    }
                } else {
                    // A load-more whose body is not ok is retried like a network failure, with the
                    // same page on the next attempt.
                    if (!isRefresh) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // One full notify covers the clear, the added rows and any header change made
                // above.
                mAdapter.notifyDataSetChanged();
            }
        });
    }




    /**
     * Position 0 is always the header, and courses[0..n-1] fill positions 1..n. getItemCount is
     * courses.size() + 1, so an empty list still shows the header.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int TYPE_HEADER_VIEW = 0;
        public static final int TYPE_CONTENT_VIEW = 1;

        private Context mContext;

        private List<CourseInfo> courses;

        /**
         * In seconds since the epoch: it is multiplied by 1000 against currentTimeMillis and
         * compared with currentTimeMillis / 1000; a value of 0 or less hides the time row.
         */
        private int freeEndTime; // 倒计时截止
        /**
         * Milliseconds left; the timer's ticks lower it, and the header shows it formatted.
         */
        private long countdown; // 倒计时
        /**
         * Only one timer is kept; setFreeEndTime cancels the old one before it starts another.
         */
        private CountDownTimer timer; // 倒计时任务

        public ItemAdapter(Context mContext) {
            this.courses = new ArrayList<>();
            this.mContext = mContext;
        }

        public void clear() {
            courses.clear();
        }

        public void addAll(List<CourseInfo> list) {
            courses.addAll(list);
        }

        public void setFreeEndTime(int freeEndTime) {
            this.freeEndTime = freeEndTime;
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
            //设置倒计时时间
            countdown = freeEndTime * 1000L - System.currentTimeMillis();
            countDown();
        }

        private void countDown() {
            // The timer starts only when an end time is set and time is left; it ticks every 1000
            // ms until countdown runs out.
            if(freeEndTime > 0 && countdown > 0) {
                //countDownInterval:每次时间减少的值，单位毫秒
                timer = new CountDownTimer(countdown, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // The remaining time is stored before the header is redrawn, so the bind
                        // reads the current value.
                        countdown = millisUntilFinished;
                        notifyItemChanged(0);
                    }

                    public void onFinish() {
                        // A countdown of zero makes the header switch to its ended state on this
                        // redraw.
                        countdown = 0;
                        notifyItemChanged(0);
                    }
                }.start();
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    viewHolder = new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_new_welfare_head, viewGroup, false));
                    break;
                case TYPE_CONTENT_VIEW: {
                    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_new_welfare_list_item, viewGroup, false);
                    viewHolder = new ListItemViewHolder(v);
                    break;
                }
                default:
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
            // Dispatch follows getItemViewType, so the header holder is bound only at position 0.
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) viewHolder).bindView(position);
                    break;
                case TYPE_CONTENT_VIEW:
                    ((ListItemViewHolder) viewHolder).bindView(position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            if (courses != null) {
                // Example: 5 courses give 6 items, with the header counted first.
                return courses.size() + getHeaderViewCount();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            } else {
                return TYPE_CONTENT_VIEW;
            }
        }

        private boolean isHeaderView(int position) {
            // With a header count of 1, only position 0 is the header.
            return position < getHeaderViewCount();
        }

        protected int getHeaderViewCount() {
            return 1;
        }


        /**
         * Its fields are filled by the matching _ViewBinding class; bindView reads freeEndTime,
         * countdown and slogin from the enclosing adapter and activity.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.view_header) View headerView;

            @BindView(R.id.view_time) View timeView;
            @BindView(R.id.tv_free_time) @Nullable TextView freeTimeTv;

            @BindView(R.id.view_slogin) View sloginView;
            @BindView(R.id.htv_slogin) @Nullable HtmlTextView sloginTv;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                if(freeEndTime > 0) {
                    timeView.setVisibility(View.VISIBLE);

                    // Both tests must pass for the running state: the end must still be ahead by
                    // the clock, and countdown must be above zero. After onFinish sets countdown
                    // to 0, the gray ended text is shown.
                    if(freeEndTime > System.currentTimeMillis() / 1000 &&  countdown > 0) {
                        timeView.setBackgroundColor(0xFFFD8107); // 橙色
                        freeTimeTv.setText("您的新手权益还剩 " + TimeUtils.getCountDownTimeSecond(countdown));
                    } else {
                        timeView.setBackgroundColor(0xFFB8B8B8); // 灰色
                        freeTimeTv.setText("您的新手权益已结束");
                    }
                } else {
                    timeView.setVisibility(View.GONE);
                }

                // The slogan is rendered as HTML; a null or empty slogan hides its whole row.
                if(!TextUtils.isEmpty(slogin)) {
                    sloginView.setVisibility(View.VISIBLE);
                    sloginTv.setHtml(slogin);
                } else {
                    sloginView.setVisibility(View.GONE);
                }
            }
        }

        public class ListItemViewHolder extends BaseViewHolder {
            @BindView(R.id.view_list_item) View itemView;
            @BindView(R.id.iv_thumb) @Nullable MCCircleImageView thumbIv;
            @BindView(R.id.tv_name) @Nullable TextView nameTv;
            @BindView(R.id.tv_desc) @Nullable TextView descTv;

            public ListItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // The header offset maps the position to the list index: position 1 reads
                // courses[0].
                final CourseInfo courseInfo = courses.get(position - getHeaderViewCount());
                if (courseInfo != null) {
                    // Thumbnail order: the course image first, then the tutor's face, then the
                    // default placeholder.
                    if (!TextUtils.isEmpty(courseInfo.getImage())) {
                        LoadImageUtil.loadStringPath(mContext, courseInfo.getImage(), thumbIv);
                    } else if (courseInfo.getTutor() != null && !TextUtils.isEmpty(courseInfo.getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext, courseInfo.getTutor().getFace(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.mipmap.bg_default_thumb);
                    }

                    SpanUtil.SpanBuilder builder = SpanUtil.create();
                    if(!TextUtils.isEmpty(courseInfo.getTag())) {
                        // The tag is padded with spaces and drawn as a rounded colored label in
                        // front of the name.
                        builder.addRoundBackColorSection(" " + courseInfo.getTag() + " ", 0xFF16524D, 0xFFffffff, 3).setAbsSize(12);
                    }
                    builder.addSection(" " + courseInfo.getName());
                    nameTv.setText(builder.getSpanStrBuilder());

                    // Example: 12 lessons and 300 learners give "共12节 | 已有300人在学习".
                    descTv.setText("共" + courseInfo.getLesson_count() + "节" + " | " + "已有" + courseInfo.getEnroll_count() + "人在学习");
                    // 点击事件
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The course detail screen is opened with the course's id, type and
                            // class id.
                            startActivity(IntentFactory.createCourseInfo(NewWelfareActivity.this, courseInfo.getId(), courseInfo.getType(), courseInfo.getClass_id()));

                            // Logs a stat event that carries the tapped course id.
                            Stat.event(mContext, "新人福利", "新人福利[" + courseInfo.getId() + "]");
                        }
                    });
                }
            }
        }
    }
}

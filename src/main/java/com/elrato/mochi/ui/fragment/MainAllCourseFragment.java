/*
 * Shows a paged list of courses in a pull-to-refresh RecyclerView, all loaded through one reused
 * MainListRequest. onViewCreated builds the views and starts a first-page load; pull-down and
 * refresh() reload from the first page, while pull-up asks for the next page. Each response either
 * replaces or extends the courses list, which the inner adapter and its row holder read directly.
 * An empty-state prompt is worded by login state, and its button opens login or posts a tab event.
 * The loaded list is saved and restored with the fragment's state.
 */
package com.elrato.mochi.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.event.MainTabEvent;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.camp.MainListRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainAllCourseFragment extends BaseFragment implements MainActivity.MainFragmentInterface {

    private RefreshLayout mRefreshLayout;

    private NoneView mEmptyView;

    private RecyclerView mRecyclerView;

    private MyProgressDialog mProgressDialog;

    private MainListRequest mRequest;

    private ItemAdapter mAdapter;

    private ArrayList<CourseInfo> courses;

    /**
     * Counts nextPage calls since the last reset so a failed load-more can rebuild the page
     * position. After two good load-mores it is 2; a third raises it to 3, and if that fails it
     * drops back to 2 and the request is reset and advanced twice, so the next pull-up retries the
     * same page.
     */
    private int mPageAdvances;

    private View emptyCourseView;
    private Button lookBtn;
    private TextView emptyTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_all_course, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The dialog is shown before the first request, and both request callbacks dismiss it.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        request(true);
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request(true);
                Stat.event(mContext, "我的全部课", "下拉刷新");
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request(false);
                Stat.event(mContext, "我的全部课", "上拉加载更多");
            }
        });
        mEmptyView = view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        emptyCourseView = view.findViewById(R.id.view_empty);
        emptyTv = view.findViewById(R.id.tv_empty_content);
        lookBtn = view.findViewById(R.id.btn_look);
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LocalSession.getInstance().hasLogin()) {
                    startActivity(IntentFactory.createLogin(getContext()));
                    MainActivity.isLoginRuccess = true;
                    Stat.event(mContext, "我的全部课", "点击登录");
                } else {
                    // Logged-in users get a MainTabEvent(0) posted on the default EventBus instead
                    // of a screen being opened here.
                    EventBus.getDefault().post(new MainTabEvent(0));
                    Stat.event(mContext, "我的全部课", "点击去看看");
                }
            }
        });
        // The prompt text is set once from the login state at view creation, and nothing in this
        // class calls refreshEmpty again.
        refreshEmpty();
    }

    /**
     * Reuses a single request object, so its page position carries over between calls. A refresh
     * resets both the page and the advance counter, while a load-more advances both before the
     * request runs on the app's SpiceManager.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new MainListRequest();
        }
        mRequest.setType(3);
        if (isRefresh) {
            mRequest.resetPage();
            mPageAdvances = 0;
        } else {
            mRequest.nextPage();
            mPageAdvances++;
        }

        App.getInstance().getSpiceManager().execute(mRequest, new RequestListener<MainListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (mRefreshLayout != null) {
                    // Both indicators are finished whichever gesture started the load, so neither
                    // keeps spinning.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
                // Only a failed load-more rolls back, by replaying one fewer nextPage from a reset
                // page; this keeps the page position in step with the data already shown.
                if (!isRefresh && mPageAdvances > 0) {
                    mPageAdvances--;
                    mRequest.resetPage();
                    for (int i = 0; i < mPageAdvances; i++) {
                        mRequest.nextPage();
                    }
                }
                // Only a failed full reload swaps the list for the empty view with a network
                // message; a failed load-more keeps the rows already shown.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(MainListRequest.Response responseData) {
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }
                // A response counts as data only when it is present, flagged successful and
                // carries a data object.
                boolean hasData = (responseData != null && responseData.isSuccess()
                        && responseData.getData() != null);
                // A null empty view means the views were never built, so the callback stops before
                // touching the list or adapter.
                if (mEmptyView == null) {
                    return;
                }
                // Every success callback hides the empty view, even when the response carries no
                // data.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (hasData) {
                    // A refresh starts a new list and a load-more appends to the current one; a
                    // null list, for example after restoring a state with no list, is also
                    // recreated.
                    if (isRefresh || courses == null) {
                        courses = new ArrayList<>();
                    }
                    // A null or empty page adds nothing and leaves the list unchanged.
                    if ( responseData.getData().getCourses() != null && responseData.getData().getCourses().size() > 0) {
                        courses.addAll(responseData.getData().getCourses());
                    }
                } else {
                    // The server's message is shown when it has one; otherwise a generic
                    // load-failed toast appears.
                    if (responseData != null && !TextUtils.isEmpty(responseData.message)) {
                        App.getInstance().showToast(responseData.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshEmpty() {
        if (LocalSession.getInstance().hasLogin()) { //如果用户已经登录
            emptyTv.setText("您当前未报名课程\n去挑选您心仪的课程吧！");
            lookBtn.setText("去看看 >");
        } else {
            emptyTv.setText("登录账号查看您的课程");
            lookBtn.setText("立即登录");
        }
    }

    @Override
    public void refresh() {
        // Does nothing without a context; any showing dialog is dismissed before being replaced,
        // so an old one isn't left on screen.
        if (getContext() != null) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new MyProgressDialog(getContext());
            mProgressDialog.show();
            request(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is stored under "courses", which requires CourseInfo to be Parcelable; a null
        // list is stored as null.
        outState.putParcelableArrayList("courses", courses);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored list replaces whatever is currently held, and may be null if no list
            // was saved.
            courses = savedInstanceState.getParcelableArrayList("courses");
            mAdapter.notifyDataSetChanged();
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int VIEW_HEADER = 0;
        public static final int VIEW_LIST_ITEM = 1;

        private Context mContext;

        public ItemAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only VIEW_LIST_ITEM builds a holder. getItemViewType returns nothing else, so the
            // null default is not reached.
            switch (viewType) {
                case VIEW_LIST_ITEM:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_category_item, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's courses field directly, so any reassignment there must be
            // followed by a notify call.
            return courses == null ? 0 : courses.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_LIST_ITEM;
        }

        public class ListViewHolder extends BaseViewHolder {
            /**
             * These fields are set by ListViewHolder_ViewBinding and set back to null by its
             * unbind.
             */
            @BindView(R.id.view_course) View courseView;
            @BindView(R.id.iv_thumb) MCCircleImageView thumbIv;
            @BindView(R.id.tv_name) TextView nameTv;
            @BindView(R.id.tv_desc) TextView descTv;

            public ListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Position indexes the fragment's list; a null entry leaves the row showing
                // whatever it was last bound to.
                final CourseInfo course = courses.get(position);

                if (course != null) {
                    // Without a tutor or a face path, the default avatar is set, so a recycled row
                    // does not keep the previous course's image.
                    if (course.getTutor() != null && !TextUtils.isEmpty(course.getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext, course.getTutor().getFace(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                    }

                    SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                    // For tag "Hot" and name "Java", the title becomes " Hot " in white 12-size
                    // text on a rounded background, followed by " Java".
                    if (!TextUtils.isEmpty(course.getTag())) {
                        spanBuilder.addRoundBackColorSection(" " + course.getTag() + " ", 0xff16524d, Color.WHITE, 3).setAbsSize(12);
                    }
                    spanBuilder.addSection(" "+ course.getName());
                    nameTv.setText(spanBuilder.getSpanStrBuilder());

                    // For 12 lessons and 300 enrolments this reads "共12节 | 已有300人在学习".
                    descTv.setText("共" + course.getLesson_count() + "节 | 已有" + course.getEnroll_count() + "人在学习");
                    // A new listener is set on every bind, capturing this row's course so clicks
                    // open the course now shown rather than a recycled one.
                    courseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id()));
                        }
                    });
                }
            }
        }
    }
}

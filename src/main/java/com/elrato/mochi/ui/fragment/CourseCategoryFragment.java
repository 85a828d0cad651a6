/*
 * Shows a paged list of courses for one category and loads it through the app's SpiceManager.
 * onViewCreated builds the views and starts a first refresh. Pull-to-refresh calls request(true),
 * which resets paging, and load-more calls request(false), which advances one page. The id, tag id
 * and second ids from the setters are copied into the shared CourseCategoryRequest on every call,
 * so they must be set before the view is created to shape the first load. Results collect in
 * courses, which the inner ItemAdapter reads directly, and mPageOffset counts pages past the first
 * so that a failed load-more can be undone.
 */
package com.elrato.mochi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.course.CourseCategoryRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryFragment extends Fragment {

    private int tagId;
    private RefreshLayout mRefreshLayout;
    private MyProgressDialog mProgressDialog;
    private NoneView mEmptyView;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    /**
     * Reused across calls so its page position carries from one load-more to the next; request
     * creates it on first use.
     */
    private CourseCategoryRequest mRequest;
    /**
     * Pages requested past the first: 0 after a refresh, plus one per load-more, minus one when a
     * load-more fails.
     */
    private int mPageOffset;

    private int id;
    private List<Integer> ids;
    /**
     * Null until the first successful response; replaced on refresh and appended to on load-more.
     */
    private List<CourseInfo> courses;

    private View emptyCourseView;
    private TextView emptyTv;
    private Button lookBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_camp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first because the request callbacks use the refresh layout, empty view
        // and recycler view it finds.
        request(true);
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                request(false);
            }
        });
        mEmptyView = view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        emptyCourseView = view.findViewById(R.id.view_empty);
        emptyTv = (TextView) view.findViewById(R.id.tv_empty_content);
        lookBtn = (Button) view.findViewById(R.id.btn_look);

        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login and the static MainActivity flag is set
                // before returning, so the mini program is only launched for a logged-in user.
                if(!LocalSession.getInstance().hasLogin()) {
                    startActivity(IntentFactory.createLogin(getContext()));
                    MainActivity.isLoginRuccess = true;
                    return;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
                // Without WeChat installed only a toast is shown and no request is sent.
                if (api.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    req.path = "pages/courses/main";
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } else {
                    App.getInstance().showToast("请安装微信客户端");
                }
            }
        });

        // These texts reflect the login state at view creation only; nothing in this class updates
        // them later.
        refreshEmpty();
    }
    /**
     * Sends one page request: true restarts at the first page and replaces courses, false fetches
     * the next page and appends to it. Both listener paths finish the refresh and load-more
     * indicators so neither keeps spinning.
     */
    public void request(final boolean isRefresh) {

        if (mRequest == null) {
            mRequest = new CourseCategoryRequest();
        }

        // With no started SpiceManager nothing is sent and no callback runs, so the paging state
        // is left as it was and the indicators are finished here.
        if (App.getInstance().getSpiceManager() == null || !App.getInstance().getSpiceManager().isStarted()) {
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
            return;
        }

        // Example: after a refresh and two load-mores mPageOffset is 2, and a third load-more
        // makes it 3 before the request is sent.
        if (isRefresh) {
            mRequest.resetPage();
            mPageOffset = 0;
        } else {
            mRequest.nextPage();
            mPageOffset++;
        }

        mRequest.setId(id);
        mRequest.setTagId(tagId);
        mRequest.setSecondIds(ids);

        App.getInstance().getSpiceManager().execute(mRequest, new RequestListener<CourseCategoryRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }

                // A failed refresh hides the list and shows the empty view with a network message.
                // A failed load-more keeps the list and rolls the page back, so the request's page
                // is as it was before that call.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    rewindPage();
                }
            }

            @Override
            public void onRequestSuccess(CourseCategoryRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                }

                // Success needs a non-null response, its success flag and non-null data. Any other
                // case leaves courses unchanged and only shows a toast.
                boolean success = response != null && response.isSuccess() && response.getData() != null ;

                if (mEmptyView == null) {
                    return;
                }
                // The list is made visible even for an unsuccessful response, undoing the empty
                // view a failed refresh may have shown.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (success) {
                    // The null check covers a load-more that succeeds before any refresh has. A
                    // refresh always starts a new list, so earlier pages are dropped.
                    if (isRefresh || courses == null) {
                        courses = new ArrayList<>();
                    }
                    // A null or empty page adds nothing, so a refresh that returns no courses
                    // leaves an empty list.
                    if(response.getData().getCourses() != null && response.getData().getCourses().size()>0) {
                        courses.addAll(response.getData().getCourses());
                    }

                } else {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Runs on every success callback, whether or not any course was added.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Undoes the load-more that just failed. It lowers mPageOffset by one but never below 0, then
     * rebuilds the request's page by calling resetPage followed by nextPage once per remaining
     * offset. Example: an offset of 3 after the failed call becomes 2, so resetPage is followed by
     * two nextPage calls, the same calls made by a refresh plus two load-mores.
     */
    private void rewindPage() {
        if (mPageOffset > 0) {
            mPageOffset--;
        }
        mRequest.resetPage();
        for (int i = 0; i < mPageOffset; i++) {
            mRequest.nextPage();
        }
    }

    /**
     * Only the logged-out case changes the button text; when logged in, the button keeps its
     * layout text.
     */
    private void refreshEmpty() {

        boolean hasLogin = LocalSession.getInstance().hasLogin();
        if (hasLogin) {
            emptyTv.setText("暂无课程");
        }  else {
            emptyTv.setText("登录账号查看课程");
            lookBtn.setText("立即登录");
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    /**
     * Returns the first entry of ids, or 0 when the list is empty; setIds must have been called
     * with a list before this.
     */
    public Integer getSecondId() {
        if(ids.size() > 0) {
            return ids.get(0);
        }
        return 0;
    }

    public List<CourseInfo> getCourses() {
        return courses;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }


    /**
     * Draws one row per entry in the fragment's courses list without keeping its own copy, so
     * changes to courses appear after notifyDataSetChanged.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int VIEW_HEADER = 0;
        public static final int VIEW_LIST_ITEM = 1;
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // getItemViewType always returns VIEW_LIST_ITEM, so only this case is reached.
            switch (viewType) {
                case VIEW_LIST_ITEM:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_category_item, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            BaseViewHolder baseViewHolder = holder;
            baseViewHolder.bindView(position);
        }

        @Override
        public int getItemCount() {
            return courses == null ? 0 : courses.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_LIST_ITEM;
        }

        /**
         * Its four fields are filled by
         * CourseCategoryFragment$ItemAdapter$ListViewHolder_ViewBinding using the same ids as the
         * annotations.
         */
        public class ListViewHolder extends BaseViewHolder {

            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;

            @BindView(R.id.tv_name)
            TextView nameTv;

            @BindView(R.id.tv_desc)
            TextView descTv;

            @BindView(R.id.view_course)
            View courseView;
            public ListViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Fills the row from courses at this position; a null entry is skipped and no view is
             * changed.
             */
            @Override
            public void bindView(final int position) {
                super.bindView(position);

                final CourseInfo course = courses.get(position);
                if(course != null) {
                    // Uses the tutor's face image when one exists, otherwise the default avatar,
                    // so a recycled row does not keep another course's picture.
                    if(course.getTutor() != null  && !TextUtils.isEmpty(course.getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext, course.getTutor().getFace(), thumbIv);
                    } else {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                    }

                    SpanUtil.SpanBuilder builder = SpanUtil.create();
                    if(!TextUtils.isEmpty(course.getTag())) {
                        // The tag gets a space on each side as padding inside its rounded
                        // background and is drawn at size 12. The name follows after one more
                        // space, so tag ABC and name Intro give " ABC " then " Intro".
                        builder.addRoundBackColorSection(" " + course.getTag() + " ", 0xff16524D, 0xffFFFFFF, 3).setAbsSize(12);

                    }
                    builder.addSection(" " + course.getName());

                    nameTv.setText(builder.getSpanStrBuilder());
                    descTv.setText("共" + course.getLesson_count() + "节 | 已有" + course.getEnroll_count() + "人在学习");

                    courseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the details of the course captured when this position was
                            // bound, passing its id, type and class id.
                            startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id()));
                        }
                    });
                }
            }
        }
    }

}

/*
 * Lists the courses of one category, chosen by the intent's "id", with pull-to-refresh and
 * load-more paging. Each row shows a tutor avatar, a tagged name and counts. request reuses one
 * HomeMoreCourseRequest and rebuilds its page from mLoadedPages. Its success callback replaces or
 * extends courses before notifying the adapter. On click, the id also picks the analytics labels
 * and is compared with the MORE_COURSE constants.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.network.course.HomeMoreCourseRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreCourseActivity extends BaseActivity
{
    /**
     * Values the intent's "id" may take. Only MORE_COURSE_VIDEO is checked in this class, to add
     * an extra analytics call.
     */
    public static final int MORE_COURSE_ALL = 0;

    public static final int MORE_COURSE_CAMP = 1;

    public static final int MORE_COURSE_VIDEO = 2;

    public static final int MORE_COURSE_LIKE = 3;

    private NoneView mEmptyView;

    private RefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private ItemAdapter mAdapter;

    private String title;

    /**
     * Starts empty and is only ever replaced by another new list, so it is never null and
     * getItemCount needs no check.
     */
    private List<CourseInfo> courses = new ArrayList<>();

    private MyProgressDialog mProgressDialog;

    /**
     * Category id: sent with every request, included in click analytics and compared with
     * MORE_COURSE_VIDEO. It is 0 when the extra is missing.
     */
    private int id;

    private HomeMoreCourseRequest mRequest;

    /**
     * Pages after the first that have been appended since the last successful refresh.
     */
    private int mLoadedPages;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_course);

        id = getIntent().getIntExtra("id", 0);

        title = getIntent().getStringExtra("title");

        setTitle(title == null ? "课程列表" : title);

        initView();

        refreshData();
    }

    private void initView()
    {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout)
            {
                request(false);
            }
        });

        // Made visible only when a refresh fails; any later successful callback hides it again.
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refreshData()
    {
        // A blocking dialog is used only for the first load; both callbacks dismiss it when it is
        // still showing.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        request(true);
    }

    private void request(final boolean isRefresh)
    {
        if (mRequest == null)
        {
            mRequest = new HomeMoreCourseRequest();
        }

        // Refresh starts from the reset page. Load-more rebuilds the position each time: with
        // mLoadedPages 1 it resets and calls nextPage twice. Failed attempts leave mLoadedPages
        // alone, so a retry asks for the same page.
        if (isRefresh)
        {
            mRequest.resetPage();
        } else
        {
            mRequest.resetPage();
            for (int i = 0; i <= mLoadedPages; i++)
            {
                mRequest.nextPage();
            }
        }
        mRequest.setId(id);

        getSpiceManager().execute(mRequest, new RequestListener<HomeMoreCourseRequest.Response>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // A refresh failure swaps the list for the network error view; a load-more failure
                // only stops the spinner and keeps the existing rows.
                if (isRefresh)
                {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(HomeMoreCourseRequest.Response response)
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                boolean success = false;
                // Data must be present for success. Its course list may still be null or empty, in
                // which case nothing is appended.
                if (response != null && response.isSuccess() && response.getData() != null)
                {
                    success = true;
                }

                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (success)
                {
                    // Refresh counts as page zero. Each successful load-more adds one, even if it
                    // returned no courses.
                    if (isRefresh)
                    {
                        courses = new ArrayList<>();
                        mLoadedPages = 0;
                    } else
                    {
                        mLoadedPages++;
                    }

                    if (response.getData().getCourses() != null && response.getData().getCourses().size() > 0)
                    {
                        courses.addAll(response.getData().getCourses());
                    }
                } else if (response != null && !TextUtils.isEmpty(response.message))
                {
                    App.getInstance().showToast(response.message);
                } else
                {
                    App.getInstance().showToast("加载数据失败");
                }

                // Called on every success callback, so the list is redrawn even when nothing
                // changed.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Non-static inner class that reads the activity's courses and id fields directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder>
    {

        public static final int VIEW_LIST_ITEM = 0;

        private Context mContext;

        public ItemAdapter(Context context)
        {
            this.mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // getItemViewType always returns VIEW_LIST_ITEM, so the null return below is never
            // reached.
            switch (viewType)
            {

                case VIEW_LIST_ITEM:
                    return new ListViewHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.activity_course_category_item, viewGroup, false));

                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder baseViewHolder, int position)
        {
            baseViewHolder.bindView(position);
        }

        @Override
        public int getItemCount()
        {
            return courses.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return VIEW_LIST_ITEM;
        }

        /**
         * Row with tutor avatar, tagged title and lesson and enrolment counts; tapping courseView
         * opens the course.
         */
        public class ListViewHolder extends BaseViewHolder
        {

            @BindView(R.id.view_course)
            View courseView;

            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;

            @BindView(R.id.tv_name)
            TextView nameTv;

            @BindView(R.id.tv_desc)
            TextView descTv;

            public ListViewHolder(View itemView)
            {
                super(itemView);
            }

            @Override
            public void bindView(int position)
            {
                super.bindView(position);

                // Final so the click listener below can capture it. A null entry skips binding and
                // leaves the reused holder showing its old row.
                final CourseInfo course = courses.get(position);
                if (course != null)
                {
                    // Falls back to a bundled avatar when there is no tutor or no face path.
                    // Setting the image in both branches keeps recycled rows from showing another
                    // tutor.
                    if (course.getTutor() != null && !TextUtils.isEmpty(course.getTutor().getFace()))
                    {
                        LoadImageUtil.loadStringPath(mContext, course.getTutor().getFace(), thumbIv);
                    } else
                    {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                    }

                    // The title is built as spans. An optional tag, padded with a space on each
                    // side, is drawn in white on a rounded dark background at size 12, then the
                    // name follows with a leading space. With tag "New" and name "Java" the text
                    // is " New  Java".
                    SpanUtil.SpanBuilder builder = SpanUtil.create();
                    if (!TextUtils.isEmpty(course.getTag()))
                    {
                        builder.addRoundBackColorSection(" " + course.getTag() + " " , 0xFF16524D, Color.WHITE, 3)
                                .setAbsSize(12);
                    }
                    builder.addSection(" " + course.getName());
                    nameTv.setText(builder.getSpanStrBuilder());

                    // For 12 lessons and 300 enrolments this reads 共12节 | 已有300人在学习.
                    descTv.setText("共" + course.getLesson_count() + "节" + " | " + "已有" + course.getEnroll_count() + "人在学习");

                    courseView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id()));

                            // The first label embeds the category id, so each category's clicks
                            // are counted under their own event name.
                            Stat.event(mContext, "更多课程[" + id + "]", "更多课程[" + course.getId() + "]");

                            // Only the video category also sends the eventUmeng call; other ids
                            // log just the event above.
                            if (id == MORE_COURSE_VIDEO)
                            {
                                Stat.eventUmeng(mContext, "more_video_course", "id", course.getId() + "");
                            }
                        }
                    });
                }
            }
        }

    }
}

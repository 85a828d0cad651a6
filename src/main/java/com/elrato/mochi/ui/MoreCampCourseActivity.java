/*
 * Shows a list of camp courses as cards, with pull-to-refresh and load-more paging. onCreate reads
 * the list id and title from the intent, builds the views, then shows a progress dialog and
 * fetches the first page. Both gestures go through request, which reuses one HomeMoreCourseRequest
 * and rebuilds its page position from mLoadedPages. Its callback replaces or extends the shared
 * courses list and then notifies the adapter. The adapter and its holders read that outer list
 * directly, so each change to it needs a following notifyDataSetChanged.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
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
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MoreCampCourseActivity extends BaseActivity
{
    private NoneView mEmptyView;

    private RefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private ItemAdapter mAdapter;

    private String title;

    /**
     * Backing list for the adapter. A refresh swaps in a new list instead of clearing this one,
     * and load-more appends to it. It starts empty, so the adapter has a size before the first
     * response.
     */
    private List<CourseInfo> courses = new ArrayList<>();

    private MyProgressDialog mProgressDialog;

    /**
     * List id sent with every request; it is 0 when the intent has no "id" extra.
     */
    private int id;

    /**
     * Created lazily on the first request and reused afterwards, which is why its page position is
     * reset on each call.
     */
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

        // The default heading is used only when the extra is null; an empty string is kept as it
        // is.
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

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xff9b9b9b);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refreshData()
    {
        // The dialog exists only for the initial load; later refreshes use the layout's own
        // indicator. Both callbacks dismiss it if it is still showing.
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

        // The page position is rebuilt on every call rather than kept from the last one. Load-more
        // resets and then advances mLoadedPages + 1 times: with mLoadedPages 0 it calls nextPage
        // once, and with 2 it calls it three times. mLoadedPages only grows on success, so a
        // failed load-more asks for the same page again.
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

        // Callbacks arrive later; isRefresh is captured so each response knows which gesture it
        // answers.
        getSpiceManager().execute(mRequest, new RequestListener<HomeMoreCourseRequest.Response>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                if (mProgressDialog != null && mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }

                // Both indicators are finished whichever one started, so neither keeps spinning.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Only a failed refresh replaces the list with the network error view; a failed
                // load-more keeps the rows already shown.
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

                // Success needs a non-null response that reports success and carries data. The
                // course list inside may still be null or empty.
                boolean success = false;
                if (response != null && response.isSuccess() && response.getData() != null)
                {
                    success = true;
                }

                // The list is made visible on any response, even an unsuccessful or empty one,
                // which undoes an earlier failure's empty view.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                if (success)
                {
                    if (isRefresh)
                    {
                        // A new list replaces the old one and the page count restarts, so rows
                        // from earlier pages disappear.
                        courses = new ArrayList<>();
                        mLoadedPages = 0;
                    } else
                    {
                        mLoadedPages++;
                    }

                    // An empty or missing page leaves courses unchanged but still counts as loaded
                    // in mLoadedPages.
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

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inner, non-static adapter: it reads the activity's courses field directly, so replacing that
     * field is enough for it to see new data.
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
            // reached by this adapter.
            switch (viewType)
            {
                case VIEW_LIST_ITEM:
                    return new CampViewHolder(LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.adapter_home_camp, viewGroup, false));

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
            return courses != null ? courses.size() : 0;
        }

        @Override
        public int getItemViewType(int position)
        {
            return VIEW_LIST_ITEM;
        }

        public class CampViewHolder extends BaseViewHolder
        {
            @BindView(R.id.ll_item)
            View itemView;

            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;

            @BindView(R.id.tv_title)
            TextView titleTv;

            @BindView(R.id.tv_time)
            TextView timeTv;

            @BindView(R.id.tv_number)
            TextView numberTv;

            @BindView(R.id.view_line)
            View lineView;

            public CampViewHolder(View itemView)
            {
                // The bound fields are used right after super returns, so the views must already
                // be bound by then.
                super(itemView);

                // The image height keeps a 750:360 ratio to the screen width. For example, a 1080
                // px wide screen gives 1080 / 750 * 360 = 518.4, truncated to 518.
                int width = ScreenUtil.getScreenWidth(mContext);
                int height = (int) (width / 750.f * 360f);

                // These are LinearLayout params, so thumbIv's parent is expected to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                thumbIv.setLayoutParams(params);

                // Here itemView is the constructor parameter, which shadows the bound field. The
                // 15 dp side margins therefore go on the inflated root view.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.leftMargin = (int) Dip2Px.dp2px( 15);
                params1.rightMargin = (int) Dip2Px.dp2px( 15);
                itemView.setLayoutParams(params1);
            }

            @Override
            public void bindView(int position)
            {
                super.bindView(position);

                // A null entry skips all binding, so the reused holder keeps whatever it showed
                // before.
                CourseInfo courseInfo = courses.get(position);
                if (courseInfo != null)
                {
                    titleTv.setText(courseInfo.getName());

                    // The time is in seconds and is multiplied by 1000 for Date, then formatted as
                    // year-month-day in the device locale. Zero or a negative value shows the
                    // ended text instead.
                    if (courseInfo.getTime() > 0)
                    {
                        timeTv.setVisibility(View.VISIBLE);
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        timeTv.setText("开课时间：" + f.format(new Date(courseInfo.getTime() * 1000L)));
                    } else
                    {
                        timeTv.setText("课程已结束");
                        timeTv.setVisibility(View.VISIBLE);
                    }

                    Glide.with(mContext).load(courseInfo.getImage()).into(thumbIv);

                    if (courseInfo.getTotal_count() > 0)
                    {
                        SpanUtil.SpanBuilder builder = SpanUtil.create();
                        builder.addSection("剩余名额：");
                        builder.addAbsSizeSection("" + courseInfo.getTotal_count(), 18);
                        // The bold span starts at index 5, the length of the five-character label,
                        // so only the number is bold. A count of 12 gives a 7-character string
                        // with characters 5 to 7 bold.
                        builder.setStyle(Typeface.BOLD, 5, builder.getSpanStrBuilder().length());
                        numberTv.setText(builder.getSpanStrBuilder());
                    } else
                    {
                        numberTv.setText("名额已满");
                    }

                    // A new listener is set on each bind, so the click always refers to the course
                    // of this row.
                    itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (courseInfo != null)
                            {
                                startActivity(IntentFactory.createCourseInfo(mContext, courseInfo.getId(), courseInfo.getType(), courseInfo.getClass_id()));

                                Stat.event(mContext, "更多名师大课", "更多名师大课[" + courseInfo.getId() + "]");

                                Stat.eventUmeng(mContext, "more_camp", "id", courseInfo.getId() + "");
                            }
                        }
                    });
                }
            }
        }
    }

}

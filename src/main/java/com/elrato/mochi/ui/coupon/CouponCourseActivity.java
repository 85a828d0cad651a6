/*
 * Shows a paged list of courses for the coupon id passed in the intent. Pull-to-refresh and
 * load-more both go through request, which sends that id on one shared paging request. Its
 * callbacks replace or extend the courses list, switch between the empty view and the list, and
 * notify the adapter. The inner adapter and row holder read the same courses field directly, so
 * rows always bind from the list it points to at that moment. Tapping a row opens the course
 * details and logs two statistics events.
 */
package com.elrato.mochi.ui.coupon;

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
import com.elrato.mochi.model.Coupon;
import com.elrato.mochi.network.course.CouponCourseRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponCourseActivity extends BaseActivity {
    private NoneView mEmptyView;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private ItemAdapter mAdapter;
    private CouponCourseRequest mRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页
    private List<Coupon>courses=new ArrayList<>();
    private MyProgressDialog mProgressDialog;
    private int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_course);
        setTitle("报名课程");
        // Defaults to 0 when the intent carries no id; the value is sent with every page request.
        id=getIntent().getIntExtra("id",0);
        initView();
        // The first load shows a blocking progress dialog, which only the request callbacks
        // dismiss.
        refreshData();
    }

    private void initView(){
        mRefreshLayout=findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                request(false);
            }
        });
        mEmptyView=findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mRecyclerView=findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refreshData(){
        // Pull-to-refresh calls request directly and gets no dialog; only this first load shows
        // one.
        mProgressDialog=new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }
    /**
     * A refresh resets paging and later replaces the list; a load-more moves to the next page,
     * unless the previous load-more did not succeed, and appends to it. The one request object is
     * reused, so its page state carries over between calls.
     */
    private void request(final boolean isRefresh){
        if (mRequest==null){
            mRequest=new CouponCourseRequest();
        }
        if (isRefresh){
            mRequest.resetPage();
            mRetryPage = false;
        }else {
            // Example: page 3 loads, the load-more for page 4 fails and sets mRetryPage; the next
            // load-more skips nextPage, asks for page 4 again, and clears the flag.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        // Set on every call, so each page is asked for with the same coupon id.
        mRequest.setId(id);
        getSpiceManager().execute(mRequest, new RequestListener<CouponCourseRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog!=null&&mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                // Both finish calls run whichever gesture started the request, so neither
                // indicator keeps spinning.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed refresh hides the list behind the network error text, while a failed
                // load-more keeps the rows shown and only marks the page for retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(CouponCourseRequest.Response response) {
                if (mProgressDialog!=null&&mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                boolean isSuccess=(response!=null&&response.isSuccess()&&response.getData()!=null);
                // The list is shown on every success callback, even when the response reports
                // failure, so the empty view only appears after a network failure on refresh.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if(isSuccess) {
                    // A new list is assigned rather than cleared; the adapter reads the field, so
                    // it sees the new list after notifyDataSetChanged.
                    if(isRefresh) {
                        courses=new ArrayList<>();
                    }
                    // An empty or missing page adds nothing, so a refresh that returns no courses
                    // shows an empty list, not the empty view.
                    if(response.getData().getCourses()!=null&&response.getData().getCourses().size()>0) {
                        courses.addAll(response.getData().getCourses());
                    }
                }else {
                    // A failed refresh keeps the old rows even though paging was reset; a failed
                    // load-more is retried on the same page next time.
                    if (!isRefresh) mRetryPage = true;
                    if(response!=null&&!TextUtils.isEmpty(response.message)) App.getInstance().showToast(response.message);
                    else App.getInstance().showToast("加载数据失败");
                }
                // Runs for every success callback, including failed responses, so the list always
                // matches courses.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Not static, so it reads the activity's courses field and can call startActivity.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int VIEW_LIST_ITEM = 0;
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder resultViewHolder;
            View view;
            switch (viewType) {
                case VIEW_LIST_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_category_item, parent, false);
                    resultViewHolder = new ListViewHolder(view);
                    break;
                default:
                    resultViewHolder = null;
            }
            return resultViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            // Guards a null list; once the activity is created, courses is always a list, so this
            // returns 0 only for an empty list.
            return ((courses != null) ? courses.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_LIST_ITEM;
        }

        public class ListViewHolder extends BaseViewHolder {
            @BindView(R.id.view_course)
            View courseView;
            @BindView(R.id.iv_thumb)
            MCCircleImageView thumbIv;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;
            public ListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // The position indexes courses directly, so the list must not change without
                // notifyDataSetChanged; a row whose coupon or course is null sets none of its
                // views.
                final Coupon coupon=courses.get(position);
                if(coupon!=null&&coupon.getCourse()!=null) {
                    // With no tutor or an empty face path the default avatar is set, so a reused
                    // row never keeps another course's picture.
                    if(coupon.getCourse().getTutor()!=null&&!TextUtils.isEmpty(coupon.getCourse().getTutor().getFace())) {
                        LoadImageUtil.loadStringPath(mContext,coupon.getCourse().getTutor().getFace(),thumbIv);
                    }else {
                        thumbIv.setImageResource(R.drawable.icon_avatar);
                            }
                    SpanUtil.SpanBuilder builder=SpanUtil.create();
                    if(!TextUtils.isEmpty(coupon.getCourse().getTag())) {
                        // The tag is padded by one space each side and drawn as a rounded badge at
                        // 12 size; for tag "A" and name "B" the text is the badge " A " followed
                        // by " B".
                        builder.addRoundBackColorSection(" "+coupon.getCourse().getTag()+" ",0xff16524d,Color.WHITE,3).setAbsSize(12);
                            }
                    builder.addSection(" "+coupon.getCourse().getName());
                    nameTv.setText(builder.getSpanStrBuilder());
                    // For 12 lessons and 300 enrolled this reads "共12节 | 已有300人在学习".
                    descTv.setText("共"+coupon.getCourse().getLesson_count()+"节 | 已有"+coupon.getCourse().getEnroll_count()+"人在学习");
                    courseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The course is checked again at click time; a type of 9 is not opened
                            // and shows the invalid course toast instead.
                            if(coupon.getCourse()!=null&&coupon.getCourse().getType()!=9) {
                                startActivity(IntentFactory.createCourseInfo(mContext,coupon.getCourse().getId(),coupon.getCourse().getType(),coupon.getCourse().getClass_id()));
                                // Both statistics events are recorded only after the details
                                // screen is started, never for the invalid case.
                                Stat.event(CouponCourseActivity.this, "优惠券中心课程", "选择课程");
                                Stat.eventUmeng(CouponCourseActivity.this, "coupon_center_course_click", "id", coupon.getCourse().getId() + "");
                            } else {
                                App.getInstance().showToast("无效课程");
                            }

                            }
                    });
                }
            }
        }
    }
}

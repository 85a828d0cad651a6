/*
 * Shows a pull-to-refresh, paged list of live sessions, each row giving day, month, weekday, time,
 * name, description and a status button that sends a subscribe request. onCreate shows a progress
 * dialog and loads the first page; pull-down and load-more both go through request, which shares
 * one request object and a retry flag across calls. Its callbacks swap between the list and an
 * empty view and rebuild the shared list. The adapter and holder read that list directly and call
 * back into refreshBtn and requestSubscribe. After a successful subscribe the clicked item's
 * status and button are updated in place.
 */
package com.elrato.mochi.ui.live;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.elrato.mochi.model.LiveInfo;
import com.elrato.mochi.network.live.LiveListRequest;
import com.elrato.mochi.network.live.SubscribeLiveRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.SpanUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class LiveListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;

    private LiveListRequest mRequest;
    /**
     * Set only when a load-more fails, so the next load-more resends the same page instead of
     * skipping it.
     */
    private boolean mRetryPage;
    /**
     * Read directly by the inner adapter; a refresh replaces it rather than clearing it, which
     * works because getItemCount reads this field on every call.
     */
    private List<LiveInfo> list = new ArrayList<>();
    private ItemAdapter mAdapter;

    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        setTitle("直播列表");
        initView();
        refreshData();
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down restarts from the first page, while load-more (next listener) asks for the
        // following page.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(false);
            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9b9b9b);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refreshData() {
        // A new dialog is created on each call and the field is overwritten, so the callbacks
        // dismiss whichever dialog the field holds when they run.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }

    /**
     * One request object is shared by refresh and load-more, so its page state carries over
     * between calls: a refresh resets it to the first page and a load-more advances it before
     * sending, unless the previous load-more failed, in which case the same page is asked again.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new LiveListRequest();
        }
        if (isRefresh) {
            mRequest.resetPage();
        } else if (!mRetryPage) {
            mRequest.nextPage();
        }
        // Cleared before sending so only this request's failure callback can set it again.
        mRetryPage = false;
        getSpiceManager().execute(mRequest, new RequestListener<LiveListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                // Both indicators are finished because the same callback serves refresh and
                // load-more.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Example: a load-more for page 3 fails, so the flag becomes true; the next
                // load-more skips nextPage and sends page 3 again. A failed refresh leaves it
                // false.
                mRetryPage = !isRefresh;
                // Only a failed refresh hides the list; a failed load-more keeps the rows already
                // shown.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(LiveListRequest.Response response) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Requires a response, its success flag and a data object; otherwise a message is
                // toasted and the list is left unchanged.
                boolean isOK = response != null && response.isSuccess() && response.getData() != null;
                // Shown by default; an empty first page below makes the empty view visible again
                // over the list.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (isOK) {
                    if (isRefresh) {
                        list = new ArrayList<>();
                    }
                    if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                        list.addAll(response.getData().getList());
                    } else if (isRefresh) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Called on every success path, including failures reported by the server, where
                // it just redraws the unchanged list.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps the four known statuses to button text, colours, border and icon, and only the ended
     * status disables the button. A status outside these cases leaves the view as it was.
     */
    private void refreshBtn(LiveInfo liveInfo, RTextView rTextView) {
        switch (liveInfo.getStatus()) {
            case LiveInfo.STATUS_DEFAULT:
                rTextView.setText(" 开播提醒");
                rTextView.setEnabled(true);
                rTextView.setTextColor(0xfffd8107);
                rTextView.setStateBackgroundColor(Color.WHITE, Color.WHITE, Color.WHITE);
                rTextView.setBorderWidth(1, 1, 1);
                rTextView.setBorderColor(0xfffd8107, 0xfffd8107, 0xfffd8107);
                rTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_live_remind, 0, 0, 0);
                break;
            case LiveInfo.STATUS_SUBSCRIBE:
                rTextView.setText("进群看直播");
                rTextView.setEnabled(true);
                rTextView.setTextColor(Color.WHITE);
                rTextView.setStateBackgroundColor(0xfffd8107, 0xfffd8107, 0xfffd8107);
                rTextView.setBorderWidth(0, 0, 0);
                rTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case LiveInfo.STATUS_LIVING:
                rTextView.setText(" 正在直播中");
                rTextView.setEnabled(true);
                rTextView.setTextColor(Color.WHITE);
                rTextView.setStateBackgroundColor(0xfff81d40, 0xfff81d40, 0xfff81d40);
                rTextView.setBorderWidth(0, 0, 0);
                rTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_living, 0, 0, 0);
                break;
            case LiveInfo.STATUS_END:
                rTextView.setText("直播已结束");
                rTextView.setEnabled(false);
                rTextView.setTextColor(Color.WHITE);
                rTextView.setStateBackgroundColor(0xffa0a0aa, 0xffa0a0aa, 0xffa0a0aa);
                rTextView.setBorderWidth(0, 0, 0);
                rTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }

    private void requestSubscribe(final LiveInfo liveInfo, final RTextView rTextView) {
        SubscribeLiveRequest request = new SubscribeLiveRequest();
        request.setId(liveInfo.getId());
        // Subscribe is true for the default, subscribed and living statuses and false otherwise,
        // for example for the ended status.
        boolean subscribe = liveInfo.getStatus() == LiveInfo.STATUS_DEFAULT || liveInfo.getStatus() == LiveInfo.STATUS_LIVING || liveInfo.getStatus() == LiveInfo.STATUS_SUBSCRIBE;
        request.setSubscribe(subscribe);
        // Replaces any earlier dialog reference, as in refreshData.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        getSpiceManager().execute(request, new RequestListener<SubscribeLiveRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                App.getInstance().showToast("网络不给力");
            }

            @Override
            public void onRequestSuccess(SubscribeLiveRequest.Response response) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                boolean isOK = response != null && response.isSuccess();
                if (isOK) {
                    // Only the default status changes, to subscribed; every other case sets the
                    // status it already had.
                    switch (liveInfo.getStatus()) {
                        case LiveInfo.STATUS_DEFAULT:
                            liveInfo.setStatus(LiveInfo.STATUS_SUBSCRIBE);
                            break;
                        case LiveInfo.STATUS_SUBSCRIBE:
                            liveInfo.setStatus(LiveInfo.STATUS_SUBSCRIBE);
                            break;
                        case LiveInfo.STATUS_LIVING:
                            liveInfo.setStatus(LiveInfo.STATUS_LIVING);
                            break;
                        case LiveInfo.STATUS_END:
                            liveInfo.setStatus(LiveInfo.STATUS_END);
                            break;
                    }
                    // Redraws the button that was clicked, which belongs to the holder that bound
                    // this item.
                    refreshBtn(liveInfo, rTextView);
                    // A server-supplied note runs its own action; an exception from it is logged
                    // and swallowed so the callback completes. Without a note a local confirmation
                    // dialog is shown.
                    if (response.getData() != null && response.getData().getLive() != null && response.getData().getLive().getSystem_note() != null) {
                        try {
                            response.getData().getLive().getSystem_note().runAction(LiveListActivity.this, true, false);
                        } catch (Exception e) {
                            ErrorReporter.log(e);
                        }
                    } else {
                        // The dialog cannot be cancelled by back or outside touches; its OK button
                        // only closes it.
                        new AlertDialog.Builder(LiveListActivity.this).setCancelable(false).setTitle("提示").setMessage("您已成功订阅" + liveInfo.getName() + "，请注意开播通知").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                    }
                } else {
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("订阅失败");
                    }
                }
            }
        });
    }

    /**
     * Non-static so it and its holder can read the activity's list and call refreshBtn and
     * requestSubscribe.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private Context mContext;
        public static final int VIEW_LIST_ITEM = 0;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType returns VIEW_LIST_ITEM for every position, so this case is the one
            // taken and the null below is not reached.
            switch (viewType) {
                case VIEW_LIST_ITEM:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_live_list_item, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_LIST_ITEM;
        }

        public class ListViewHolder extends BaseViewHolder {
            @BindView(R.id.tv_date)
            TextView dateTv;
            @BindView(R.id.tv_time)
            TextView timeTv;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_desc)
            TextView descTv;
            @BindView(R.id.rtv_subscribe)
            RTextView subscribeTv;

            /**
             * Indexed by DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 and Saturday as
             * 7.
             */
            private final String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

            public ListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                final LiveInfo liveInfo = list.get(position);
                // A null entry skips all binding, leaving whatever the recycled views last showed.
                if (liveInfo != null) {
                    SpanUtil.SpanBuilder builder = SpanUtil.create();
                    builder.addSection(liveInfo.getName() + " ");
                    if (liveInfo.isIs_hot()) {
                        builder.addImage(mContext, R.mipmap.ic_fire);
                    }
                    nameTv.setText(builder.getSpanStrBuilder());
                    descTv.setText(liveInfo.getDesc());
                    // time is in seconds
                    Date date = new Date(liveInfo.getTime() * 1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String day = "";
                    String month = "";
                    String week = "";
                    // Day, month and weekday use the device's default time zone, as does the HH:mm
                    // formatter.
                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(date);
                    day += calendar.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based. Example: MONTH 2 gives "3月", and DAY_OF_WEEK 5
                    // gives weeks[4] "星期四".
                    month += calendar.get(Calendar.MONTH) + 1;
                    month += "月";
                    week = weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                    SpanUtil.SpanBuilder dateSpanBuilder = SpanUtil.create();
                    // The day number is drawn at absolute size 24, followed by the month, then the
                    // weekday on a second line.
                    dateSpanBuilder.addAbsSizeSection(day, 24);
                    dateSpanBuilder.addSection("  " + month + "\n" + week);
                    dateTv.setText(dateSpanBuilder.getSpanStrBuilder());
                    timeTv.setText(sdf.format(date));
                    // Ended items grey out the date and name to match the disabled grey button.
                    if (liveInfo.getStatus() == LiveInfo.STATUS_END) {
                        dateTv.setTextColor(0xffa0a0aa);
                        nameTv.setTextColor(0xffa0a0aa);
                    } else {
                        dateTv.setTextColor(0xff060606);
                        nameTv.setTextColor(0xff000000);
                    }

                    refreshBtn(liveInfo, subscribeTv);
                    // Replaced on every bind so a recycled holder subscribes the item it now
                    // shows, not an earlier one.
                    subscribeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestSubscribe(liveInfo, subscribeTv);
                        }
                    });
                }
            }
        }
    }
}

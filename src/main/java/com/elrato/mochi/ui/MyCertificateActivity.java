/*
 * Shows the user's certificates in a paged, pull-to-refresh list split into two tabs, and lets the
 * user claim a certificate by tapping its banner. Tab changes and the empty view's retry button go
 * through refreshData, which shows a progress dialog and asks for the first page; pull and
 * load-more gestures call request directly. Each response is merged into the shared courses list,
 * which the inner adapter reads for its item count and rows. A claim sends its own request, and
 * its outcome either shows a poster dialog and marks the row claimed, or offers a rating screen
 * whose OK result under request code 1 reloads the list.
 */
package com.elrato.mochi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.Certificate;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.course.GetCertificateRequest;
import com.elrato.mochi.network.course.MyCertificateRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class MyCertificateActivity  extends BaseActivity {

    private ArrayList<CustomTabEntity> mTabEntities;
    private CommonTabLayout tabLayout;
    private RefreshLayout mRefreshLayout;
    private ItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private MyProgressDialog mProgressDialog;
    private MyCertificateRequest mRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页
    private NoneView mEmptyView;

    /**
     * Index of the selected tab. It is sent as the request type and is compared in the success
     * callback against the tab captured when the request was sent.
     */
    private int currentTab;
    /**
     * Tab entities are built in this order, so tab position i maps to tabs[i], which is also used
     * as the event label on selection.
     */
    private String[] tabs = new String[] {"训练营", "公开课"};
    /**
     * Kept in a field so that the close button's listener, created before the dialog exists, can
     * cancel it later.
     */
    private MyCustomDialog posterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certificate);
        setTitle("我的证书");
        // initView must run before refreshData, because the request callbacks use mRefreshLayout,
        // mEmptyView, mRecyclerView and mAdapter.
        initView();
        refreshData();
    }

    /**
     * Backing list for the adapter. A refresh replaces it with a new list, and a load-more appends
     * to it. It starts empty, so the adapter reports zero rows until the first response.
     */
    private List<Certificate> courses = new ArrayList<>();

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // A pull-down resets paging to the first page. The load-more listener below moves to the
        // next page, or repeats the last one if it failed.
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
        mEmptyView = findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty_certificate);
        mEmptyView.setTextColor(0xFF4A4A4A);
        mEmptyView.setText("您还未获取任何证书\n  加油学习吧！");
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);


        mTabEntities = new ArrayList<>();
        if (tabs != null){
            for (int i=0; i<tabs.length; i++){
                if (tabs[i] != null){

                    mTabEntities.add(new TabEntity(tabs[i]));
                }
            }
        }
        // Tab data is set before the current tab is selected. currentTab starts at 0, so the first
        // label is shown as selected.
        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(currentTab);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both selecting and reselecting a tab store the position and reload the first
                // page. Only a new selection is logged, with that tab's label.
                currentTab = position;
                refreshData();
                Stat.event(MyCertificateActivity.this,"我的证书", tabs[position]);

            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
                refreshData();
            }
        });

    }


    /**
     * 刷新证书列表
     */
    private void refreshData(){
        // Any dialog still showing is dismissed before the field is replaced, because the
        // callbacks dismiss the dialog only through this field.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        request(true);
    }

    /**
     * One request object is reused so its paging state survives between calls. A refresh resets it
     * to the first page, and a load-more advances it before sending unless the previous load-more
     * did not succeed.
     */
    private void request(final boolean isRefresh){
        if (mRequest == null){
            mRequest = new MyCertificateRequest();
        }
        if (isRefresh){
            mRequest.resetPage();
            mRetryPage = false;
        }else {
            // Example: after a failed load-more the flag is true, so the next load-more skips
            // nextPage and sends the same page again. It then clears the flag, so the load-more
            // after that advances normally.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        mRequest.setType(currentTab);
        // Copied into a final local so that the success callback can tell whether the user
        // switched tabs while this request was in flight.
        final int requestTab = currentTab;

        getSpiceManager().execute(mRequest, new RequestListener<MyCertificateRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both finish calls run whatever kind of request this was, so neither the refresh
                // header nor the load-more footer keeps spinning.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failed refresh hides the list and shows the empty view with a network message
                // and a retry button that goes back through refreshData. A failed load-more keeps
                // the current rows and only marks the page for retry.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                    mEmptyView.setButtonVisible(View.VISIBLE);
                    mEmptyView.setOnButtonClickedListener("重试", new NoneView.OnButtonClickedListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData();
                        }
                    });
                } else {
                    mRetryPage = true;
                }
            }

            @Override
            public void onRequestSuccess(MyCertificateRequest.Response response) {
                // A response for a tab that is no longer selected is dropped before it touches any
                // view, so it cannot overwrite the newer tab's rows. The newer request dismisses
                // the dialog and stops the indicators itself.
                if (requestTab != currentTab) {
                    return;
                }

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // hasData needs a non-null response, a success flag and a data object. A response
                // whose certificate list is empty still counts as data.
                boolean hasData = response != null && response.isSuccess() && response.getData() != null;
                // The list is shown first. The empty-certificate branch below hides it again, but
                // only for a refresh.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyView.setButtonVisible(View.GONE);
                if (hasData){
                    if (isRefresh) {
                        // A refresh swaps in a new list rather than clearing the old one. The
                        // adapter reads the courses field on every call, so it picks up the new
                        // list.
                        courses  = new ArrayList<>();
                    }
                    if (response.getData().getCertificates() != null && response.getData().getCertificates().size() > 0) {
                        courses.addAll(response.getData().getCertificates());
                    } else {
                        // An empty page on load-more leaves the existing rows in place. Only an
                        // empty first page shows the empty view.
                        if (isRefresh) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setText("您还未获取任何证书\n  加油学习吧！");
                        }
                    }

                }else {
                    // A server-side failure on load-more is retried like a network failure. On a
                    // refresh the previous rows stay and only a toast explains the failure.
                    if (!isRefresh) mRetryPage = true;
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // The whole list is notified in every branch, since a refresh may have replaced
                // all rows.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        /**
         * getItemViewType always returns this value, so every row is inflated from the item layout
         * as a ListViewHolder.
         */
        public static final int VIEW_LIST_ITEM = 0;

        @Override
        public int getItemViewType(int position) {
            return VIEW_LIST_ITEM;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_LIST_ITEM:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_certificate_item, parent, false));
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            // Binding is left to the holder, which reads courses at the given position.
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Its fields are filled by the companion ViewBinding class in the same package through
         * these ids, which is why they are not private.
         */
        public class ListViewHolder extends BaseViewHolder {

            @BindView(R.id.tv_get)
            TextView getTv;

            @BindView(R.id.tv_name)
            TextView nameTv;

            @BindView(R.id.view_banner)
            View bannerView;

            @BindView(R.id.iv_banner)
            ImageView bannerIv;

            public ListViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int pos) {
                super.bindView(pos);
                Certificate certificate = courses.get(pos);
                if (certificate != null) {
                    // Image loading is skipped when the URL is empty, and the ImageView is left as
                    // it is.
                    if (!TextUtils.isEmpty(certificate.getImage())) {
                        LoadImageUtil.loadStringPath(mContext, certificate.getImage(), bannerIv);
                    }
                    nameTv.setText(certificate.getName());

                    // The claim label shows only for certificates not yet received. getCertificate
                    // sets this flag after a successful claim, so the label disappears on the next
                    // bind.
                    getTv.setVisibility(certificate.isIs_get() ? View.GONE : View.VISIBLE);

                    // Tapping the banner sends a claim whatever the received flag is, and the
                    // server response decides what follows.
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getCertificate(certificate);
                        }
                    });
                }
            }
        }
    }

    /**
     * Claims a certificate by sending its id, course id and class id. Success shows the returned
     * poster and marks the row received. Code -1 with data asks for a course rating first. Any
     * other response shows the server message or a fallback text, and logs it as an event.
     */
    private void getCertificate(final Certificate certificate){
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        Stat.event(MyCertificateActivity.this, "我的证书", "点击领取");
        GetCertificateRequest request = new GetCertificateRequest();
        request.setId(certificate.getId());
        request.setCourseId(certificate.getCourse_id());
        request.setClassId(certificate.getClass_id());
        getSpiceManager().execute(request, new RequestListener<GetCertificateRequest.Response>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                App.getInstance().showToast("网络不给力");
                // A network failure leaves the row unchanged, so the user can tap the banner
                // again.
                Stat.event(MyCertificateActivity.this, "我的证书", "网络不给力");
            }

            @Override
            public void onRequestSuccess(GetCertificateRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (response != null) {
                    if (response.isSuccess() && response.getData() != null) {
                        showPoster(response.getData().getPoster());

                        // The flag is set on the same Certificate object held in courses, so
                        // notifying the adapter hides its claim label without a reload.
                        certificate.setIs_get(true);
                        mAdapter.notifyDataSetChanged();
                    } else if (response.code == -1 && response.getData() != null) {
                        Stat.event(MyCertificateActivity.this, "我的证书", "去评价");
                        new AlertDialog.Builder(MyCertificateActivity.this)
                                .setCancelable(false)
                                .setTitle("提示")
                                .setMessage(!TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : "完成评价可获得该课程结业证书")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Stat.event(MyCertificateActivity.this, "我的证书", "点去评价确定");
                                    }
                                }).setPositiveButton("去填写", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Request code 1 pairs this launch with onActivityResult,
                                        // which reloads the list when the rating screen returns
                                        // RESULT_OK. The lesson id is turned into a String by
                                        // joining it to an empty string.
                                        startActivityForResult(IntentFactory.createOpenCourseScore(MyCertificateActivity.this,
                                                "" + response.getData().getLesson_id(),
                                                0,
                                                ""), 1);
                                        Stat.event(MyCertificateActivity.this, "我的证书", "点去填写");
                                    }

                                })
                                .show();
                    } else {
                        // A non-empty server message is both shown and used as the event label, so
                        // each distinct message is recorded separately.
                        if (!TextUtils.isEmpty(response.message)) {
                            App.getInstance().showToast(response.message);
                            Stat.event(MyCertificateActivity.this, "我的证书", response.message);
                        } else {
                            App.getInstance().showToast("领取失败");
                            Stat.event(MyCertificateActivity.this, "我的证书", "领取失败");
                        }
                    }
                } else {
                    // A null response gets its own fallback toast and, unlike the other failures,
                    // logs no event.
                    App.getInstance().showToast("获取失败");
                }
            }
        });
    }

    /**
     * Builds the poster dialog from an inflated layout. The close button cancels it, the image
     * shows the poster URL, and a long press asks for storage write permission before downloading
     * the poster.
     */
    private void showPoster(final String poster) {
        Stat.event(MyCertificateActivity.this, "我的证书", "显示证书");
        View view = View.inflate(this, R.layout.dialog_certificate_poster, null);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // posterDialog is assigned further down in this method, before show, so it is set
                // by the time this button can be tapped.
                posterDialog.cancel();
            }
        });
        ImageView posterImage = view.findViewById(R.id.iv_poster);

        LoadImageUtil.loadStringPath(this, poster, posterImage);

        posterImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Stat.event(MyCertificateActivity.this, "我的证书", "长按保存证书");
                // The permission result arrives asynchronously. If it is granted, the poster is
                // downloaded when its URL is non-empty; if it is denied, a prompt points the user
                // to the settings screen.
                new RxPermissions(MyCertificateActivity.this)
                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(b -> {
                            if (b) {
                                //判断是否有读写存储卡权限
                                if (!TextUtils.isEmpty(poster))
                                    DownLoadDictionaryUtils.load(MyCertificateActivity.this, poster, "", "");
                            } else {
                                //未获得存储卡读写权限 展示去设置界面
                                showPermissionSettingsDialog("读写存储卡", "下载大图到存储卡需要读写存储卡权限");
                            }
                        });
                // Returning false leaves the long press unconsumed, so other handlers can still
                // see it.
                return false;
            }
        });

        // The dialog width is 85% of the screen width, truncated to an int. For example, a screen
        // 1080 px wide gives 1080 × 0.85 = 918 px.
        posterDialog = new MyCustomDialog(this,
                (int) (ScreenUtil.getScreenWidth(this) * 0.85F),
                0, view, R.style.dialog);
        Window window = posterDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        // The dialog cannot be cancelled with back or an outside touch, so the close button is how
        // the user leaves it.
        posterDialog.setCancelable(false);
        posterDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the rating screen under request code 1 reloads the list. The super
        // call still runs for every result.
        if (resultCode == RESULT_OK && requestCode == 1) {
            refreshData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

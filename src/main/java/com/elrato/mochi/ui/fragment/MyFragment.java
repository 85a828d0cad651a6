/*
 * Shows the user's profile page as a two-row RecyclerView inside a pull-to-refresh layout: a
 * header with avatar, name, id and a grid of entrance shortcuts, and a row that embeds a ListView
 * of the user's courses. Pull-down, pull-up, the more button, PersonEvent posts and the host's
 * refresh() all go through request(), which reuses one MyRequest. Its callback stores user, gold
 * and contact fields on the fragment and courses in the adapter, then notifies the adapter so both
 * holders rebind from that shared state. The page also offers a logout confirmation and a contact
 * dialog that loads a QR image and can save it.
 */
package com.elrato.mochi.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.CommonTabLayout;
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
import com.elrato.mochi.event.PersonEvent;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.WeixinContact;
import com.elrato.mochi.network.camp.MyRequest;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.SetupActivity;
import com.elrato.mochi.ui.adapter.HomeVideoAdapter;
import com.elrato.mochi.ui.adapter.MyEntranceAdapter;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.feedback.FeedbackMainActivity;
import com.elrato.mochi.ui.user.CheckOutUserLoginActivity;
import com.elrato.mochi.ui.view.MyCustomDialog;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.DownLoadDictionaryUtils;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements MainActivity.MainFragmentInterface {
    /**
     * Image URL for the contact QR code, set only by a successful refresh and read by
     * showContact(), so it is null until the first page loads.
     */
    String contactQrcode;
    private User user;
    /**
     * goldNumber, goldHit and liveHit are copied from a refresh response and read by the header on
     * each bind; load-more responses never change them.
     */
    private int goldNumber;
    private String goldHit;
    private String liveHit;
    private WeixinContact weixinContact;
    private MyCustomDialog contactDialog;
    private MyProgressDialog mProgressDialog;

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private MyRequest mRequest;
    private boolean mRetryPage; // 上次加载更多未成功，下次重新请求同一页
    /**
     * Supplied by the host through setTabLayout() and may stay null; every use here checks for
     * that first.
     */
    private CommonTabLayout tabLayout;
    private Button exitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The progress dialog is dismissed in both request callbacks, so the first load has to go
        // through request().
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        request(true);

        // The view can be created again for the same fragment instance while registration lasts
        // until onDestroy, so registering is guarded to happen only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(@NonNull View view) {
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-down restarts from the first page; pull-up loads the next page through the same
        // shared request state.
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

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        exitBtn = (Button) view.findViewById(R.id.btn_exit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming logs the session out, opens the login screen and finishes the host
                // activity; cancelling does nothing.
                AlertDialog.Builder builder=new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示")
                        .setMessage("确定退出吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LocalSession.getInstance().logOut();
                                MyFragment.this.startActivity(IntentFactory.createLogin(getActivity()));
                                getActivity().finish();
                            }
                        });
                // The confirmation is skipped when the host activity is already finishing.
                if(!getActivityContext().isFinishing()) {
                    builder.show();
                }

            }
        });
    }


    /**
     * One MyRequest instance keeps the paging state across calls. A refresh resets it to the first
     * page, and load-more advances it unless the previous load-more did not succeed, so requests
     * must not be created per call.
     */
    private void request(final boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new MyRequest();
        }
        if (isRefresh) {
            mRequest.resetPage();
            // A refresh also drops any pending retry, so the first load-more after it advances
            // normally.
            mRetryPage = false;
        } else {
            // Trace: after a refresh, a load-more advances once; if it fails the flag is set, and
            // the next load-more skips nextPage() and re-sends that same page, clearing the flag
            // so a later success lets paging advance again.
            if (!mRetryPage) mRequest.nextPage();
            mRetryPage = false;
        }
        // The same request object is executed on every call; the listener captures isRefresh so
        // each callback knows which kind of call it answers.
        getSpiceManager().execute(mRequest, new RequestListener<MyRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both finish calls run for either kind of request, ending whichever indicator is
                // active.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // After a network failure the whole list, header included, stays hidden until a
                // later non-401 response shows it again; a failed load-more also marks its page
                // for retry.
                mRecyclerView.setVisibility(View.GONE);
                if (!isRefresh) mRetryPage = true;
            }

            @Override
            public void onRequestSuccess(MyRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A response counts as success only when it exists, reports success and carries
                // data; on a load-more anything else marks the page for retry, before the 401
                // check can return.
                final boolean success = (response != null && response.isSuccess() && response.getData() != null);
                if (!isRefresh && !success) mRetryPage = true;

                // A 401 stops here: the list keeps its current visibility, no toast is shown and
                // the adapter is not notified.
                if (response != null && response.code == 401) {
                    return;
                }

                mRecyclerView.setVisibility(View.VISIBLE);
                if (success) {
                    // Only a refresh replaces the header data and clears earlier courses; a
                    // load-more keeps them and only appends.
                    if (isRefresh) {
                        user = response.getData().getUser();
                        goldNumber = response.getData().getGold_number();
                        goldHit = response.getData().getGold_hint();
                        contactQrcode = response.getData().getContact_qrcode();
                        weixinContact = response.getData().getWeixinContact();
                        liveHit = response.getData().getLive_desc();
                        mAdapter.clear();

                        // Puts a dot on tab 3 when a live description is present, unless tab 2 is
                        // current; nothing happens before a tab layout has been supplied.
                        if (!TextUtils.isEmpty(liveHit) && tabLayout!=null && tabLayout.getCurrentTab()!=2) {
                            tabLayout.showDot(3);
                        }
                    }

                    // A null or empty course list adds nothing, so a refresh that returns no
                    // courses leaves the adapter empty and the course section hidden.
                    if (response.getData().getCourses() != null && response.getData().getCourses().size() > 0) {
                        mAdapter.addAll(response.getData().getCourses());
                    }
                } else {
                    // The failure toast uses the server message when it has one, otherwise a fixed
                    // load-failure text.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Runs after success and after non-401 failure alike; with the fixed two rows this
                // rebinds both holders, which rebuild their inner adapters from the current
                // fields.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Always reports exactly two rows: position 0 is the header and position 1 holds every course
     * in one ListViewHolder. Courses are not rows of this adapter; they reach the nested ListView
     * when that holder binds.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        public static final int TYPE_HEADER_VIEW = 0;
        public static final int TYPE_CONTENT_VIEW = 1;
        private List<CourseInfo> courses = new ArrayList<>();
        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeadViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_my_head, parent, false));

                case TYPE_CONTENT_VIEW:
                    return new ListViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_my_list, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bindView(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderView(position)) {
                return TYPE_HEADER_VIEW;
            }
            return TYPE_CONTENT_VIEW;
        }

        private boolean isHeaderView(int position) {
            // With a header count of 1, only position 0 is the header and position 1 is the
            // content row.
            return position < getHeaderViewCount();
        }

        protected int getHeaderViewCount() {
            return 1;
        }

        @Override
        public int getItemCount() {
            return 1 + 1;
        }

        public void clear() {
            // clear() and addAll() change the list without notifying; request() notifies once
            // after the whole response is applied.
            courses.clear();
        }

        public void addAll(List<CourseInfo> list) {
            courses.addAll(list);
        }

        public void setCourses(List<CourseInfo> courses) {
            this.courses = courses;
        }

        /**
         * Built once per inflated header; the entrance list lives as long as the holder, so
         * bindView only updates names and hints in place.
         */
        public class HeadViewHolder extends BaseViewHolder {
            @BindView(R.id.view_face) UserFaceView faceView;
            @BindView(R.id.tv_name) TextView nameTv;
            @BindView(R.id.tv_id) TextView idTv;
            @BindView(R.id.tv_empty) TextView emptyView;
            @BindView(R.id.view_feedback_line) View feedbackLine;
            @BindView(R.id.view_feedback) View feedbackView;
            @BindView(R.id.view_mycourse) View myCourseView;
            @BindView(R.id.view_about) View aboutView;
            @BindView(R.id.btn_setup) ImageButton setupBtn;
            @BindView(R.id.gv_function) GridView mGridView;

            /**
             * names and iconIds are parallel arrays: index i pairs a label with an icon, and the
             * same index drives the hint updates in bindView, the click switch and the statistics
             * label, so all of them must be reordered together.
             */
            private String[] names = {"我的课程", "我的金币", "优惠中心", "我的证书", "反馈建议", "联系客服" ,"直播信息"};
            private int[] iconIds = {R.mipmap.ic_my_course, R.mipmap.ic_my_gold, R.mipmap.ic_my_coupons,
                    R.mipmap.ic_my_certificate, R.mipmap.ic_my_feedback, R.mipmap.ic_my_contact,R.mipmap.ic_my_live};
            private MyEntranceAdapter mAdapter;
            private List<MyEntranceAdapter.Entrance> entrances = new ArrayList<>();

            public HeadViewHolder(View view) {
                super(view);
                entrances.clear();
                for (int i = 0; i < names.length; i++) {
                    MyEntranceAdapter.Entrance item = new MyEntranceAdapter.Entrance();
                    item.setIcon(iconIds[i]);
                    item.setName(names[i]);
                    entrances.add(item);
                }
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // With no user loaded yet, the avatar, name and id keep whatever they showed
                // before.
                if (MyFragment.this.user != null) {
                    faceView.setUser(MyFragment.this.user, false);
                    nameTv.setText(MyFragment.this.user.getName());
                    idTv.setText("墨池号：" + MyFragment.this.user.getId());
                }

                // Entrance 1 shows the gold count when it is positive, e.g. goldNumber 25 gives
                // "金币:25"; zero or less restores the default label. Its hint is set even when
                // null.
                if(MyFragment.this.goldNumber > 0) {
                    entrances.get(1).setName("金币:"+ MyFragment.this.goldNumber);
                } else {
                    entrances.get(1).setName("我的金币");
                }
                entrances.get(1).setHint(MyFragment.this.goldHit);

                entrances.get(6).setHint(liveHit);

                // The settings button is visible only while the session is logged in.
                if (LocalSession.getInstance().hasLogin()) {
                    setupBtn.setVisibility(View.VISIBLE);
                } else {
                    setupBtn.setVisibility(View.GONE);
                }

                // A new entrance adapter is created on every bind and filled with the same
                // entrance objects, so the updated names and hints show up.
                mAdapter = new MyEntranceAdapter(mContext);
                mGridView.setAdapter(mAdapter);
                mAdapter.addAll(entrances);

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Positions follow the names array: 0 switches the host to tab 1 and sets
                        // a white status bar, 1 to 4 and 6 open their screens, and 5 shows the
                        // contact dialog; the statistics event is logged for every tap.
                        switch (i) {
                            case 0:
                                if(tabLayout != null) {
                                    tabLayout.setCurrentTab(1);
                                    StatusBarUtil.setColor(MyFragment.this.getActivity(), Color.WHITE, 0);
                                }
                                break;

                            case 1:
                                MyFragment.this.startActivity(IntentFactory.createOpenCourseDeposit(mContext));
                                break;

                            case 2:
                                MyFragment.this.startActivity(IntentFactory.createMyCoupon(mContext));
                                break;

                            case 3:
                                MyFragment.this.startActivity(IntentFactory.createMyCertificate(mContext));
                                break;

                            case 4:
                                MyFragment.this.startActivity(new Intent(getContext(), FeedbackMainActivity.class));
                                break;

                            case 5:
                                showContact();
                                break;
                            case 6:
                                MyFragment.this.startActivity(IntentFactory.createLiveList(getContext()));
                                break;
                        }

                        Stat.event(mContext, "我的页", names[i]);
                    }
                });

                setupBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 1 marks the settings screen; the profile screen below uses
                        // 2.
                        startActivityForResult(new Intent(mContext, SetupActivity.class), 1);
                        Stat.event(mContext, "我的页", "设置");
                    }
                });

                // Avatar, name and id share one handler; these listeners are assigned again on
                // each bind, replacing the earlier ones.
                faceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserInfo();
                    }
                });

                nameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserInfo();
                    }
                });

                idTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserInfo();
                    }
                });
            }

            public void openUserInfo() {
                startActivityForResult(new Intent(mContext, CheckOutUserLoginActivity.class), 2);
                Stat.event(mContext, "我的页", "个人资料");
            }
        }

        /**
         * Holds the course section, which is shown only when the adapter has at least one course.
         */
        public class ListViewHolder extends BaseViewHolder {
            @BindView(R.id.view_course) View courseView;
            @BindView(R.id.view_list_course) ListView mListView;
            @BindView(R.id.btn_like_more) Button moreBtn;

            private HomeVideoAdapter mAdapter;

            public ListViewHolder(View view) {
                super(view);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                if (ItemAdapter.this.courses != null && ItemAdapter.this.courses.size() > 0) {
                    courseView.setVisibility(View.VISIBLE);
                    // A fresh list adapter is built on each bind with every course loaded so far,
                    // so appended pages appear after the outer adapter is notified.
                    mAdapter = new HomeVideoAdapter(mContext);
                    mAdapter.setEntrance(1);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(courses);
                } else {
                    courseView.setVisibility(View.GONE);
                }

                // The more button takes the same load-more path as pull-up, sharing its paging and
                // retry state.
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request(false);
                    }
                });
            }
        }
    }

    public void setTabLayout(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * Host-triggered reload from the first page, the same as a pull-down.
     */
    @Override
    public void refresh() {
        request(true);
    }

    private void showContact() {

        // Each call builds a new dialog and stores it in contactDialog, which the close button
        // cancels; the dialog is not cancelable, so that button is what closes it.
        View contactView = View.inflate(mContext, R.layout.dialog_contact, null);
        contactView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.cancel();
                Stat.event(mContext, "我的页联系客服", "关闭联系客服");
            }
        });

        final ImageView qrcodeIv = (ImageView) contactView.findViewById(R.id.iv_qrcode);
        // Loads contactQrcode as a bitmap, falling back to the placeholder on error; the custom
        // target sets the bitmap itself so it can resize the view first.
        Glide.with(this).asBitmap().load(contactQrcode)
                .dontAnimate()
                .error(R.drawable.placeholder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Shrink very tall QR code images so the dialog fits on screen
                        if (resource.getHeight() > 0
                                && resource.getHeight() > ScreenUtil.getScreenHeight(mContext) * 0.5f) {
                            // Example: on a screen 1920 pixels tall, a 1200-pixel bitmap exceeds
                            // 960, so the view gets match-parent width (-1) and a height of 840,
                            // which is 70% of the bitmap.
                            int width = -1;
                            int height = (int) (resource.getHeight() * 0.7f);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                            qrcodeIv.setLayoutParams(lp);
                        }
                        qrcodeIv.setImageBitmap(resource);
                    }
                });

        qrcodeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Storage permission is requested on long press; the QR image is downloaded only
                // when permission is granted and a URL is set.
                final RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                if(contactQrcode!=null && !TextUtils.isEmpty(contactQrcode)) {
                                    DownLoadDictionaryUtils.load(getActivityContext(), contactQrcode, "", "");
                                }

                                // After saving, a WeChat SDK check decides between asking whether
                                // to open WeChat and a toast telling the user to scan with WeChat.
                                final IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER",true);
                                wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
                                if(wxapi.isWXAppInstalled()){
                                    new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示")
                                            .setMessage("二维码保存成功，是否打开微信？")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            wxapi.openWXApp();
                                        }
                                    }).show();
                                } else {

                                    App.getInstance().showToast("二维码已保存，请使用微信扫一扫");
                                }

                                Stat.event(mContext, "我的页联系客服", "保存二维码");
                            } else {
                                // When permission is denied, a settings prompt is shown instead.
                                showPermissionSettingsDialog("读写存储卡", "下载大图到存储卡需要读写存储卡权限");
                                Stat.event(mContext, "我的页联系客服", "提示权限");
                            }
                        });

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The dialog width is 70% of the screen width, and the window is centred vertically.
        contactDialog = new MyCustomDialog(mContext, (int) (ScreenUtil.getScreenWidth(mContext) * 0.7f),
                0, contactView, R.style.dialog);
        contactDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        contactDialog.setCancelable(false);
        contactDialog.show();
    }

    /**
     * EventBus delivers each posted PersonEvent here by its onEvent method name, and the page
     * reloads from the first page.
     */
    public void onEvent(PersonEvent event) {
        refresh();
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

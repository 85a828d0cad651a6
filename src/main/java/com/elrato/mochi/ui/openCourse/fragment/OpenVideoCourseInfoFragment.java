/*
 * Shows the detail screen for one recorded video course and handles enrolling in it and paying for
 * it. request() fetches the course with OpenCourseInfoRequest and fills the adapter. It also
 * switches the bottom bar between a listen button and an enroll button. Enrolling opens a
 * course-choose screen under request code 2. Paying runs showBuy, then buy, then
 * CourseEnrollPayRequest, and ends in WXPayEntryActivity under request code 1. onActivityResult
 * reloads through request() after either one. courseId and utmSource must be set through their
 * setters before onCreateView, because initView and the first request() read them there.
 */
package com.elrato.mochi.ui.openCourse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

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
import com.elrato.mochi.network.course.CourseEnrollPayRequest;
import com.elrato.mochi.network.openCourse.OpenCourseInfoRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenVideoCourseInfoAdapter;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.dialog.BuyDialog;
import com.elrato.mochi.ui.view.dialog.PayResultDialog;
import com.elrato.mochi.utils.DialogUtils;
import com.elrato.mochi.utils.NumberUtils;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpenVideoCourseInfoFragment extends BaseFragment {

    /**
     * The same id is passed to WXAPIFactory.createWXAPI and to registerApp in initView. buy() then
     * asks the resulting wxApi whether the client is installed and supports payment.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private RefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;

    private OpenVideoCourseInfoAdapter mAdapter;

    private NoneView mEmptyView;

    private MyProgressDialog mProgressDialog;

    /**
     * Built on the first request() from the courseId of that moment and reused for every later
     * reload, so a setCourseId call after that does not change what is fetched.
     */
    private OpenCourseInfoRequest mRequest;

    private int courseId;

    /**
     * Hidden until a load succeeds, which makes it visible. It then shows exactly one of goBtn or
     * enrollBtn, chosen by has_pay.
     */
    private View bottomView, goBtn, enrollBtn;

    /**
     * Both are in hundredths of a yuan, because showBuy divides them by 100f for display. They are
     * overwritten only by a successful load.
     */
    private int price, goldAmount;

    /**
     * Created in initView and checked in buy() before any payment request is sent.
     */
    private IWXAPI wxApi;

    /**
     * Copied to the adapter once in initView, and read again for the lessons intent and the pay
     * request params.
     */
    private int utmSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first because request()'s listeners touch the views it looks up. The
        // dialog is shown before request() so either listener can dismiss it.
        View view = inflater.inflate(R.layout.fragment_open_video_course_info, null);
        initView(view);
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        request();
        return view;
    }

    private void initView(View view) {
        wxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);

        bottomView = view.findViewById(R.id.view_botttom);
        goBtn = view.findViewById(R.id.btn_go);
        enrollBtn = view.findViewById(R.id.btn_enroll);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Marked as no more data right away and again after every load, so pull-up never pages.
        // The load-more listener is empty to match.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新数据
                request();
                // A pull-down refresh runs the cached request without a progress dialog.
                // finishRefresh in either listener stops the spinner.
                Stat.event(mContext, "录播课详情", "下拉刷新", "id=" + courseId);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {}
        });

        mEmptyView = view.findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        mEmptyView.setText("暂无课程信息");

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决刷新闪烁
        mAdapter = new OpenVideoCourseInfoAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // The value is read only here, so a setUtmSource call after the view is built never
        // reaches the adapter.
        mAdapter.setUtmSource(utmSource);
        mAdapter.setOnScrollListener(new OpenVideoCourseInfoAdapter.OnScrollListener() {
            @Override
            public void scrollTo(int position) {
                // A position of -1 means no target. scrollToPositionWithOffset with offset 0 pins
                // the item to the top instead of only bringing it into view.
                if (position != -1) {
                    mRecyclerView.scrollToPosition(position);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        mAdapter.setOnBuylListener(new OpenVideoCourseInfoAdapter.OnBuyListener() {
            @Override
            public void onBuyClick() {
                // Request code 2 makes onActivityResult reload the course when the chooser returns
                // RESULT_OK. Unlike enrollBtn, this path does not check login first.
                startActivityForResult(IntentFactory.createOpenCourseChoose(getContext(), "" + courseId), 2);
                Stat.event(mContext, "录播课详情", "点击报名", "id=" + courseId);
            }

            @Override
            public void onCountDownFinish() {
                // The countdown can end after the fragment loses its context, and the null check
                // then skips the reload. Any exception while showing the dialog is swallowed so
                // that request() still runs.
                if (getContext() != null) {
                    try {
                        mProgressDialog = new MyProgressDialog(getContext());
                        mProgressDialog.show();
                    } catch (Exception e) {}
                    request();
                }
            }
        });

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get the login prompt instead of the lessons screen.
                // The stat event tells this case apart from a real click.
                if (!LocalSession.getInstance().hasLogin()) {
                    App.showNeedLogin(mContext);
                    Stat.event(mContext, "录播课详情", "听课提示登录", "id=" + courseId);
                } else {
                    startActivity(IntentFactory.createOpenVideoCourseLessons(getContext(), courseId, getUtmSource()));

                    Stat.event(mContext, "录播课详情", "点击听课", "id=" + courseId);
                }
            }
        });

        enrollBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LocalSession.getInstance().hasLogin()) {
                    App.showNeedLogin(mContext);
                    Stat.event(mContext, "录播课详情", "报名提示登录", "id=" + courseId);
                } else {
                    // Uses the same request code 2 as the adapter's buy click, so both paths
                    // reload the course when they finish.
                    startActivityForResult(IntentFactory.createOpenCourseChoose(getContext(), "" + courseId), 2);
                    Stat.event(mContext, "录播课详情", "点击报名", "id=" + courseId);
                }
            }
        });
    }


    /**
     * Both listeners dismiss the progress dialog and end the refresh and load-more states before
     * doing anything else. Failure swaps the list for the empty view with a network message.
     * Success always shows the list, even when the response is not usable; in that case only a
     * toast is added and the adapter keeps its previous content.
     */
    private void request() {
        if (mRequest == null) {
            mRequest = new OpenCourseInfoRequest(courseId + "");
        }
        getSpiceManager().execute(mRequest, new RequestListener<OpenCourseInfoRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setText("网络不给力");
            }

            @Override
            public void onRequestSuccess(OpenCourseInfoRequest.Response data) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishLoadMoreWithNoMoreData();

                // A response counts as usable only when it is non-null, reports isSuccess, and
                // carries a non-null data object.
                boolean success = false;
                if (data != null && data.isSuccess() && data.getData() != null) {
                    success = true;
                }

                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (success) {
                    // Cached so that showBuy can work out totals without asking the server again.
                    price = data.getData().getPrice();
                    goldAmount = data.getData().getGold_amount();
                    mAdapter.setFreeEndTime(data.getData().getFree_end_time());
                    mAdapter.setHasPay(data.getData().isHas_pay());
                    mAdapter.setTutor(data.getData().getTutor());
                    mAdapter.setCourse(data.getData().getCourse());
                    mAdapter.setNewWelfare(data.getData().getNewWelfare());
                    mAdapter.setPrice(data.getData().getPrice());
                    mAdapter.setCommentNumber(data.getData().getComment_number());

                    // The lists are cleared before they are refilled, so a reload replaces rows
                    // instead of appending them. Null or empty lists in the response leave the
                    // lists empty.
                    mAdapter.getLessons().clear();
                    mAdapter.getComments().clear();


                    // A null course brings back the empty view even though the other adapter
                    // fields were set. Otherwise the course name becomes the activity title.
                    if (data.getData().getCourse() == null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        getActivity().setTitle(data.getData().getCourse().getName());
                    }
                    if (data.getData().getLessons() != null && data.getData().getLessons().size() > 0) {
                        mAdapter.getLessons().addAll(data.getData().getLessons());
                    }
                    if (data.getData().getComments() != null && data.getData().getComments().size() > 0) {
                        mAdapter.getComments().addAll(data.getData().getComments());
                    }

                    // After a successful load the bottom bar is always shown. A paid course offers
                    // the listen button, and an unpaid course offers the enroll button.
                    if (data.getData().isHas_pay()) {
                        bottomView.setVisibility(View.VISIBLE);
                        goBtn.setVisibility(View.VISIBLE);
                        enrollBtn.setVisibility(View.GONE);
                    } else {
                        bottomView.setVisibility(View.VISIBLE);
                        goBtn.setVisibility(View.GONE);
                        enrollBtn.setVisibility(View.VISIBLE);
                    }
                    // The contact dialog appears on every successful load that carries a start
                    // message, refreshes included.
                    if (!TextUtils.isEmpty(data.getData().getCourse_start_message())) {
                        DialogUtils.showContact(getActivity(), data.getData().getContact_qrcode(), data.getData().getCourse_start_message());
                    }
                } else {
                    // The server message is preferred. The generic failure text is used only when
                    // the message is missing or empty.
                    if (data != null && !TextUtils.isEmpty(data.message)) {
                        App.getInstance().showToast(data.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }

                // One full notify covers both the refilled success case and the unchanged failure
                // case.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Must be called before onCreateView, because request() caches it into mRequest the first time
     * it runs.
     */
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * An unused new-user welfare offer replaces the list price. Example with gold: price 9900 and
     * goldAmount 3000 give a total of 99 yuan and a WeChat share of (9900-3000)/100 = 69 yuan,
     * both formatted by NumberUtils.doubleString. If goldAmount were 12000, it would be capped at
     * 9900 and the WeChat share would be 0.
     */
    private void showBuy() {
        int thisPrice = price;
        if (mAdapter.getNewWelfare() != null && !mAdapter.getNewWelfare().hasUse()) {
            thisPrice = mAdapter.getNewWelfare().getPrice();
        }

        // Only the branch with gold adds the breakdown text. In both branches, confirming goes
        // straight to buy() and cancel does nothing.
        if (goldAmount > 0) {
            BuyDialog dialog = new BuyDialog(mContext, "" + NumberUtils.doubleString(thisPrice / 100f));
            dialog.setContent("是否使用金币支付\n\n共需支付" + NumberUtils.doubleString(thisPrice / 100f) + "元" + "，微信支付" + NumberUtils.doubleString(((thisPrice - (goldAmount > thisPrice ? thisPrice : goldAmount)) / 100f)) + "元");
            dialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
                @Override
                public void onOkClick() {
                    buy();
                }

                @Override
                public void onCancelClick() {}

                @Override
                public void onProblemClick() {}
            });
            dialog.show();
        } else {
            BuyDialog dialog = new BuyDialog(mContext, "" + NumberUtils.doubleString(thisPrice / 100f));
            dialog.setOnBuyClickListener(new BuyDialog.OnBuyClickListener() {
                @Override
                public void onOkClick() {
                    buy();
                }

                @Override
                public void onCancelClick() {}

                @Override
                public void onProblemClick() {}
            });
            dialog.show();
        }
    }

    /**
     * Checks run in a fixed order: login, then whether the WeChat client is installed, then its
     * supported API level against a fixed threshold. Only when all three pass is the pay request
     * sent, and each failed check logs its own stat event.
     */
    private void buy() {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            Stat.event(mContext, "录播课详情支付", "支付登录", "id=" + courseId);
        } else {
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                Stat.event(mContext, "录播课详情支付", "请安装微信客户端", "id=" + courseId);
            } else if (!(wxApi.getWXAppSupportAPI() >= 0x22000001)) {
                Toast.makeText(mContext, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
                Stat.event(mContext, "录播课详情支付", "微信暂不支持支付", "id=" + courseId);
            } else {
                mProgressDialog = new MyProgressDialog(mContext);
                mProgressDialog.show();

                CourseEnrollPayRequest request = new CourseEnrollPayRequest();
                CourseEnrollPayRequest.Params params = new CourseEnrollPayRequest.Params();
                params.setCourseId(courseId);
                params.setUtmSource(utmSource);
                request.setParams(params);
                // The pay request goes through the App-wide spice manager, not the fragment's
                // getSpiceManager() that request() uses.
                App.getInstance().getSpiceManager().execute(request, new RequestListener<CourseEnrollPayRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        App.getInstance().showToast("支付失败");
                        Stat.event(mContext, "录播课详情支付", "支付失败，网络不给力", "id=" + courseId);
                    }

                    @Override
                    public void onRequestSuccess(CourseEnrollPayRequest.Response data) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        if (data != null) {
                            // Usable pay data opens WXPayEntryActivity under request code 1, with
                            // type 0 and the data under the openCoursePay key, so that
                            // onActivityResult can read the outcome.
                            if (data.isSuccess() && data.getData() != null) {
                                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("openCoursePay", data.getData());
                                startActivityForResult(intent, 1);
                            } else if (data.code == 1) {
                                App.getInstance().showToast("金币支付成功");
                                mProgressDialog = new MyProgressDialog(mContext);
                                mProgressDialog.show();
                                request();
                                Stat.event(mContext, "录播课详情支付", "金币支付成功", "id=" + courseId);
                            } else {
                                // Any other code shows and logs the server message as it stands.
                                App.getInstance().showToast(data.message);
                                Stat.event(mContext, "录播课详情支付", data.message, "id=" + courseId);
                            }
                        } else {
                            App.getInstance().showToast("获取支付凭证错误");
                            Stat.event(mContext, "录播课详情支付", "获取支付凭证错误", "id=" + courseId);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 comes from buy(). Only RESULT_OK is handled, and the pay_result extra is mapped
        // to a toast. A null result shows the unknown-message toast and skips the confirmation
        // dialog.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("pay_result");
                if (result == null) {
                    App.getInstance().showToast("未知消息");
                    Stat.event(mContext, "录播课详情支付", "未知消息", "id=" + courseId);
                } else {
                    switch (result) {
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

                    // The raw result string is logged, including values the switch does not
                    // recognise.
                    Stat.event(mContext, "录播课详情支付", result, "id=" + courseId);

                    // The confirmation dialog opens for any non-null result. Only its OK button
                    // reloads the course to pick up the new has_pay state.
                    PayResultDialog dialog = new PayResultDialog(mContext, "wx");
                    dialog.setOnPayClickListener(new PayResultDialog.OnPayClickListener() {
                        @Override
                        public void onOkClick() {
                            mProgressDialog = new MyProgressDialog(mContext);
                            mProgressDialog.show();
                            request();
                            Stat.event(mContext, "录播课详情支付", "点击支付完成", "id=" + courseId);
                        }

                        @Override
                        public void onCancelClick() {
                            Stat.event(mContext, "录播课详情支付", "点击支付遇到问题", "id=" + courseId);
                        }
                    });
                    dialog.show();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                mProgressDialog = new MyProgressDialog(mContext);
                mProgressDialog.show();
                request();
            }
        }
        // The super call comes after the local handling and is reached for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment that is destroyed before onCreateView ever built the
        // adapter.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    public int getUtmSource() {
        return utmSource;
    }

    /**
     * Must be set before onCreateView, because initView copies it into the adapter only once.
     */
    public void setUtmSource(int utmSource) {
        this.utmSource = utmSource;
    }

}

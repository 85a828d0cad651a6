/*
 * Shows the user's submitted feedback as a pull-to-refresh list in one tab of
 * FeedbackMainActivity. onViewCreated wires the views, the adapter and item clicks, shows a
 * progress dialog and calls load. load resets the shared FeedbackListRequest to its first page and
 * replaces the adapter's contents, while loadNextPage moves the same request forward a page and
 * appends its results. Both run through the BaseFragment spice manager, and their callbacks end
 * the pull gesture with 0 on success and 1 on failure. selected repeats the first-page load
 * whenever the tab is chosen.
 */
package com.elrato.mochi.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.model.Feedback;
import com.elrato.mochi.network.feedback.FeedbackListRequest;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class FeedbackListFragment extends BaseFragment implements FeedbackMainActivity.FeedbackMainTabListener
{

    private MyProgressDialog mProgressDialog;
    private PullToRefreshLayout mPullToRefreshLayout;
    private NoneView mEmptyView;
    private PullableListView mListView;
    private FeedbackListAdapter mAdapter;
    private FeedbackListRequest mRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullable_refresh_view);
        mEmptyView = (NoneView) view.findViewById(R.id.none_view);
        // load's callbacks overwrite this text whenever they show the empty view.
        mEmptyView.setText("无作品");
        mListView = (PullableListView) view.findViewById(R.id.list_view);
        // Pulling down restarts from the first page; pulling up at the end fetches the next page
        // into the same request.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadNextPage();
            }
        });
        mAdapter = new FeedbackListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the adapter directly, and only the item's id goes to the
                // detail screen, under the extra key "id".
                Feedback feedback = mAdapter.getItem(i);
                if (feedback != null) {
                    Intent intent = new Intent(getContext(), FeedbackDetailActivity.class);
                    intent.putExtra("id", feedback.getId());
                    startActivity(intent);
                }
            }
        });
        // The dialog shown here is dismissed by whichever callback of the first load runs.
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();

        load();
        super.onViewCreated(view, savedInstanceState);
    }

    private void load() {
        // The request is created once and reused, so its page state carries over between load and
        // loadNextPage. loadNextPage therefore needs load to have run first.
        if (mRequest == null) {
            mRequest = new FeedbackListRequest();
        }
        // Resetting the page makes every refresh start paging again from the beginning.
        mRequest.resetPage();

        getSpiceManager().execute(mRequest, new RequestListener<FeedbackListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // On failure the list is hidden and the error text shown, even if earlier pages
                // had loaded.
                mPullToRefreshLayout.refreshFinish(1);

                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mEmptyView.setText("抱歉, 加载数据失败");
            }

            @Override
            public void onRequestSuccess(FeedbackListRequest.Response response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mPullToRefreshLayout.refreshFinish(0);

                // hasData checks only the response and its data object. A null or empty feedback
                // list still shows the list view, with no rows, rather than the empty view.
                boolean hasData = (response != null && response.getData() != null);

                // Clearing before adding makes a refresh replace the rows instead of appending to
                // them.
                mAdapter.clear();

                if (hasData) {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    if (response.getData().getFeedbacks() != null) {
                        for (Feedback feedback : response.getData().getFeedbacks()) {
                            // Null entries in the page are skipped, so the row count can be
                            // smaller than the list size.
                            if (feedback != null) {
                                mAdapter.add(feedback);
                            }
                        }
                    }
                } else {   //empty
                    // Reached only when the response or its data is null.
                    mEmptyView.setText("无反馈");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }

            }
        });
    }

    private void loadNextPage() {
        // The page is advanced before sending, and a failed request does not step it back, so the
        // next pull-up asks for the page after the failed one.
        mRequest.nextPage();

        getSpiceManager().execute(mRequest, new RequestListener<FeedbackListRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failed page only ends the gesture; the rows already shown stay and no message
                // appears.
                mPullToRefreshLayout.loadmoreFinish(1);
            }

            @Override
            public void onRequestSuccess(FeedbackListRequest.Response response) {
                mPullToRefreshLayout.loadmoreFinish(0);

                // Unlike load, this requires at least one feedback, so an empty page ends the
                // gesture and adds nothing.
                boolean hasData = (response != null && response.getData() != null &&
                        response.getData().getFeedbacks() != null &&
                        response.getData().getFeedbacks().size() > 0);
                if (hasData) {
                    if (response.getData().getFeedbacks() != null) {
                        for (Feedback feedback : response.getData().getFeedbacks()) {
                            if (feedback != null) {
                                mAdapter.add(feedback);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void selected() {
        // Any dialog still open is dismissed before it is replaced, so it does not stay on screen
        // with no reference left to close it. load then shows the first page again.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        load();
    }
}

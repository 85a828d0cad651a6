/*
 * Lists the course caches stored in the default Realm, using an async query whose change listener
 * fills the adapter and switches between the list and the empty view. onCreateView opens the
 * Realm, builds the adapter, shows a progress dialog and calls load(). A pull-down reruns the
 * query. Tapping a row opens the record screen for that cache's lesson id. onDestroy detaches the
 * listener and closes the Realm.
 */
package com.elrato.mochi.ui.openCourse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.realm.objects.OpenCourseCache;
import com.elrato.mochi.ui.base.BaseFragment;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseMyCacheAdapter;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;
import com.elrato.mochi.ui.view.MyProgressDialog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class OpenCourseMyCacheFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshLayout mPullToRefreshLayout;
    private NoneView                mEmptyView;
    private PullableListView mListView;
    private OpenCourseMyCacheAdapter mAdapter;

    private MyProgressDialog        mProgressDialog;

    private Realm realm;
    private RealmResults<OpenCourseCache> results;

    /**
     * Realm calls this when the async query finishes and again whenever the stored OpenCourseCache
     * rows change while the results stay live. caches is the same object held in results, because
     * the listener is registered only there.
     */
    private RealmChangeListener callback = new RealmChangeListener<RealmResults<OpenCourseCache>>() {
        @Override
        public void onChange(RealmResults<OpenCourseCache> caches) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            if (caches != null && caches.isValid() && caches.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // The adapter gets the live results itself, so its rows follow later changes to
                // the stored caches.
                mAdapter.setData(results);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    };

    public static OpenCourseMyCacheFragment getInstance() {
        return new OpenCourseMyCacheFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_open_course_my_cache, null);

        mPullToRefreshLayout = (PullToRefreshLayout)root.findViewById(R.id.pullable_refresh_view);

        mEmptyView = (NoneView)root.findViewById(R.id.none_view);
        mEmptyView.setText("无缓存");

        mListView = (PullableListView) root.findViewById(R.id.open_course_main_lv);
        mListView.setOnItemClickListener(this);

        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load();
                // The refresh is reported as finished right after the query starts; the list
                // itself updates later, when the callback fires.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        realm = Realm.getDefaultInstance();
        // results is still null here, so the adapter starts empty and gets its data through
        // setData in the callback.
        mAdapter = new OpenCourseMyCacheAdapter(getContext(), results);
        mListView.setAdapter(mAdapter);
        mAdapter.setRealm(realm);

        mProgressDialog = new MyProgressDialog(getContext());
        mProgressDialog.show();
        load();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the Realm if it has been closed, so later queries have an open instance to run
        // on.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OpenCourseCache cache = mAdapter.getItem(position);
        if (cache != null) {
            startActivity(IntentFactory.createOpenCourseRecord(getContext(), cache.getLessonId()));
        }
    }

    private void load() {
        if (results != null) {
            // Detaching from the previous results keeps an earlier query from firing the callback
            // alongside the new one.
            results.removeChangeListener(callback);
        }
        // findAllAsync returns at once with results that are not yet loaded; the rows arrive
        // through the callback.
        results = realm.where(OpenCourseCache.class).findAllAsync();
        results.addChangeListener(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (results != null) {
            results.removeChangeListener(callback);
        }
        realm.removeChangeListener(callback);
        // Closing comes after the listeners are removed, so no callback runs against a closed
        // Realm.
        realm.close();
    }
}

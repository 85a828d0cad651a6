/*
 * Connects OpenCourseMyGoldActivity's refresh layout, empty view, list and bottom commit view to
 * views found under a root view, and routes clicks on the commit view to onBottomClick. unbind
 * reverses this by nulling the fields and detaching the listener.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;

public class OpenCourseMyGoldActivity_ViewBinding implements Unbinder {
    private OpenCourseMyGoldActivity target;

    private View bottomCommitView;

    public OpenCourseMyGoldActivity_ViewBinding(OpenCourseMyGoldActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public OpenCourseMyGoldActivity_ViewBinding(final OpenCourseMyGoldActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw if the id is absent or the view has another type, so a
        // layout missing any of these views fails at binding time.
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullable_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.pullable_list_view, "field 'mListView'", PullableListView.class);
        // One lookup serves both the bottomView field and the click handler; the view is also kept
        // in bottomCommitView so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.tv_bottom_commit, "field 'bottomView' and method 'onBottomClick'");
        target.bottomView = Utils.castView(view, R.id.tv_bottom_commit, "field 'bottomView'", TextView.class);
        bottomCommitView = view;
        // The debouncing listener filters out rapid repeated clicks, so a quick double tap starts
        // the deposit screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBottomClick();
            }
        });
    }

    @Override
    public void unbind() {
        OpenCourseMyGoldActivity target = this.target;
        // target is cleared below, so a second unbind call throws here instead of failing on null
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullToRefreshLayout = null;
        target.mEmptyView = null;
        target.mListView = null;
        target.bottomView = null;

        // Removing the listener drops the view's reference to the activity through the captured
        // target.
        bottomCommitView.setOnClickListener(null);
        bottomCommitView = null;
    }
}

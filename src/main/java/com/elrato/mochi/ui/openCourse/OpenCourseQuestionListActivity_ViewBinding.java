/*
 * Connects the activity's fields and click handlers to views for ButterKnife. The constructor
 * looks up each required view under a root view, assigns it to the activity and attaches debounced
 * click listeners for the more and ask buttons. unbind() reverses all of this and may be called
 * only once.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.pullableViews.PullToRefreshLayout;
import com.elrato.mochi.ui.pullableViews.PullableListView;

public class OpenCourseQuestionListActivity_ViewBinding implements Unbinder {
    private OpenCourseQuestionListActivity target;

    private View view2131297160;
    private View view2131297409;

    public OpenCourseQuestionListActivity_ViewBinding(OpenCourseQuestionListActivity target) {
        // Uses the window's decor view as the root, so views in both the content layout and the
        // custom action bar can be found.
        this(target, target.getWindow().getDecorView());
    }

    public OpenCourseQuestionListActivity_ViewBinding(final OpenCourseQuestionListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullable_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.pullable_list_view, "field 'mListView'", PullableListView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.backRl = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_back, "field 'backRl'", RelativeLayout.class);
        // The more button is kept in a field as well, so that unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.rl_more, "field 'moreRl' and method 'onMoreClick'");
        target.moreRl = Utils.castView(view, R.id.rl_more, "field 'moreRl'", RelativeLayout.class);
        view2131297160 = view;
        // DebouncingOnClickListener ignores clicks that arrive right after a handled one, so rapid
        // taps do not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMoreClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bottom_commit, "field 'bottomView' and method 'onBottomClick'");
        target.bottomView = Utils.castView(view, R.id.tv_bottom_commit, "field 'bottomView'", TextView.class);
        view2131297409 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is not passed on, because onBottomClick takes no arguments.
                target.onBottomClick();
            }
        });
    }

    @Override
    public void unbind() {
        OpenCourseQuestionListActivity target = this.target;
        // A second unbind call fails fast instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullToRefreshLayout = null;
        target.mEmptyView = null;
        target.mListView = null;
        target.titleTv = null;
        target.backRl = null;
        target.moreRl = null;
        target.bottomView = null;

        // Removing the listeners stops the views from holding a reference to the activity after
        // unbinding.
        view2131297160.setOnClickListener(null);
        view2131297160 = null;
        view2131297409.setOnClickListener(null);
        view2131297409 = null;
    }
}

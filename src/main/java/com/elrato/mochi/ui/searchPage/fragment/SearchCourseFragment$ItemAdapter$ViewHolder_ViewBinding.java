/*
 * Binds the four row views of the search course list holder from an inflated row, and clears them
 * again in unbind. The constructor looks up each view by id and checks its type, so a row layout
 * that lacks any of these ids fails at bind time.
 */
package com.elrato.mochi.ui.searchPage.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class SearchCourseFragment$ItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchCourseFragment.ItemAdapter.ViewHolder target;

    /**
     * Each findRequiredView call throws when the id is absent from source. The quoted field name
     * appears in that exception message.
     */
    public SearchCourseFragment$ItemAdapter$ViewHolder_ViewBinding(SearchCourseFragment.ItemAdapter.ViewHolder target, View source) {
        this.target = target;

        target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
        target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchCourseFragment.ItemAdapter.ViewHolder target = this.target;
        // unbind may run only once. A second call finds target already null and throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.courseView = null;
        target.thumbIv = null;
        target.nameTv = null;
        target.descTv = null;
    }
}

/*
 * Binds the four views of one course list row to the holder's fields by looking each id up in the
 * row's root view. A lookup fails with the field name if the view is missing or has the wrong
 * type. unbind clears those fields and drops the target, and calling it a second time throws, so
 * each binding can be released only once.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class MainAllCourseFragment$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private MainAllCourseFragment.ItemAdapter.ListViewHolder target;

    public MainAllCourseFragment$ItemAdapter$ListViewHolder_ViewBinding(MainAllCourseFragment.ItemAdapter.ListViewHolder target, View source) {
        this.target = target;

        target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
        target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MainAllCourseFragment.ItemAdapter.ListViewHolder target = this.target;
        // A null target means unbind already ran, so a repeated call fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.courseView = null;
        target.thumbIv = null;
        target.nameTv = null;
        target.descTv = null;
    }
}

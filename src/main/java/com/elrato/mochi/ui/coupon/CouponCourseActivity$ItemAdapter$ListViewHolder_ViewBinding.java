/*
 * Binds a course list row's views to its holder: the constructor looks up four views by id in the
 * row and stores them in the holder's fields, and unbind clears them.
 */
package com.elrato.mochi.ui.coupon;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class CouponCourseActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
    private CouponCourseActivity.ItemAdapter.ListViewHolder target;
    public CouponCourseActivity$ItemAdapter$ListViewHolder_ViewBinding(CouponCourseActivity.ItemAdapter.ListViewHolder target, View source) {
        this.target = target;
        // findRequiredView throws, naming the field, if source has no view with this id, so every
        // layout given to this holder must contain all four ids.
        target.courseView = Utils.findRequiredView(source, R.id.view_course, "field 'courseView'");
        target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    }
    @Override
    public void unbind() {
        CouponCourseActivity.ItemAdapter.ListViewHolder target = this.target;
        // Unbind works once: the stored holder is cleared first, so a second call finds null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.courseView = null;
        target.thumbIv = null;
        target.nameTv = null;
        target.descTv = null;
    }
}

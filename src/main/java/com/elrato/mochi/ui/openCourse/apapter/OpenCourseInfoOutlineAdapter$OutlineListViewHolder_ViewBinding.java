/*
 * Connects the lesson outline holder's four fields to views found by ID in an inflated row, and
 * releases them in unbind. Each lookup is required, so a missing view or a view of the wrong type
 * fails at construction.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenCourseInfoOutlineAdapter$OutlineListViewHolder_ViewBinding implements Unbinder {
    private OpenCourseInfoOutlineAdapter.OutlineListViewHolder target;

    public OpenCourseInfoOutlineAdapter$OutlineListViewHolder_ViewBinding(OpenCourseInfoOutlineAdapter.OutlineListViewHolder target, View source) {
        this.target = target;

        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_lesson_name, "field 'nameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_lesson_time, "field 'timeTv'", TextView.class);
        target.enrollTv = Utils.findRequiredViewAsType(source, R.id.tv_lesson_enroll, "field 'enrollTv'", TextView.class);
        target.descHtv = Utils.findRequiredViewAsType(source, R.id.htv_lesson_desc, "field 'descHtv'", HtmlTextView.class);
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws, because target is nulled before the fields are cleared.
        OpenCourseInfoOutlineAdapter.OutlineListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTv = null;
        target.timeTv = null;
        target.enrollTv = null;
        target.descHtv = null;
    }
}

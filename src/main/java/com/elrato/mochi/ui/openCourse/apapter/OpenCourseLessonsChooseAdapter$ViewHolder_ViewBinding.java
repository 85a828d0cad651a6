/*
 * Binds the four views of a lesson-choice row into OpenCourseLessonsChooseAdapter.ViewHolder by
 * resource id in the constructor, and unbind() nulls them again; the constructor runs once per
 * holder, and unbind() may follow it only once. Each required lookup throws if the id is missing
 * from the row layout, so a renamed or removed view fails at bind time rather than as a later
 * NullPointerException.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseLessonsChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OpenCourseLessonsChooseAdapter.ViewHolder target;

    public OpenCourseLessonsChooseAdapter$ViewHolder_ViewBinding(OpenCourseLessonsChooseAdapter.ViewHolder target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
        target.promptTv = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'promptTv'", TextView.class);
        target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    }

    @Override
    public void unbind() {
        OpenCourseLessonsChooseAdapter.ViewHolder target = this.target;
        // A second unbind() lands here because the first one already set target to null, so a
        // repeated teardown fails loudly instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.descTv = null;
        target.promptTv = null;
        target.lineView = null;
    }
}

/*
 * Connects the three annotated view fields of the lesson-choosing activity to views in its layout,
 * looked up by id, and clears them again on unbind.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;

public class OpenCourseLessonsChooseActivity_ViewBinding implements Unbinder {
  private OpenCourseLessonsChooseActivity target;

  public OpenCourseLessonsChooseActivity_ViewBinding(OpenCourseLessonsChooseActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's entire view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseLessonsChooseActivity_ViewBinding(OpenCourseLessonsChooseActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name appears in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    OpenCourseLessonsChooseActivity target = this.target;
    // Unbinding is single-use: a second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mListView = null;
  }
}

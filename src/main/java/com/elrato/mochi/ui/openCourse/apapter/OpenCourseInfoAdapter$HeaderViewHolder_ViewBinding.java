/*
 * Looks up the course header's banner, tab bar, toolbar container and four action buttons in an
 * inflated item view and stores them on a HeaderViewHolder. unbind drops every one of these
 * references. Construct the binding on the UI thread and call unbind at most once.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.elrato.mochi.R;

public class OpenCourseInfoAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private OpenCourseInfoAdapter.HeaderViewHolder target;

  @UiThread
  public OpenCourseInfoAdapter$HeaderViewHolder_ViewBinding(
      OpenCourseInfoAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.bannerIv = Utils.findOptionalViewAsType(source, R.id.iv_banner, "field 'bannerIv'", ImageView.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    // toolbarsView is fetched untyped, so any view class is accepted, while the four buttons below
    // must be Button instances or the lookup throws.
    target.toolbarsView = source.findViewById(R.id.view_toolbars);
    target.playBtn = Utils.findOptionalViewAsType(source, R.id.btn_play, "field 'playBtn'", Button.class);
    target.assignmentBtn = Utils.findOptionalViewAsType(source, R.id.btn_assignment, "field 'assignmentBtn'", Button.class);
    target.questionBtn = Utils.findOptionalViewAsType(source, R.id.btn_question, "field 'questionBtn'", Button.class);
    target.scoreBtn = Utils.findOptionalViewAsType(source, R.id.btn_score, "field 'scoreBtn'", Button.class);
  }

  @Override
  public void unbind() {
    OpenCourseInfoAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerIv = null;
    target.tabLayout = null;
    target.toolbarsView = null;
    target.playBtn = null;
    target.assignmentBtn = null;
    target.questionBtn = null;
    target.scoreBtn = null;
  }
}

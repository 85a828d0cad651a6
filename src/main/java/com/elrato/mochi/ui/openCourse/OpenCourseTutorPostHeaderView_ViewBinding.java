package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

/**
 * Binds the tutor post header's title by id and clears it on unbind.
 */
public class OpenCourseTutorPostHeaderView_ViewBinding implements Unbinder {
  private OpenCourseTutorPostHeaderView target;

  public OpenCourseTutorPostHeaderView_ViewBinding(OpenCourseTutorPostHeaderView target) {
    // With a single argument, the view itself is the root that ids are looked up in.
    this(target, target);
  }

  public OpenCourseTutorPostHeaderView_ViewBinding(OpenCourseTutorPostHeaderView target,
      View source) {
    this.target = target;

    // Throws if tv_title is absent or is not a TextView.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OpenCourseTutorPostHeaderView target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
  }
}

/*
 * Binds OpenCourseQuestionActivity's content edit text and bottom commit view, and sends commit
 * clicks to onClick. unbind nulls both fields and detaches the click listener.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseQuestionActivity_ViewBinding implements Unbinder {
  private OpenCourseQuestionActivity target;

  private View bottomCommitView;

  public OpenCourseQuestionActivity_ViewBinding(OpenCourseQuestionActivity target) {
    // The decor view is the lookup root, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseQuestionActivity_ViewBinding(final OpenCourseQuestionActivity target,
      View source) {
    this.target = target;

    View view;
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'contentEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bottom_commit, "field 'commitTv' and method 'onClick'");
    target.commitTv = Utils.castView(view, R.id.tv_bottom_commit, "field 'commitTv'", TextView.class);
    bottomCommitView = view;
    // The debouncing listener filters out rapid repeated taps, so a double tap on submit calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpenCourseQuestionActivity target = this.target;
    // A second unbind call throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEt = null;
    target.commitTv = null;

    // Detaching the listener drops the view's reference to the activity held through target.
    bottomCommitView.setOnClickListener(null);
    bottomCommitView = null;
  }
}

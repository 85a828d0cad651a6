/*
 * Connects OpenCourseScoreActivity's view fields to the views in its layout by id and routes
 * clicks on the submit view to the activity's onClick. The constructor assigns every field, and
 * unbind() clears each field along with the click listener. The required lookups fail when an id
 * is missing from the source view or the view has the wrong type.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class OpenCourseScoreActivity_ViewBinding implements Unbinder {
  private OpenCourseScoreActivity target;

  /**
   * The submit view is kept here only so unbind can detach its click listener.
   */
  private View view7f090481;

  public OpenCourseScoreActivity_ViewBinding(OpenCourseScoreActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseScoreActivity_ViewBinding(final OpenCourseScoreActivity target, View source) {
    this.target = target;

    View view;
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'contentEt'", EditText.class);
    target.scoreRb = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'scoreRb'", RatingBar.class);
    target.scoreTwoRb = Utils.findRequiredViewAsType(source, R.id.rb_score_two, "field 'scoreTwoRb'", RatingBar.class);
    target.scoreThreeRb = Utils.findRequiredViewAsType(source, R.id.rb_score_three, "field 'scoreThreeRb'", RatingBar.class);
    target.scoreDescTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc, "field 'scoreDescTv'", TextView.class);
    target.scoreDescTwoTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc_two, "field 'scoreDescTwoTv'", TextView.class);
    target.scoreDescThreeTv = Utils.findRequiredViewAsType(source, R.id.tv_score_desc_three, "field 'scoreDescThreeTv'", TextView.class);
    // Fetched as a plain View first because the same view both fills commitTv and receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_bottom_commit, "field 'commitTv' and method 'onClick'");
    target.commitTv = Utils.castView(view, R.id.tv_bottom_commit, "field 'commitTv'", TextView.class);
    view7f090481 = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks. Each click that gets
    // through calls onClick, which starts one submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.anonymousSwitch = Utils.findRequiredViewAsType(source, R.id.switch_anonymous, "field 'anonymousSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    OpenCourseScoreActivity target = this.target;
    // Unbinding works only once. target is nulled right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEt = null;
    target.scoreRb = null;
    target.scoreTwoRb = null;
    target.scoreThreeRb = null;
    target.scoreDescTv = null;
    target.scoreDescTwoTv = null;
    target.scoreDescThreeTv = null;
    target.commitTv = null;
    target.anonymousSwitch = null;

    // Detaching the listener stops the view from keeping a reference to the unbound activity
    // through the anonymous class.
    view7f090481.setOnClickListener(null);
    view7f090481 = null;
  }
}

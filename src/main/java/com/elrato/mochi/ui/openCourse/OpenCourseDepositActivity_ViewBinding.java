/*
 * Binds OpenCourseDepositActivity's annotated view fields and its rule click handler. The
 * constructor looks up each required view in the source view, stores it in the activity's
 * package-visible field, and attaches a debouncing listener to tv_rule that calls onRuleClick().
 * unbind() clears the fields and that listener, and can run only once per binding.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenCourseDepositActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(); a second unbind() call sees null and throws.
   */
  private OpenCourseDepositActivity target;

  /**
   * Kept so that unbind() can remove the listener it attached.
   */
  private View ruleView;

  public OpenCourseDepositActivity_ViewBinding(OpenCourseDepositActivity target) {
    // With no source given, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseDepositActivity_ViewBinding(final OpenCourseDepositActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_gold, "field 'mListView'", ListView.class);
    target.userFaceView = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFaceView'", UserFaceView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'bannerView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.attentionTv = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'attentionTv'", HtmlTextView.class);
    target.goldTv = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'goldTv'", TextView.class);
    target.detailTv = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'detailTv'", TextView.class);
    target.commitBtn = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'commitBtn'", Button.class);
    // The rule view is required too, and the lookup message names the method it serves rather than
    // a field.
    view = Utils.findRequiredView(source, R.id.tv_rule, "method 'onRuleClick'");
    ruleView = view;
    // The debouncing listener ignores repeat taps made in quick succession before it calls the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRuleClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpenCourseDepositActivity target = this.target;
    // Guards against a second call after the bindings have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.userFaceView = null;
    target.bannerView = null;
    target.nameTv = null;
    target.attentionTv = null;
    target.goldTv = null;
    target.detailTv = null;
    target.commitBtn = null;

    // Removing the listener drops the reference it holds to the activity.
    ruleView.setOnClickListener(null);
    ruleView = null;
  }
}

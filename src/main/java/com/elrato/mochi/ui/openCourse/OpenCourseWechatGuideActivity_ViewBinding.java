/*
 * Connects the activity's annotated view fields and its onClick method to views found under a
 * source view, and undoes this in unbind. The constructor looks up each required view by id and
 * type. Three views also get a debounced click listener that forwards to target.onClick, and these
 * views are kept in fields so unbind can later remove the listeners. unbind clears the target,
 * every bound field and those listeners, and it may be called only once.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseWechatGuideActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards is what marks the binding as cleared.
   */
  private OpenCourseWechatGuideActivity target;

  /**
   * These three fields exist only so unbind can detach the click listeners from the same view
   * instances.
   */
  private View view7f0901b2;

  private View view7f0901b1;

  private View view7f09025b;

  /**
   * Uses the window's decor view as the root, so any view in the activity's layout can be found.
   */
  public OpenCourseWechatGuideActivity_ViewBinding(OpenCourseWechatGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenCourseWechatGuideActivity_ViewBinding(final OpenCourseWechatGuideActivity target,
      View source) {
    this.target = target;

    // This local is reused for each clickable view: it is looked up once, cast into the field,
    // then given a listener.
    View view;
    target.qrcodeRl = Utils.findRequiredViewAsType(source, R.id.guide_rl_qrcode, "field 'qrcodeRl'", RelativeLayout.class);
    target.qrcodeIv = Utils.findRequiredViewAsType(source, R.id.guide_iv_qrcode, "field 'qrcodeIv'", ImageView.class);
    target.qrcodePb = Utils.findRequiredViewAsType(source, R.id.guide_pb_qrcode, "field 'qrcodePb'", ProgressBar.class);
    target.openWeixinTv = Utils.findRequiredViewAsType(source, R.id.tv_open_weixin, "field 'openWeixinTv'", TextView.class);
    target.qrcodeTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_title, "field 'qrcodeTitleTv'", TextView.class);
    target.qrcodeDescTv = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_desc, "field 'qrcodeDescTv'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.none_view, "field 'mEmptyView'", NoneView.class);
    target.layoutRl = Utils.findRequiredViewAsType(source, R.id.guide_rl_layout, "field 'layoutRl'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.guide_lv_lessons, "field 'mListView'", MeasuredListView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomLl'", LinearLayout.class);
    // The lookup fails with an exception if the id is absent from the layout; the description
    // string names the field and method for that message.
    view = Utils.findRequiredView(source, R.id.guide_btn_question, "field 'questionBtn' and method 'onClick'");
    target.questionBtn = Utils.castView(view, R.id.guide_btn_question, "field 'questionBtn'", TextView.class);
    view7f0901b2 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so fast
    // double taps do not launch the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guide_btn_ask_question, "field 'askQuestionBtn' and method 'onClick'");
    target.askQuestionBtn = Utils.castView(view, R.id.guide_btn_ask_question, "field 'askQuestionBtn'", TextView.class);
    view7f0901b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'helpLl' and method 'onClick'");
    target.helpLl = Utils.castView(view, R.id.ll_help, "field 'helpLl'", LinearLayout.class);
    view7f09025b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.helpUserFace = Utils.findRequiredViewAsType(source, R.id.help_user_face, "field 'helpUserFace'", UserFaceView.class);
  }

  @Override
  public void unbind() {
    OpenCourseWechatGuideActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.qrcodeRl = null;
    target.qrcodeIv = null;
    target.qrcodePb = null;
    target.openWeixinTv = null;
    target.qrcodeTitleTv = null;
    target.qrcodeDescTv = null;
    target.mEmptyView = null;
    target.layoutRl = null;
    target.mListView = null;
    target.bottomLl = null;
    target.questionBtn = null;
    target.askQuestionBtn = null;
    target.helpLl = null;
    target.helpUserFace = null;

    // The listeners are removed because each one captures target, which would otherwise stay
    // reachable through the views.
    view7f0901b2.setOnClickListener(null);
    view7f0901b2 = null;
    view7f0901b1.setOnClickListener(null);
    view7f0901b1 = null;
    view7f09025b.setOnClickListener(null);
    view7f09025b = null;
  }
}

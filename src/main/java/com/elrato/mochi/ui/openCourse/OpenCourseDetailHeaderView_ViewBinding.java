/*
 * Connects an OpenCourseDetailHeaderView to its child views and click handlers, and later releases
 * them. The two-argument constructor looks up each required view under source and assigns it to
 * the matching field on target. For the six interactive views it also keeps the view in a view7f…
 * field and attaches a listener that forwards to a method on target. The one-argument constructor
 * searches target itself. unbind undoes all of this and works only once, since it clears target
 * and throws when it finds target already null.
 */
package com.elrato.mochi.ui.openCourse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.ExpandableIconTextView;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseDetailHeaderView_ViewBinding implements Unbinder {
  /**
   * Header being filled in; unbind sets it to null, and a null value is how a repeated unbind is
   * detected.
   */
  private OpenCourseDetailHeaderView target;

  /**
   * Kept so unbind can remove the click listener set on the buy button; each other view7f… field
   * plays the same role for its own interactive view.
   */
  private View view7f090054;

  private View view7f090266;

  private View view7f09009a;

  private View view7f090265;

  private View view7f09009b;

  private View view7f090180;

  /**
   * Uses target both as the object whose fields are filled and as the view tree that is searched.
   */
  public OpenCourseDetailHeaderView_ViewBinding(OpenCourseDetailHeaderView target) {
    this(target, target);
  }

  /**
   * A view missing from source, or of the wrong class, makes the Utils lookup throw here, so a
   * layout that drifts from the fields fails as soon as the binding is built.
   */
  public OpenCourseDetailHeaderView_ViewBinding(final OpenCourseDetailHeaderView target,
      View source) {
    this.target = target;

    View view;
    target.bannerFl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_fl_banner, "field 'bannerFl'", FrameLayout.class);
    target.bannerIv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_iv_banner, "field 'bannerIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_tv_title, "field 'titleTv'", TextView.class);
    // Looked up as a plain View first because the same instance is cast into buyBtn, given a
    // listener and stored for unbind; the description names both uses so a lookup failure reports
    // them.
    view = Utils.findRequiredView(source, R.id.open_course_detail_btn_buy, "field 'buyBtn' and method 'onBuyClick'");
    target.buyBtn = Utils.castView(view, R.id.open_course_detail_btn_buy, "field 'buyBtn'", Button.class);
    view7f090054 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap does not call
    // onBuyClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_course_detail_tv_faq, "field 'faqTv' and method 'onFaqClick'");
    target.faqTv = Utils.castView(view, R.id.open_course_detail_tv_faq, "field 'faqTv'", TextView.class);
    view7f090266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClick();
      }
    });
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_tv_info, "field 'infoTv'", TextView.class);
    target.infoEitv = Utils.findRequiredViewAsType(source, R.id.eitv_info, "field 'infoEitv'", ExpandableIconTextView.class);
    // Bound without a type check, so any view class with this id is accepted.
    target.infoLineView = Utils.findRequiredView(source, R.id.open_course_detail_line_info, "field 'infoLineView'");
    target.infoLv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_lv_info, "field 'infoLv'", MeasuredListView.class);
    target.tutorFaceView = Utils.findRequiredViewAsType(source, R.id.open_course_detail_face_tutor, "field 'tutorFaceView'", UserFaceView.class);
    target.tutorNameTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_tv_tutor_name, "field 'tutorNameTv'", TextView.class);
    target.tutorDescTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_tv_tutor_desc, "field 'tutorDescTv'", TextView.class);
    target.postAppreciateTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_tv_title_tutor_post, "field 'postAppreciateTv'", TextView.class);
    // List views get an item-click listener rather than a click listener; only the clicked
    // position reaches target, and the row view and id are dropped.
    view = Utils.findRequiredView(source, R.id.open_course_detail_lv_course, "field 'courseLv' and method 'onCourseItemClick'");
    target.courseLv = Utils.castView(view, R.id.open_course_detail_lv_course, "field 'courseLv'", MeasuredListView.class);
    view7f09009a = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Passes the position exactly as the AdapterView reports it; mapping it to data is left to
        // onCourseItemClick.
        target.onCourseItemClick(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_course_detail_tv_course_more, "field 'courseMoreTv' and method 'onCourseMoreClick'");
    target.courseMoreTv = Utils.castView(view, R.id.open_course_detail_tv_course_more, "field 'courseMoreTv'", TextView.class);
    view7f090265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCourseMoreClick();
      }
    });
    target.modalityTv = Utils.findRequiredViewAsType(source, R.id.open_course_detail_tv_modality, "field 'modalityTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_course_detail_fl_tutor_post, "field 'tutorPostFl' and method 'onTutorPost'");
    target.tutorPostFl = Utils.castView(view, R.id.open_course_detail_fl_tutor_post, "field 'tutorPostFl'", FrameLayout.class);
    view7f09009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorPost();
      }
    });
    target.courseListLl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_ll_course, "field 'courseListLl'", LinearLayout.class);
    target.courseInfoRl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rl_course_info, "field 'courseInfoRl'", RelativeLayout.class);
    target.tutorRl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rl_tutor, "field 'tutorRl'", RelativeLayout.class);
    target.courseListRl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rl_course_list, "field 'courseListRl'", RelativeLayout.class);
    target.modalityRl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rl_modality, "field 'modalityRl'", RelativeLayout.class);
    target.playListRl = Utils.findRequiredViewAsType(source, R.id.open_course_detail_rl_play_list, "field 'playListRl'", RelativeLayout.class);
    // Same pattern as courseLv: item clicks forward only their position, here to onPlayItemClick.
    view = Utils.findRequiredView(source, R.id.open_course_detail_lv_play, "field 'playLv' and method 'onPlayItemClick'");
    target.playLv = Utils.castView(view, R.id.open_course_detail_lv_play, "field 'playLv'", MeasuredListView.class);
    view7f090180 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onPlayItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local so the fields below can still be cleared after this.target is
    // nulled to mark the binding as released.
    OpenCourseDetailHeaderView target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block every bound field on target reads null, so target code that runs after
    // unbind must not touch these views.
    target.bannerFl = null;
    target.bannerIv = null;
    target.titleTv = null;
    target.buyBtn = null;
    target.faqTv = null;
    target.infoTv = null;
    target.infoEitv = null;
    target.infoLineView = null;
    target.infoLv = null;
    target.tutorFaceView = null;
    target.tutorNameTv = null;
    target.tutorDescTv = null;
    target.postAppreciateTv = null;
    target.courseLv = null;
    target.courseMoreTv = null;
    target.modalityTv = null;
    target.tutorPostFl = null;
    target.courseListLl = null;
    target.courseInfoRl = null;
    target.tutorRl = null;
    target.courseListRl = null;
    target.modalityRl = null;
    target.playListRl = null;
    target.playLv = null;

    // Each anonymous listener holds target, so the listeners are detached from the kept views to
    // drop that reference even if the views stay alive.
    view7f090054.setOnClickListener(null);
    view7f090054 = null;
    view7f090266.setOnClickListener(null);
    view7f090266 = null;
    ((AdapterView<?>) view7f09009a).setOnItemClickListener(null);
    view7f09009a = null;
    view7f090265.setOnClickListener(null);
    view7f090265 = null;
    view7f09009b.setOnClickListener(null);
    view7f09009b = null;
    ((AdapterView<?>) view7f090180).setOnItemClickListener(null);
    view7f090180 = null;
  }
}

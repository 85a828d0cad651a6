/*
 * Looks up the seven header row widgets, from avatar and counters to tab strip and empty
 * placeholder, and assigns them straight into the holder's package-visible fields. Every lookup is
 * optional, so an id missing from the layout yields a null field rather than an exception. The
 * holder's bind code would then fail when it touches that widget. Unbind drops the stored holder
 * first and then nulls each field, so a repeated call throws.
 */
package com.elrato.mochi.ui.user;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class TutorHomeActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private TutorHomeActivity.ItemAdapter.HeaderViewHolder target;

  public TutorHomeActivity$ItemAdapter$HeaderViewHolder_ViewBinding(
      TutorHomeActivity.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.faceView = Utils.findOptionalViewAsType(source, R.id.user_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.auditionNumberTv = Utils.findOptionalViewAsType(source, R.id.tv_audition_number, "field 'auditionNumberTv'", TextView.class);
    target.fullNumberTv = Utils.findOptionalViewAsType(source, R.id.tv_full_number, "field 'fullNumberTv'", TextView.class);
    target.courseNumberTv = Utils.findOptionalViewAsType(source, R.id.tv_course_number, "field 'courseNumberTv'", TextView.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.rl_empty, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TutorHomeActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // A null target means unbind already ran, and this check is what rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.auditionNumberTv = null;
    target.fullNumberTv = null;
    target.courseNumberTv = null;
    target.tabLayout = null;
    target.emptyView = null;
  }
}

/*
 * Fills the header holder's view fields from the header root in a single constructor call and
 * nulls every one of them again in unbind. The holder is reached only through the stored target,
 * and that reference is cleared on the first unbind. The lookups mix plain findViewById for
 * container views with typed optional lookups for text, image, tab and custom views.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.UserFaceView;

/**
 * Binds the video course header: banner, names, tabs, channel, user, prices and the new-user
 * welfare block.
 */
public class OpenVideoCourseInfoAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the holder and clear the fields it set.
   */
  private OpenVideoCourseInfoAdapter.HeaderViewHolder target;

  /**
   * Marked for the main thread, since the constructor reads from the view hierarchy.
   */
  @UiThread
  public OpenVideoCourseInfoAdapter$HeaderViewHolder_ViewBinding(
      OpenVideoCourseInfoAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.courseNameTv = Utils.findOptionalViewAsType(source, R.id.tv_top_name, "field 'courseNameTv'", TextView.class);
    // The quoted third argument is only the text used in the error that ButterKnife throws when a
    // view is found but is not of the requested class.
    target.courseTutorTv = Utils.findOptionalViewAsType(source, R.id.tv_top_tutor, "field 'courseTutorTv'", TextView.class);
    target.tagTv = Utils.findOptionalViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.bannerIv = Utils.findOptionalViewAsType(source, R.id.iv_banner, "field 'bannerIv'", ImageView.class);
    // Container views are bound with findViewById because they need no cast beyond View.
    target.channelView = source.findViewById(R.id.view_channel);
    target.channelTitleTv = Utils.findOptionalViewAsType(source, R.id.tv_channel_title, "field 'channelTitleTv'", TextView.class);
    target.channelDescTv = Utils.findOptionalViewAsType(source, R.id.tv_channel_desc, "field 'channelDescTv'", TextView.class);
    target.topView = source.findViewById(R.id.view_top);
    target.userView = source.findViewById(R.id.view_user);
    target.userFaceView = Utils.findOptionalViewAsType(source, R.id.user_face, "field 'userFaceView'", UserFaceView.class);
    target.userNameTv = Utils.findOptionalViewAsType(source, R.id.tv_user_name, "field 'userNameTv'", TextView.class);
    target.isEnrollTv = Utils.findOptionalViewAsType(source, R.id.tv_is_enroll, "field 'isEnrollTv'", TextView.class);
    target.priceTv = Utils.findOptionalViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.originalPriceTv = Utils.findOptionalViewAsType(source, R.id.tv_original_price, "field 'originalPriceTv'", TextView.class);
    target.newWelfareView = source.findViewById(R.id.view_new_welfare);
    // The welfare title and buy button must be RTextView instances in the layout. Another class
    // under these ids fails the cast instead of leaving the field null.
    target.newWelfareTitle = Utils.findOptionalViewAsType(source, R.id.rtv_new_welfare_title, "field 'newWelfareTitle'", RTextView.class);
    target.newWelfareDesc = Utils.findOptionalViewAsType(source, R.id.tv_new_welfare_desc, "field 'newWelfareDesc'", TextView.class);
    target.newWelfareOriginalPrice = Utils.findOptionalViewAsType(source, R.id.tv_new_welfare_original_price, "field 'newWelfareOriginalPrice'", TextView.class);
    target.newWelfarePrice = Utils.findOptionalViewAsType(source, R.id.tv_new_welfare_price, "field 'newWelfarePrice'", TextView.class);
    target.newWelfareBuy = Utils.findOptionalViewAsType(source, R.id.rtv_buy, "field 'newWelfareBuy'", RTextView.class);
  }

  @Override
  public void unbind() {
    OpenVideoCourseInfoAdapter.HeaderViewHolder target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding keeps no link to the
    // holder afterwards.
    this.target = null;

    // Each field set in the constructor is nulled here. A binding added above also needs a line
    // here, or the holder keeps that view after unbind.
    target.courseNameTv = null;
    target.courseTutorTv = null;
    target.tagTv = null;
    target.tabLayout = null;
    target.bannerIv = null;
    target.channelView = null;
    target.channelTitleTv = null;
    target.channelDescTv = null;
    target.topView = null;
    target.userView = null;
    target.userFaceView = null;
    target.userNameTv = null;
    target.isEnrollTv = null;
    target.priceTv = null;
    target.originalPriceTv = null;
    target.newWelfareView = null;
    target.newWelfareTitle = null;
    target.newWelfareDesc = null;
    target.newWelfareOriginalPrice = null;
    target.newWelfarePrice = null;
    target.newWelfareBuy = null;
  }
}

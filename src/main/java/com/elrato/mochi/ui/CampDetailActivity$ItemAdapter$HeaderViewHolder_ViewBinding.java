/*
 * Binds the header holder of the detail list to its views: a banner image, study prompt, title,
 * price and time labels, a tab bar, an empty-state label, a check icon, a free-video area with a
 * video player, and an HTML info text. All lookups are optional, so a field stays null wherever
 * the layout omits that id. unbind nulls the same thirteen fields and throws if called again.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.flyco.tablayout.CommonTabLayout;
import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.RTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CampDetailActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CampDetailActivity.ItemAdapter.HeaderViewHolder target;

  public CampDetailActivity$ItemAdapter$HeaderViewHolder_ViewBinding(
      CampDetailActivity.ItemAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.thumbIv =
        Utils.findOptionalViewAsType(source, R.id.iv_banner, "field 'thumbIv'", ImageView.class);
    // Plain findViewById with no type check: any View subclass is accepted, and the field is null
    // when the id is absent.
    target.studyView = source.findViewById(R.id.view_study);
    target.studyTv =
        Utils.findOptionalViewAsType(source, R.id.tv_study, "field 'studyTv'", TextView.class);
    target.studyBtn =
        Utils.findOptionalViewAsType(source, R.id.btn_study, "field 'studyBtn'", Button.class);
    target.titleTv =
        Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.priceTv =
        Utils.findOptionalViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    // The time label is cast to RTextView rather than TextView; a layout that uses another type
    // for tv_time makes this throw.
    target.timeTv =
        Utils.findOptionalViewAsType(source, R.id.tv_time, "field 'timeTv'", RTextView.class);
    target.tabLayout =
        Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.emptyTv =
        Utils.findOptionalViewAsType(source, R.id.tv_head_empty, "field 'emptyTv'", TextView.class);
    target.timeCheckIv =
        Utils.findOptionalViewAsType(source, R.id.iv_time_check, "field 'timeCheckIv'", ImageView.class);
    // Like studyView, freeView is a raw lookup without a cast.
    target.freeView = source.findViewById(R.id.view_free_video);
    // The player and HtmlTextView come from third-party libraries; a type mismatch fails here with
    // an IllegalStateException naming the field.
    target.jzVideo =
        Utils.findOptionalViewAsType(source, R.id.jz_video, "field 'jzVideo'", JzvdStd.class);
    target.infoTv =
        Utils.findOptionalViewAsType(source, R.id.tv_info, "field 'infoTv'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    CampDetailActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // A repeated unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbIv = null;
    target.studyView = null;
    target.studyTv = null;
    target.studyBtn = null;
    target.titleTv = null;
    target.priceTv = null;
    target.timeTv = null;
    target.tabLayout = null;
    target.emptyTv = null;
    target.timeCheckIv = null;
    target.freeView = null;
    target.jzVideo = null;
    target.infoTv = null;
  }
}

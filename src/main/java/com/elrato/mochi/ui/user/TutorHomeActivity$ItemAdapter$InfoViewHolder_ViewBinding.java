/*
 * Attaches the info row holder's container and HTML text view to views found in the inflated row,
 * and unbind detaches them once.
 */
package com.elrato.mochi.ui.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TutorHomeActivity$ItemAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  private TutorHomeActivity.ItemAdapter.InfoViewHolder target;

  public TutorHomeActivity$ItemAdapter$InfoViewHolder_ViewBinding(
      TutorHomeActivity.ItemAdapter.InfoViewHolder target, View source) {
    this.target = target;

    // Plain findViewById runs without Butter Knife's checks or message, so a missing id gives
    // null, the same result as the optional lookup below.
    target.infoView = source.findViewById(R.id.view_info);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.tv_info, "field 'infoTv'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    TutorHomeActivity.ItemAdapter.InfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoView = null;
    target.infoTv = null;
  }
}

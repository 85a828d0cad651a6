/*
 * Binds the six views of a course row (checkbox, thumbnail and four TextViews) onto a
 * ListItemViewHolder by id, and unbind sets them back to null. Every lookup is optional, so a row
 * layout without one of these ids leaves that field null instead of throwing, and
 * ListItemViewHolder.bindView reads these fields directly.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class NewbieGuideCourseActivity$ItemAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private NewbieGuideCourseActivity.ItemAdapter.ListItemViewHolder target;

  @UiThread
  public NewbieGuideCourseActivity$ItemAdapter$ListItemViewHolder_ViewBinding(NewbieGuideCourseActivity.ItemAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups: a missing id yields a null field here rather than an exception.
    target.checkBox = Utils.findOptionalViewAsType(source, R.id.cb_course, "field 'checkBox'", CheckBox.class);
    target.imageView = Utils.findOptionalViewAsType(source, R.id.iv_thumb, "field 'imageView'", ImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findOptionalViewAsType(source, R.id.tv_info, "field 'infoTv'", TextView.class);
    target.descTv = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.priceTv = Utils.findOptionalViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NewbieGuideCourseActivity.ItemAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first means a second unbind throws instead of nulling fields
    // twice.
    this.target = null;

    target.checkBox = null;
    target.imageView = null;
    target.titleTv = null;
    target.infoTv = null;
    target.descTv = null;
    target.priceTv = null;
  }
}

/*
 * Copies the header row's views of the welfare list into the fields of a HeaderViewHolder, and
 * clears them again on unbind. The constructor looks up each id under the given source view. The
 * two text views are fetched through the optional, typed lookup, which casts to the requested
 * class. unbind may run only once per binding, because it drops the stored target before clearing
 * the fields.
 */
package com.elrato.mochi.ui.course;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NewWelfareActivity$ItemAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NewWelfareActivity.ItemAdapter.HeaderViewHolder target;

  public NewWelfareActivity$ItemAdapter$HeaderViewHolder_ViewBinding(NewWelfareActivity.ItemAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.headerView = source.findViewById(R.id.view_header);

    target.timeView = source.findViewById(R.id.view_time);
    // The string names the field, for use in the cast error message; the field is marked
    // @Nullable, so an absent id is tolerated here.
    target.freeTimeTv = Utils.findOptionalViewAsType(source, R.id.tv_free_time, "field 'freeTimeTv'", TextView.class);


    target.sloginView = source.findViewById(R.id.view_slogin);
    target.sloginTv = Utils.findOptionalViewAsType(source, R.id.htv_slogin, "field 'sloginTv'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    NewWelfareActivity.ItemAdapter.HeaderViewHolder target = this.target;
    // The target is set to null on the next line, so a second unbind always reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field releases the view references the holder would otherwise keep.
    target.headerView = null;

    target.timeView = null;
    target.freeTimeTv = null;

    target.sloginView = null;
    target.sloginTv = null;
  }
}

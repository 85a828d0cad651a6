/*
 * Looks up the four view fields of a course row holder by id under the given root, and nulls them
 * on unbind. thumbIv, nameTv and descTv use typed optional lookups that leave a field null when
 * the id is absent, while itemView uses plain findViewById. unbind may run once: it clears target
 * first, so a second call throws IllegalStateException.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.MCCircleImageView;

public class MyCourseListActivity$ItemAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private MyCourseListActivity.ItemAdapter.ListItemViewHolder target;

  @UiThread
  public MyCourseListActivity$ItemAdapter$ListItemViewHolder_ViewBinding(MyCourseListActivity.ItemAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Fills the holder's own itemView field, which the row code uses as its click target.
    target.itemView = source.findViewById(R.id.view_list_item);
    target.thumbIv = Utils.findOptionalViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", MCCircleImageView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseListActivity.ItemAdapter.ListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
    target.thumbIv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}

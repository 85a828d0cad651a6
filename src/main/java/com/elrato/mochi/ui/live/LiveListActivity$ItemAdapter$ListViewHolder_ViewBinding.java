/*
 * Wires the five row views of a live-list holder to their layout ids when constructed, and sets
 * them back to null in unbind. The target holder is kept only so unbind can find it; ButterKnife's
 * findRequiredViewAsType fails at construction if an id is missing or the view has the wrong type.
 */
package com.elrato.mochi.ui.live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.RTextView;

public class LiveListActivity$ItemAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private LiveListActivity.ItemAdapter.ListViewHolder target;

  public LiveListActivity$ItemAdapter$ListViewHolder_ViewBinding(LiveListActivity.ItemAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'descTv'", TextView.class);
    target.subscribeTv = Utils.findRequiredViewAsType(source, R.id.rtv_subscribe, "field 'subscribeTv'", RTextView.class);
  }

  @Override
  public void unbind() {
    LiveListActivity.ItemAdapter.ListViewHolder target = this.target;
    // Clearing target makes a second unbind throw here, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTv = null;
    target.timeTv = null;
    target.nameTv = null;
    target.descTv = null;
    target.subscribeTv = null;
  }
}

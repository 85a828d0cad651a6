/*
 * Binds a FeedbackListAdapter.ViewHolder's view fields to the matching child views of a row, and
 * clears them again on unbind. The constructor looks up each field by resource id in the source
 * view. unbind nulls both the target reference and every field, so it works only once per binding.
 */
package com.elrato.mochi.ui.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class FeedbackListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeedbackListAdapter.ViewHolder target;

  public FeedbackListAdapter$ViewHolder_ViewBinding(FeedbackListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name if the id is not found in the source
    // view or the view has a different type, so a row layout missing any of these five ids fails
    // here.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTv'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.tv_thumb, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedbackListAdapter.ViewHolder target = this.target;
    // target was nulled by the first unbind, so a second call lands here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.timeTv = null;
    target.statusTv = null;
    target.lineView = null;
    target.imageView = null;
  }
}

/*
 * Looks up five optional child views of a course row by id in the source view and stores them on
 * the ViewHolder; unbind nulls the same five fields and drops the target, so it can run only once.
 */
package com.elrato.mochi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class HomeFragmentBak$ItemAdapter$ViewHolder_ViewBinding<T extends HomeFragmentBak.ItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeFragmentBak$ItemAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each optional lookup leaves its field null when the id is absent from source instead of
    // failing, which matches the @Nullable fields on the holder.
    target.itemView = Utils.findOptionalViewAsType(source, R.id.ll_item, "field 'itemView'", LinearLayout.class);
    target.thumbIv = Utils.findOptionalViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", AppCompatImageView.class);
    target.titleTv = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.tagTv = Utils.findOptionalViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind must not be repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemView = null;
    target.thumbIv = null;
    target.titleTv = null;
    target.tagTv = null;
    target.timeTv = null;

    this.target = null;
  }
}

/*
 * Connects the post row holder's container and image list to the inflated row. Unbind clears both
 * and refuses a second call.
 */
package com.elrato.mochi.ui.user;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;

public class TutorHomeActivity$ItemAdapter$PostViewHolder_ViewBinding implements Unbinder {
  private TutorHomeActivity.ItemAdapter.PostViewHolder target;

  public TutorHomeActivity$ItemAdapter$PostViewHolder_ViewBinding(
      TutorHomeActivity.ItemAdapter.PostViewHolder target, View source) {
    this.target = target;

    // This lookup is unchecked, so a missing id leaves postView null. The list beside it is also
    // optional, and its lookup additionally casts to ListView.
    target.postView = source.findViewById(R.id.view_post);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.lv_post, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TutorHomeActivity.ItemAdapter.PostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postView = null;
    target.mListView = null;
  }
}

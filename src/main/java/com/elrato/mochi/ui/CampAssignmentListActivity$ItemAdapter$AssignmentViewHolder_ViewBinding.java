/*
 * Connects each field of an assignment row's view holder to its view in the inflated row and later
 * clears them. The constructor looks up twelve views by id under the given root and stores them on
 * the holder. Because every lookup is optional, a missing id leaves that field null instead of
 * failing. unbind() can run once; it drops the holder reference and nulls each field so the holder
 * stops holding the row's views.
 */
package com.elrato.mochi.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class CampAssignmentListActivity$ItemAdapter$AssignmentViewHolder_ViewBinding implements Unbinder {
  private CampAssignmentListActivity.ItemAdapter.AssignmentViewHolder target;

  /**
   * Each lookup searches the subtree of source for one id and casts the result to the given class;
   * the quoted text only names the field in the error raised when a view has the wrong type.
   */
  public CampAssignmentListActivity$ItemAdapter$AssignmentViewHolder_ViewBinding(
      CampAssignmentListActivity.ItemAdapter.AssignmentViewHolder target, View source) {
    this.target = target;

    target.faceView = Utils.findOptionalViewAsType(source, R.id.user_assignment_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_assignment_username, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findOptionalViewAsType(source, R.id.tv_assignment_time, "field 'timeTv'", TextView.class);
    target.imagesGv = Utils.findOptionalViewAsType(source, R.id.gv_assignment_images, "field 'imagesGv'", GridView.class);
    target.contentTv = Utils.findOptionalViewAsType(source, R.id.tv_assignment_content, "field 'contentTv'", TextView.class);
    target.reviewTitleRl = Utils.findOptionalViewAsType(source, R.id.rl_review_title, "field 'reviewTitleRl'", RelativeLayout.class);
    target.mListView = Utils.findOptionalViewAsType(source, R.id.list_review_view, "field 'mListView'", ListView.class);
    target.tutorRl = Utils.findOptionalViewAsType(source, R.id.rl_tutor, "field 'tutorRl'", RelativeLayout.class);
    target.faceTutorView = Utils.findOptionalViewAsType(source, R.id.user_tutor_face, "field 'faceTutorView'", UserFaceView.class);
    target.nameTutorTv = Utils.findOptionalViewAsType(source, R.id.tv_tutor_username, "field 'nameTutorTv'", TextView.class);
    target.timeTutorTv = Utils.findOptionalViewAsType(source, R.id.tv_tutor_time, "field 'timeTutorTv'", TextView.class);
    target.tagTv = Utils.findOptionalViewAsType(source, R.id.tv_tag, "field 'tagTv'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException, because the first call already set target to null.
   */
  @Override
  public void unbind() {
    CampAssignmentListActivity.ItemAdapter.AssignmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() fail fast instead of silently nulling fields
    // again.
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.timeTv = null;
    target.imagesGv = null;
    target.contentTv = null;
    target.reviewTitleRl = null;
    target.mListView = null;
    target.tutorRl = null;
    target.faceTutorView = null;
    target.nameTutorTv = null;
    target.timeTutorTv = null;
    target.tagTv = null;
  }
}

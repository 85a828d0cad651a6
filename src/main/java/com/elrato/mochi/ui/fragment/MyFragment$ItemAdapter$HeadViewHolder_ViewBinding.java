/*
 * Binds the header row's views onto MyFragment.ItemAdapter.HeadViewHolder: the constructor looks
 * up each view by id in the inflated row and stores it on the holder's fields, and unbind() sets
 * those same fields back to null. Both the optional lookups and the plain findViewById calls leave
 * a field null when its id is absent, so the holder's code has to match the layout it is given.
 */
package com.elrato.mochi.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.UserFaceView;

public class MyFragment$ItemAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private MyFragment.ItemAdapter.HeadViewHolder target;

  public MyFragment$ItemAdapter$HeadViewHolder_ViewBinding(MyFragment.ItemAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.faceView = Utils.findOptionalViewAsType(source, R.id.view_face, "field 'faceView'", UserFaceView.class);
    target.nameTv = Utils.findOptionalViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.idTv = Utils.findOptionalViewAsType(source, R.id.tv_id, "field 'idTv'", TextView.class);
    target.emptyView = Utils.findOptionalViewAsType(source, R.id.tv_empty, "field 'emptyView'", TextView.class);
    target.feedbackLine = source.findViewById(R.id.view_feedback_line);
    target.feedbackView = source.findViewById(R.id.view_feedback);
    target.myCourseView = source.findViewById(R.id.view_mycourse);
    target.aboutView = source.findViewById(R.id.view_about);
    target.setupBtn = Utils.findOptionalViewAsType(source, R.id.btn_setup, "field 'setupBtn'", ImageButton.class);
    target.mGridView = Utils.findOptionalViewAsType(source, R.id.gv_function, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    MyFragment.ItemAdapter.HeadViewHolder target = this.target;
    // unbind() may run only once per binding: the stored target is cleared before the fields, so a
    // second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
    target.nameTv = null;
    target.idTv = null;
    target.emptyView = null;
    target.feedbackLine = null;
    target.feedbackView = null;
    target.myCourseView = null;
    target.aboutView = null;
    target.setupBtn = null;
    target.mGridView = null;
  }
}

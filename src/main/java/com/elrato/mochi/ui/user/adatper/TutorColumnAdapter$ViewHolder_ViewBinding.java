/*
 * Binds the five views of a TutorColumnAdapter row to its ViewHolder fields by id, and releases
 * them again. The constructor looks up each id under the source view and throws if it is missing
 * or of the wrong type. unbind then nulls every field and may run only once.
 */
package com.elrato.mochi.ui.user.adatper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.view.RTextView;

public class TutorColumnAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TutorColumnAdapter.ViewHolder target;

  public TutorColumnAdapter$ViewHolder_ViewBinding(TutorColumnAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'imageView'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'nameTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'priceTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'numberTv'", RTextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view_line, "field 'lineView'");
  }

  @Override
  public void unbind() {
    TutorColumnAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind hit the guard above.
    this.target = null;

    target.imageView = null;
    target.nameTv = null;
    target.priceTv = null;
    target.numberTv = null;
    target.lineView = null;
  }
}

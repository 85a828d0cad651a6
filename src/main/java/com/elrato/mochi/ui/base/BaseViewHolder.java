package com.elrato.mochi.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Base of the app's RecyclerView holders. The constructor binds the holder's @BindView fields to
 * the row, so they are set when a subclass constructor continues after super(itemView).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Fills the row for the adapter position; subclasses override it and call super first.
     */
    public void bindView(int position) {
    }
}

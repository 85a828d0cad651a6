/*
 * Footer view that inflates its layout into itself and exposes one end-review button whose clicks
 * go to a listener set from outside. setShowButton shows the button only when its argument is true
 * and hides it otherwise.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrato.mochi.R;

public class OpenCourseAssignmentReviewFooterView extends LinearLayout {
    private OnEndReviewListener onEndReviewListener;
    private Button endReviewBtn;

    public OpenCourseAssignmentReviewFooterView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children to this view, so the lookup
        // on the returned view finds the button.
        View view = inflater.inflate(R.layout.activity_open_course_assignment_review_foot, this);
        endReviewBtn = (Button) view.findViewById(R.id.btn_end_review);
        endReviewBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any listener is set are ignored.
                if (onEndReviewListener != null) {
                    onEndReviewListener.onEndReviewClick();
                }
            }
        });
    }

    public void setShowButton(boolean isTeacher) {
        // GONE removes the button from layout so it takes no space when hidden.
        endReviewBtn.setVisibility(isTeacher ? VISIBLE: GONE);
    }

    public void setOnEndReviewListener(OnEndReviewListener onEndReviewListener) {
        this.onEndReviewListener = onEndReviewListener;
    }

    public interface OnEndReviewListener {
        void onEndReviewClick();
    }
}

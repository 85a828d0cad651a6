/*
 * Header above an assignment review list showing the author's avatar and name, the relative
 * submission time, optional text and an image grid. The constructor inflates the layout and binds
 * the child views with ButterKnife, so setData can use them. setData fills the views from the
 * assignment inside the given data and makes image taps open a full-screen pager over the same
 * image list. setShowTitle toggles the review title row independently of the data.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.network.openCourse.OpenCourseAssignmentReviewRequest;
import com.elrato.mochi.ui.openCourse.apapter.CourseInfoGridAdapter;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.UserFaceView;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseAssignmentReviewHeaderView extends LinearLayout {
    @BindView(R.id.user_face)
    UserFaceView faceView;
    @BindView(R.id.tv_name)
    TextView nameTv;
    @BindView(R.id.tv_time)
    TextView timeTv;
    @BindView(R.id.gv_images)
    GridView imagesGv;
    @BindView(R.id.tv_content)
    TextView contentTv;
    @BindView(R.id.rl_review_title)
    RelativeLayout reviewTitleRl;

    private CourseInfoGridAdapter imagesAdapter;

    private OpenCourseAssignmentReviewRequest.Data data;

    public OpenCourseAssignmentReviewHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.activity_open_course_assignment_review_head, this);
        // Binding must follow inflation because the bound views are found by id among the inflated
        // children.
        ButterKnife.bind(this, view);
    }

    public void setData(OpenCourseAssignmentReviewRequest.Data data) {
        this.data = data;
        // Null data leaves all views as they were; a non-null data is expected to carry an
        // assignment, since getAssignment is dereferenced without a check.
        if (data != null) {
            // Without an author, the face and name views keep whatever they showed before.
            if (data.getAssignment().getAuthor() != null) {
                faceView.setUser(data.getAssignment().getAuthor(), true);
                nameTv.setText(data.getAssignment().getAuthor().getName());
            }
            // ctime is in seconds and is scaled to milliseconds with a long factor, so a value
            // such as 1600000000 becomes 1600000000000 without overflowing int.
            timeTv.setText(DateUtils.getRelativeTimeSpanString(data.getAssignment().getCtime() * 1000L));
            if (!TextUtils.isEmpty(data.getAssignment().getContent())) {
                contentTv.setVisibility(VISIBLE);
                contentTv.setText(data.getAssignment().getContent());
            } else {
                contentTv.setVisibility(GONE);
            }
            // A fresh adapter on each call keeps images from earlier data out of the grid.
            imagesAdapter = new CourseInfoGridAdapter(getContext());
            imagesGv.setAdapter(imagesAdapter);
            imagesAdapter.clear();
            final List images = data.getAssignment().getImages();
            if (images != null && images.size() > 0) {
                // Column count follows the image count: one image gives 1 column, two give 2, and
                // three or more give 3.
                if (images.size() == 1) {
                    imagesGv.setNumColumns(1);
                } else if (images.size() == 2) {
                    imagesGv.setNumColumns(2);
                } else {
                    imagesGv.setNumColumns(3);
                }
                imagesAdapter.addAll(images);
            }
            imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps reporting a negative id are ignored.
                    if (id < 0)
                        return;
                    Intent intent = new Intent(getContext(), AllImageViewPagerActivity.class);
                    intent.putExtra("entrance", 3);
                    intent.putExtra("current_img_position", position);
                    // The image list must actually be an ArrayList of Parcelable items for this
                    // cast to succeed; the same list backs the grid, so position indexes it
                    // directly.
                    intent.putParcelableArrayListExtra("array", (ArrayList<? extends Parcelable>) images);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    public void setShowTitle(boolean isShow) {
        // GONE hides the title row without reserving its space.
        if (isShow) {
            reviewTitleRl.setVisibility(VISIBLE);
        } else {
            reviewTitleRl.setVisibility(GONE);
        }
    }
}

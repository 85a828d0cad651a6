/*
 * Displays course comments as rows with user avatar and name, relative time, star rating and
 * optional text. The ViewHolder binds its views through ButterKnife when it is created and
 * attaches a rating listener that turns the rating into a label. Because of that listener, setting
 * the rating in getView also refreshes the label. Views are recycled through the row's tag.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.network.openCourse.OpenCourseInfoRequest;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseInfoCommentAdapter extends ArrayAdapter<OpenCourseInfoRequest.Comment> {

    private Context mContext;
    private int mResource;

    /**
     * Every instance uses the course-comment row layout.
     */
    public OpenCourseInfoCommentAdapter(Context context) {
        this(context, R.layout.adapter_course_info_comment);
        mContext = context;
    }

    private OpenCourseInfoCommentAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every row except the last shows its divider. The last one uses INVISIBLE so its height
        // does not change.
        if (position < getCount() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.INVISIBLE);
        }

        OpenCourseInfoRequest.Comment comment = getItem(position);
        if (comment != null) {
            if (comment.getUser() != null) {
                holder.faceView.setVisibility(View.VISIBLE);
                holder.faceView.setUser(comment.getUser(), true);
                holder.nameTv.setText(comment.getUser().getName());
            } else {
                holder.faceView.setVisibility(View.INVISIBLE);
                holder.nameTv.setText("");
            }
            // Seconds are converted to milliseconds as a long before formatting the span relative
            // to now.
            holder.timeTv.setText(DateUtils.getRelativeTimeSpanString(comment.getCtime() * 1000L).toString());

            // RatingBar calls its change listener when the value changes, so this also sets the
            // score label. A recycled row whose rating is unchanged keeps the label it already
            // had, which matches.
            holder.ratingBar.setRating(comment.getStart_level());

            if (!TextUtils.isEmpty(comment.getContent())) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(comment.getContent());
            } else {
                holder.contentTv.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * The constructor must run on a freshly inflated row. ButterKnife.bind fills the fields before
     * the listener setup dereferences ratingBar.
     */
    public class ViewHolder {
        @BindView(R.id.user_face)
        UserFaceView faceView;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_content)
        TextView contentTv;
        @BindView(R.id.tv_time)
        TextView timeTv;
        @BindView(R.id.rb_score)
        RatingBar ratingBar;
        @BindView(R.id.tv_score_desc)
        TextView scoreDescTv;
        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Maps the rating to one of five labels, from lowest to highest: ratings up to 1, up
            // to 2, up to 3, up to 4, and above 4. For example, 3.5 gets the fourth label and 0
            // gets the first.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (rating <= 1) {
                        scoreDescTv.setText("很差");
                    } else if (rating <= 2) {
                        scoreDescTv.setText("较差");
                    } else if (rating <= 3) {
                        scoreDescTv.setText("还行");
                    } else if (rating <= 4) {
                        scoreDescTv.setText("推荐");
                    } else if (rating > 4) {
                        scoreDescTv.setText("力荐");
                    }
                }
            });
        }
    }


}

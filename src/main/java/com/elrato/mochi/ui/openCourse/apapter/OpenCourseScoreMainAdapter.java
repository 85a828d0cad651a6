/*
 * Shows course ratings as list rows. Each OpenCourseScoreMessage fills in the author's avatar and
 * name, the time, an optional comment, an overall RatingBar, and tutor and video RatingBars that
 * appear only for positive scores. Items arrive through the inherited ArrayAdapter methods, and
 * getView recycles rows through a ViewHolder stored as the view's tag. A change listener on each
 * RatingBar, attached once when the holder is built, turns the value into a one-word label through
 * refreshScore. Setting a rating in getView therefore updates its label too.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseScoreMessage;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseScoreMainAdapter extends ArrayAdapter<OpenCourseScoreMessage> {

    private Context mContext;

    /**
     * Layout id passed in by the private constructor and used for every inflated row.
     */
    private int mResource;

    public OpenCourseScoreMainAdapter(Context context) {
        // The only public constructor. It delegates to the private one with the fixed row layout.
        this(context, R.layout.adapter_open_course_score_main);
        mContext = context;
    }

    private OpenCourseScoreMainAdapter(Context context, int viewDataResourceId) {
        super(context, viewDataResourceId);
        mContext = context;
        mResource = viewDataResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Null parent, so the layout params on the root of the XML are ignored.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Taken from ArrayAdapter's list. A null item skips all the binding below, so the row
        // keeps whatever was last set on it.
        final OpenCourseScoreMessage msg = getItem(position);
        if (msg != null) {
            if (msg.getAuthor() != null) {
                viewHolder.faceView.setVisibility(View.VISIBLE);
                viewHolder.faceView.setUser(msg.getAuthor(), true);
                viewHolder.nameTv.setText(msg.getAuthor().getName());
            } else {
                viewHolder.faceView.setVisibility(View.INVISIBLE);
                viewHolder.nameTv.setText("");
            }

            viewHolder.timeTv.setText(msg.getTime());
            // setRating fires the listener attached in ViewHolder, which also refreshes
            // scoreDescTv.
            viewHolder.ratingBar.setRating(msg.getRating());

            // A null or empty comment removes the content view from the layout instead of leaving
            // a blank line.
            if (!TextUtils.isEmpty(msg.getContent())) {
                viewHolder.contentTv.setVisibility(View.VISIBLE);
                viewHolder.contentTv.setText(msg.getContent());
            } else {
                viewHolder.contentTv.setVisibility(View.GONE);
            }

            // Zero or less hides the tutor block. The bar is still set on both branches, so a
            // recycled row never keeps an old value or label.
            if (msg.getTutorScore() > 0) {
                viewHolder.ratingTutorView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ratingTutorView.setVisibility(View.GONE);
            }
            viewHolder.ratingTutorBar.setRating(msg.getTutorScore());

            if (msg.getVideoScore() > 0) {
                viewHolder.ratingVideoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ratingVideoView.setVisibility(View.GONE);
            }
            viewHolder.ratingVideoBar.setRating(msg.getVideoScore());
        }

        return convertView;
    }

    /**
     * Holds one row's views. The listeners are attached here once rather than in every getView,
     * since each depends only on this holder's own bar and label.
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
        @BindView(R.id.rl_rating)
        View ratingView;
        @BindView(R.id.rl_rating_two)
        View ratingTutorView;
        @BindView(R.id.rl_rating_three)
        View ratingVideoView;
        @BindView(R.id.rb_score)
        RatingBar ratingBar;
        @BindView(R.id.rb_score_two)
        RatingBar ratingTutorBar;
        @BindView(R.id.rb_score_three)
        RatingBar ratingVideoBar;
        @BindView(R.id.tv_score_desc)
        TextView scoreDescTv;
        @BindView(R.id.tv_score_desc_two)
        TextView scoreDescTutorTv;
        @BindView(R.id.tv_score_desc_three)
        TextView scoreDescVideoTv;
        @BindView(R.id.view_line)
        View lineView;

        /**
         * Binding must come first, because the bars stay null until ButterKnife fills them.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    refreshScore(scoreDescTv, v);
                }
            });
            ratingTutorBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    refreshScore(scoreDescTutorTv, v);
                }
            });
            ratingVideoBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    refreshScore(scoreDescVideoTv, v);
                }
            });
        }
    }

    /**
     * Maps a rating to a label in one-star steps, with each upper bound included: 0 to 1 gives the
     * first label, 2.5 the third, and 4.5 the fifth.
     */
    private void refreshScore(TextView txt, float v) {
        if (v <= 1) {
            txt.setText("很差");
        } else if (v <= 2) {
            txt.setText("较差");
        } else if (v <= 3) {
            txt.setText("还行");
        } else if (v <= 4) {
            txt.setText("推荐");
        } else if (v > 4) {
            txt.setText("力荐");
        }
    }
}

/*
 * Renders TutorComment entries as review rows showing the author's face and name, a relative time,
 * a star rating with a text label, optional content, and an optional link to the source course.
 * getView reuses rows through a ViewHolder tagged on the view. The holder attaches a rating
 * listener once, and that listener, not getView, sets the label text. Each optional view is set in
 * both its shown and its hidden branch.
 */
package com.elrato.mochi.ui.user.adatper;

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
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.TutorComment;
import com.elrato.mochi.ui.view.UserFaceView;

public class TutorCommentAdapter extends ArrayAdapter<TutorComment> {

    private Context mContext;

    private int mResource;

    public TutorCommentAdapter(Context context) {
        this(context, R.layout.adapter_tutor_home_comment_item);
        mContext = context;
    }

    private TutorCommentAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(position < getCount() -1){
            holder.lineView.setVisibility(View.VISIBLE);
        }else{
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        final TutorComment comment = getItem(position);
        if(comment != null){

            // A comment without a user hides the face with INVISIBLE, which keeps its space, and
            // blanks the name so a recycled row shows no earlier author.
            if(comment.getUser() != null){
                holder.faceView.setVisibility(View.VISIBLE);
                holder.faceView.setUser(comment.getUser(), true);
                holder.nameTv.setText(comment.getUser().getName());
            }else{
                holder.faceView.setVisibility(View.INVISIBLE);
                holder.nameTv.setText("");
            }
            // getCtime() is taken as seconds. Multiplying by the long literal 1000l runs the
            // product in long arithmetic, which would overflow for an int seconds value times an
            // int 1000. DateUtils then phrases the result relative to now.
            holder.timeTv.setText(DateUtils.getRelativeTimeSpanString(comment.getCtime() * 1000l).toString());
            holder.ratingBar.setRating(comment.getStar_level());
            if(!TextUtils.isEmpty(comment.getContent())){
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(comment.getContent());
            }else{
                holder.contentTv.setVisibility(View.GONE);
            }
            // The course line needs both a course object and a non-empty name, and is otherwise
            // GONE. The click listener is replaced on every bind and captures this position's
            // comment, so a tap opens the course for the comment now shown.
            if(comment.getFrom_course() != null && !TextUtils.isEmpty(comment.getFrom_course().getName())){
                holder.courseTv.setVisibility(View.VISIBLE);
                holder.courseTv.setText("评论来自｜" + comment.getFrom_course().getName());
                holder.courseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getContext().startActivity(IntentFactory.createCourseInfo(getContext(),
                                comment.getFrom_course().getId(), comment.getFrom_course().getType(), comment.getFrom_course().getClass_id()));
                    }
                });
            }else{
                holder.courseTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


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
        @BindView(R.id.tv_course)
        TextView courseTv;
        @BindView(R.id.view_line)
        View lineView;

        /**
         * Binding must come first, because ratingBar and scoreDescTv stay null until
         * ButterKnife.bind fills them.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // Labels go by upper bound: up to 1 gives 很差, up to 2 较差, up to 3 还行, up to 4
                    // 推荐, and above 4 力荐. For example, 3.5 gives 推荐.
                    if(v <= 1f){
                        scoreDescTv.setText("很差");
                    }else if(v <= 2f){
                        scoreDescTv.setText("较差");
                    }else if(v <= 3f){
                        scoreDescTv.setText("还行");
                    }else if(v <=  4f){
                        scoreDescTv.setText("推荐");
                    }else if(v > 4f){
                        scoreDescTv.setText("力荐");
                    }

                }
            });
        }
    }
}

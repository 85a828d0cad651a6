/*
 * Lists open course categories. Each row shows a banner face, the category name and a line with
 * lesson and enrolment counts, and the enrolment number is drawn in a highlight color. Rows reuse
 * a holder bound through ButterKnife, and setMentor decides whether separators appear between
 * rows.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseCategoryInfo;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseAllListAdapter extends ArrayAdapter<OpenCourseCategoryInfo> {

    private int mResource;
    private Context mContext;
    /**
     * Controls the separator lines; changing it does not redraw rows by itself and only takes
     * effect on the next getView call.
     */
    private boolean isMentor;

    public OpenCourseAllListAdapter(Context context) {
        this(context, R.layout.adapter_open_course_all_list);
        mContext = context;
    }

    private OpenCourseAllListAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The last row never gets a separator, and no row gets one unless the mentor flag is set.
        if(position == getCount()-1 || !isMentor){
            viewHolder.lineView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        OpenCourseCategoryInfo openCourseCategoryInfo = getItem(position);
        // A null item leaves the recycled row showing whatever content it had before.
        if(openCourseCategoryInfo!=null) {
            viewHolder.faceView.setFace(openCourseCategoryInfo.getBanner());
            viewHolder.nameTv.setText(openCourseCategoryInfo.getName());

            String desc = "共" + openCourseCategoryInfo.getLesson_count() + "节 / " + "已有 " + openCourseCategoryInfo.getEnroll_count() + "人 在学习";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff4aba92);
            // The span ends before the fixed five-character suffix "人 在学习" and starts the
            // enrolment count's length earlier, so only the count is colored; for a count of "12"
            // it covers the two characters just before that suffix.
            spannableStringBuilder.setSpan(foregroundColorSpan, desc.length()-5-openCourseCategoryInfo.getEnroll_count().length(), desc.length() - 5, 0);
            viewHolder.descTv.setText(spannableStringBuilder);
        }
        return convertView;
    }

    public void setMentor(boolean mentor) {
        isMentor = mentor;
    }

    public class ViewHolder{
        @BindView(R.id.user_face) UserFaceView faceView;
        @BindView(R.id.tv_title) TextView nameTv;
        @BindView(R.id.tv_desc) TextView descTv;
        @BindView(R.id.view_line) View lineView;

        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}

/*
 * Turns OpenCourseSearchInfo items into list rows showing a face image, a name and a description
 * whose enroll count is coloured. getView inflates the row layout only when no recycled view is
 * given, and stores a ViewHolder in the view's tag so later calls reuse the cached child views.
 * The divider line is reset on every bind, and the other views are filled only when getItem
 * returns a non-null item.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseSearchInfo;
import com.elrato.mochi.ui.view.UserFaceView;

public class OpenCourseSearchListAdapter extends ArrayAdapter<OpenCourseSearchInfo> {

    private int mResource;
    private Context mContext;

    /**
     * The public constructor fixes the row layout, and the private one stores it in mResource for
     * getView.
     */
    public OpenCourseSearchListAdapter(Context context) {
        this(context, R.layout.adapter_open_course_all_list);
        this.mContext = context;
    }

    private OpenCourseSearchListAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // No parent is passed, so the layout_ attributes on the row's root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden on every row, whatever its position.
        viewHolder.lineView.setVisibility(View.INVISIBLE);

        OpenCourseSearchInfo info = getItem(position);
        if (info != null) {

            viewHolder.faceView.setFace(info.getFace());

            viewHolder.nameTv.setText(info.getName());

            // An empty lesson or enroll count is replaced by 0. For example, lesson 8 and enroll
            // 12 give 共8节 / 已有 12人 在学习, which is 16 characters.
            SpannableStringBuilder builder = new SpannableStringBuilder("共"
                    +(!TextUtils.isEmpty(info.getLesson_count()) ? info.getLesson_count() : 0)
                    +"节 / 已有 "+(!TextUtils.isEmpty(info.getEnroll_count()) ? info.getEnroll_count() : 0)+"人 在学习");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff4aba92);
            // The span ends just before the fixed five-character suffix 人 在学习 and starts as many
            // characters earlier as the enroll count has, so it covers only the count. In the
            // 16-character example the span runs from 9 to 11, which is the text 12. An empty
            // count gives a zero-width span.
            builder.setSpan(colorSpan, builder.length() - 5 - (!TextUtils.isEmpty(info.getEnroll_count()) ? info.getEnroll_count().length() : 0),
                    builder.length() - 5, 0);
            viewHolder.descTv.setText(builder);

        }
        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.user_face)
        UserFaceView faceView;

        @BindView(R.id.tv_title)
        TextView nameTv;

        @BindView(R.id.tv_desc)
        TextView descTv;

        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

/*
 * Fills a list with lesson rows showing each lesson's name and HTML description, reusing inflated
 * rows through a holder kept in the view tag. A tap on the row or its description goes to
 * toDetail, which first requires a login. It then opens the lesson's web page if it has one, and
 * otherwise the video course detail screen, tagged with the source set through setUtmSource.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OpenVideoCourseInfoOutlineAdapter extends ArrayAdapter<OpenCourseLessonInfo> {

    /**
     * Passed to the detail screen; it stays 0 until setUtmSource is called.
     */
    private int utmSource; //跳转来源
    private Context mContext;
    private int mResource;

    public OpenVideoCourseInfoOutlineAdapter(Context context) {
        this(context, R.layout.adapter_video_course_info_outline);
        mContext = context;
    }

    /**
     * Private, so callers always get the outline row layout; the layout id is kept for getView to
     * inflate.
     */
    private OpenVideoCourseInfoOutlineAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OutlineListViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so view binding runs once per new row and later calls
            // reuse the holder from the tag.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new OutlineListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OutlineListViewHolder) convertView.getTag();
        }

        final OpenCourseLessonInfo lesson = getItem(position);
        if (lesson != null) {
            holder.nameTv.setText(lesson.getName());
            holder.descHtv.setHtml(lesson.getDescription());
            // Both listeners are replaced on every bind, so a reused row opens the lesson now at
            // this position, not the one it showed before.
            holder.descHtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(lesson);
                }
            });
            holder.outlineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(lesson);
                }
            });
        }
        return convertView;
    }

    private void toDetail(OpenCourseLessonInfo info) {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            return;
        }
        // The login check comes first, so a logged-out tap prompts for login even when the lesson
        // is null.
        if (info == null) return;
        if (!TextUtils.isEmpty(info.getHtml_url())) {
            mContext.startActivity(IntentFactory.createWebViewIntent(mContext, info.getHtml_url()));
        } else {
            mContext.startActivity(IntentFactory.createOpenVideoCourseDetail(mContext, info.getId(), utmSource));
        }
    }

    public void setUtmSource(int utmSource) {
        this.utmSource = utmSource;
    }

    public class OutlineListViewHolder {

        @BindView(R.id.view_outline)
        View outlineView;

        @BindView(R.id.tv_lesson_name)
        TextView nameTv;

        @BindView(R.id.htv_lesson_desc)
        HtmlTextView descHtv;

        public OutlineListViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}

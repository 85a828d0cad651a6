/*
 * Shows a list of CourseInfo records in a RecyclerView using a single row layout. Rows are added
 * one at a time with add or dropped all at once with clear, and both redraw the whole list. Each
 * ListViewHolder reads its own row from the shared mList when bound and fills in the tutor avatar,
 * the tag-prefixed name and the lesson and enrolment line. Tapping a row opens the course and
 * records an event whose label depends on the type given to the constructor.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.view.MCCircleImageView;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public final static int VIEW_LIST_ITEM = 0;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SEARCH = 1;

    private Context mContext;
    private List<CourseInfo> mList = new ArrayList<>();
    /**
     * Holds TYPE_DEFAULT or TYPE_SEARCH; the one-argument constructor leaves it 0, which is
     * TYPE_DEFAULT, and getTypeString turns it into the click event's label prefix.
     */
    private int type;

    public CourseItemAdapter(Context context) {
        mContext = context;
    }

    public CourseItemAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns VIEW_LIST_ITEM for every position, so this case is the one taken
        // for each row.
        switch (viewType) {
            case VIEW_LIST_ITEM:
                View mListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_category_item, parent, false);
                return new ListViewHolder(mListItem);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Binding is handed to the holder, which looks up its CourseInfo in mList by position
        // itself.
        viewHolder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_LIST_ITEM;
    }

    public CourseInfo getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public void add(CourseInfo item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public class ListViewHolder extends BaseViewHolder {

        @BindView(R.id.view_course)
        View courseView;
        @BindView(R.id.iv_thumb)
        MCCircleImageView thumbIv;
        @BindView(R.id.tv_name)
        TextView nameTv;
        @BindView(R.id.tv_desc)
        TextView descTv;

        public ListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            final CourseInfo course = mList.get(position);
            if (course != null) {
                // Rows are recycled, so both branches set the avatar: the tutor's face image when
                // there is one, otherwise the default avatar drawable, and an earlier row's
                // picture is not left behind.
                if (course.getTutor() != null && !TextUtils.isEmpty(course.getTutor().getFace())) {
                    LoadImageUtil.loadStringPath(mContext, course.getTutor().getFace(), thumbIv);
                } else {
                    thumbIv.setImageResource(R.drawable.icon_avatar);
                }
                SpanUtil.SpanBuilder spanBuilder = SpanUtil.create();
                // A tag, when present, comes first as a padded chip at size 12, then the name is
                // appended after a space; with no tag the text is just a space and the name.
                if (!TextUtils.isEmpty(course.getTag())) {
                    spanBuilder.addRoundBackColorSection(" " + course.getTag() + " ", 0xff16524d, Color.WHITE, 3)
                            .setAbsSize(12);
                }
                spanBuilder.addSection(" " + course.getName());
                nameTv.setText(spanBuilder.getSpanStrBuilder());
                descTv.setText("共" + course.getLesson_count() + "节 | 已有" + course.getEnroll_count() + "人在学习");
                courseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 点击课程
                        mContext.startActivity(IntentFactory.createCourseInfo(mContext, course.getId(), course.getType(), course.getClass_id()));
                        // The label is the type prefix plus the click text, so TYPE_DEFAULT gives
                        // an empty prefix and TYPE_SEARCH gives the search prefix; the detail puts
                        // the course id in brackets.
                        Stat.event(mContext, getTypeString(type) + "点击课程", "点击课程[" + course.getId() + "]");
                    }
                });
            }
        }
    }

    private String getTypeString(int type) {
        switch (type) {
            case TYPE_SEARCH:
                return "搜索";
            default:
                return "";
        }

    }
}

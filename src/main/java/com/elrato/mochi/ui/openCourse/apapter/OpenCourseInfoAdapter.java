/*
 * Drives a course detail screen as a RecyclerView with exactly six fixed rows: a header with
 * banner, tabs and actions, then tutor, introduction, lesson outline, comments and a footer image.
 * The owning screen pushes data through setters that only store it, and it must then request a
 * refresh. On each bind a holder reads the adapter's shared fields and hides or collapses its
 * section when that data is missing. A header tab tap reports a target row through
 * OnScrollListener, and button clicks open other screens through IntentFactory or an image pager
 * and log an event through Stat.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;
import com.elrato.mochi.network.openCourse.OpenCourseInfoRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.ExpandableHtmlBottomTextView;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseInfoAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Each type constant equals the row position that getItemViewType maps to it, from header at 0
     * to footer at 5.
     */
    public static final int TYPE_HEADER_VIEW = 0;
    public static final int TYPE_TUTOR_ITEM = 1;
    public static final int TYPE_INFO_ITEM = 2;
    public static final int TYPE_OUTLINE_ITEM = 3;
    public static final int TYPE_COMMENT_ITEM = 4;
    public static final int TYPE_FOOTER_VIEW = 5;

    /**
     * Index of the selected header tab. It is reapplied on every header bind, so a rebind keeps
     * the selection, and it is updated on both select and reselect.
     */
    private int currentTab = 0;

    private CourseInfo course;
    private OpenCourseInfoRequest.Tutor tutor;
    private List<OpenCourseLessonInfo> lessons;
    private List<OpenCourseInfoRequest.Comment> comments;

    /**
     * Shared by the tutor description (index 0) and the course introduction (index 1) text views.
     * setCourse clears it.
     */
    private SparseBooleanArray descSparseArray;

    private Context mContext;

    private ArrayList<CustomTabEntity> mTabEntities;

    /**
     * Tab titles, kept parallel to selectedIcons and to the scroll targets in onTabSelect: entry i
     * uses selectedIcons[i] and scrolls to row 1, 2 or 4.
     */
    private String[] tabs = new String[]{"关于导师", "课程介绍", "墨友评价"};
    private int[] selectedIcons = new int[]{R.mipmap.ic_course_tutor, R.mipmap.ic_course_info, R.mipmap.ic_course_comment};

    private OnScrollListener mOnScrollListener;

    /**
     * Read only by the header bind, where it sets the visibility of toolbarsView.
     */
    private boolean hasPay;
    /**
     * Forwarded only by the play button's intent. The other three action buttons call the overload
     * without it.
     */
    private int utmSource;

    private String footer_image;

    /**
     * The value passed in is an adapter row position (1, 2 or 4), as chosen in onTabSelect.
     */
    public interface OnScrollListener {
        void scrollTo(int offsetY);
    }

    /**
     * Starts with empty lesson and comment lists so that the outline and comment rows collapse
     * until data is set. Tutor, course and footer image start null.
     */
    public OpenCourseInfoAdapter(Context context) {
        mContext = context;
        lessons = new ArrayList<>();
        comments = new ArrayList<>();
        descSparseArray = new SparseBooleanArray();

        initData();
    }

    /**
     * Builds one tab entity per non-null title, with the same icon for the selected and unselected
     * states. selectedIcons is read at the same index, so it must be at least as long as tabs.
     */
    private void initData() {
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    mTabEntities.add(new TabEntity(tabs[i], selectedIcons[i], selectedIcons[i]));
                }
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        switch (type) {
            case TYPE_HEADER_VIEW:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_info_head, parent, false));
            case TYPE_TUTOR_ITEM:
                return new TutorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_info_tutor, parent, false));
            case TYPE_INFO_ITEM:
                return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_info_desc, parent, false));
            case TYPE_OUTLINE_ITEM:
                return new OutlineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_info_outline, parent, false));
            case TYPE_COMMENT_ITEM:
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_info_comment, parent, false));
            case TYPE_FOOTER_VIEW:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_info_footer, parent, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Recomputes the type from the position and casts to the matching holder. This relies on
        // onCreateViewHolder having built that holder class for the same type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER_VIEW:
                ((HeaderViewHolder) holder).bindView(position);
                break;
            case TYPE_TUTOR_ITEM:
                ((TutorViewHolder) holder).bindView(position);
                break;
            case TYPE_INFO_ITEM:
                ((InfoViewHolder) holder).bindView(position);
                break;
            case TYPE_OUTLINE_ITEM:
                ((OutlineViewHolder) holder).bindView(position);
                break;
            case TYPE_COMMENT_ITEM:
                ((CommentViewHolder) holder).bindView(position);
                break;
            case TYPE_FOOTER_VIEW:
                ((FooterViewHolder) holder).bindView(position);
                break;
            default:
                break;
        }
    }

    /**
     * Set this before any tab can be tapped, because onTabSelect calls the listener directly.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public class HeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_banner)
        ImageView bannerIv;
        @BindView(R.id.tab_layout)
        CommonTabLayout tabLayout;
        @BindView(R.id.view_toolbars)
        View toolbarsView;
        @BindView(R.id.btn_play)
        Button playBtn;
        @BindView(R.id.btn_assignment)
        Button assignmentBtn;
        @BindView(R.id.btn_question)
        Button questionBtn;
        @BindView(R.id.btn_score)
        Button scoreBtn;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);

            // With no course the banner is hidden, but toolbarsView keeps whatever visibility it
            // already had.
            if (course != null) {
                if (!TextUtils.isEmpty(course.getImage())) {
                    bannerIv.setVisibility(View.VISIBLE);
                    LoadImageUtil.loadStringPath(mContext, course.getImage(), bannerIv);
                } else {
                    bannerIv.setVisibility(View.GONE);
                }
                if (hasPay) {
                    toolbarsView.setVisibility(View.VISIBLE);
                } else {
                    toolbarsView.setVisibility(View.GONE);
                }
            } else {
                bannerIv.setVisibility(View.GONE);
            }

            // Tab data is set again on every bind and the saved index is reapplied afterwards, so
            // a rebound header shows the last selection.
            tabLayout.setTabData(mTabEntities);

            tabLayout.setCurrentTab(currentTab);

            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    currentTab = position;
                    // Each tab scrolls to the adapter position of its section
                    switch (position) {
                        case 0:
                            mOnScrollListener.scrollTo(1);
                            break;
                        case 1:
                            mOnScrollListener.scrollTo(2);
                            break;
                        case 2:
                            // The third tab skips the outline at row 3 and lands on the comments
                            // row.
                            mOnScrollListener.scrollTo(4);
                            break;
                    }
                    // Logs the tab title from tabs, and the id label is empty when no course is
                    // loaded.
                    Stat.event(mContext, "公开课详情", tabs[position], course != null ? "id=" + course.getId() : "");
                }

                // Reselecting only records the index and does not scroll again.
                @Override
                public void onTabReselect(int position) {
                    currentTab = position;
                }
            });

            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (course != null) {
                        // Mode 0 carries utmSource. Assignment, question and score pass modes 1, 2
                        // and 3 without it.
                        mContext.startActivity(IntentFactory.createOpenCourseLessonsChoose(mContext, "" + course.getId(), 0, utmSource));
                        Stat.event(mContext, "公开课详情", "听课", course != null ? "id=" + course.getId() : "");
                    }
                }
            });

            assignmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (course != null) {
                        mContext.startActivity(IntentFactory.createOpenCourseLessonsChoose(mContext, "" + course.getId(), 1));
                        Stat.event(mContext, "公开课详情", "作业", course != null ? "id=" + course.getId() : "");
                    }
                }
            });

            questionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (course != null) {
                        mContext.startActivity(IntentFactory.createOpenCourseLessonsChoose(mContext, "" + course.getId(), 2));
                        Stat.event(mContext, "公开课详情", "提问", course != null ? "id=" + course.getId() : "");
                    }
                }
            });

            scoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (course != null) {
                        mContext.startActivity(IntentFactory.createOpenCourseLessonsChoose(mContext, "" + course.getId(), 3));
                        Stat.event(mContext, "公开课详情", "评分", course != null ? "id=" + course.getId() : "");
                    }
                }
            });
        }
    }

    public class TutorViewHolder extends BaseViewHolder {
        @BindView(R.id.view_tutor)
        View tutorView;
        @BindView(R.id.face_tutor)
        UserFaceView tutorFaceView;
        @BindView(R.id.tv_tutor_name)
        TextView tutorNameTv;
        @BindView(R.id.htv_tutor_desc)
        ExpandableHtmlBottomTextView tutorDescHtv;
        @BindView(R.id.btn_post)
        Button postBtn;

        public TutorViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);

            // A null tutor hides the whole tutor container, and none of its child views is
            // updated.
            if (tutor != null) {
                tutorView.setVisibility(View.VISIBLE);
                tutorFaceView.setUser(tutor, false);
                tutorNameTv.setText(tutor.getName());
                // The tutor text uses index 0 in the shared array, and the introduction uses index
                // 1.
                tutorDescHtv.setText(tutor.getDescription(), descSparseArray, 0);
                // The works button appears only when the product list is non-null and has at least
                // one entry. Otherwise it is hidden.
                if (tutor.getProducts() != null && tutor.getProducts().size() > 0) {
                    postBtn.setVisibility(View.VISIBLE);
                    postBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the image pager at the first image with the tutor's whole
                            // product list. putStringArrayListExtra requires getProducts to return
                            // an ArrayList of strings.
                            Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                            intent.putExtra("entrance", 0);
                            intent.putExtra("current_img_position", 0);
                            intent.putStringArrayListExtra("image_list", tutor.getProducts());
                            mContext.startActivity(intent);
                            Stat.event(mContext, "公开课详情", "导师作品欣赏", course != null ? "id=" + course.getId() : "");
                        }
                    });
                } else {
                    postBtn.setVisibility(View.GONE);
                }
            } else {
                tutorView.setVisibility(View.GONE);
            }
        }
    }

    public class InfoViewHolder extends BaseViewHolder {
        @BindView(R.id.view_info)
        View infoView;
        @BindView(R.id.htv_info)
        ExpandableHtmlBottomTextView infoHtv;

        public InfoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);

            // A missing course or an empty intro hides the section.
            if (course != null && !TextUtils.isEmpty(course.getIntro())) {
                infoView.setVisibility(View.VISIBLE);
                // A reused view may still carry the zero-height params from the else branch.
                // Restoring WRAP_CONTENT here lets the section show again after it was collapsed.
                ViewGroup.LayoutParams infoParams = infoView.getLayoutParams();
                if (infoParams != null && infoParams.height == 0) {
                    infoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    infoView.setLayoutParams(infoParams);
                }
                infoHtv.setText(course.getIntro(), descSparseArray, 1);
            } else {
                infoView.setVisibility(View.GONE);
                // Besides GONE, fresh params force the height to 0 and replace whatever params the
                // view held.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                infoView.setLayoutParams(layoutParams);
            }
        }
    }

    public class OutlineViewHolder extends BaseViewHolder {
        @BindView(R.id.view_outline)
        View outlineView;
        @BindView(R.id.lv_outline)
        ListView outlineLv;
        @BindView(R.id.btn_lesson_more)
        Button moreBtn;

        private OpenCourseInfoOutlineAdapter outlineListAdapter;

        /**
         * Per-holder flag: false shows at most three lessons and true shows all of them. Only the
         * more button sets it, and nothing resets it.
         */
        private boolean isMore;

        public OutlineViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            // A null or empty lesson list collapses the row to zero height and returns before any
            // list adapter is built.
            if (lessons != null && lessons.size() != 0) {
                outlineView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams outlineParams = outlineView.getLayoutParams();
                if (outlineParams != null && outlineParams.height == 0) {
                    outlineParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    outlineView.setLayoutParams(outlineParams);
                }
            } else {
                outlineView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                outlineView.setLayoutParams(layoutParams);
                return;
            }

            // A fresh list adapter is created on every bind, so the ListView never keeps rows from
            // an earlier bind.
            outlineListAdapter = new OpenCourseInfoOutlineAdapter(mContext);
            outlineLv.setAdapter(outlineListAdapter);
            // Example: with 5 lessons and isMore false, the loop below fills the preview and the
            // button shows. With 3 lessons or with isMore true, the whole list is added, nulls
            // included, and the button is hidden.
            if (isMore || lessons.size() <= 3) {
                moreBtn.setVisibility(View.GONE);
                outlineListAdapter.addAll(lessons);
            } else {
                moreBtn.setVisibility(View.VISIBLE);
                // The i < 3 test counts list positions, not added items, so a null among the first
                // three shortens the preview: [a, null, c, d] shows a and c.
                for (int i = 0; i < lessons.size(); i++) {
                    OpenCourseLessonInfo lessonInfo = lessons.get(i);
                    if (lessonInfo != null) {
                        if (i < 3) {
                            outlineListAdapter.add(lessonInfo);
                        }
                    }
                }
            }
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isMore = true;
                    // Rebinds every row, not just the outline, so this holder's next bind sees
                    // isMore true and adds every lesson.
                    notifyDataSetChanged();
                    Stat.event(mContext, "公开课详情", "更多课程大纲", course != null ? "id=" + course.getId() : "");
                }
            });
        }
    }

    public class CommentViewHolder extends BaseViewHolder {
        @BindView(R.id.view_comments)
        View commentsView;
        @BindView(R.id.lv_comments)
        ListView commentsLv;
        @BindView(R.id.btn_comment_more)
        Button moreBtn;

        private OpenCourseInfoCommentAdapter commentAdapter;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);
            if (comments != null && comments.size() != 0) {
                commentsView.setVisibility(View.VISIBLE);
                // A visible section gets new LinearLayout params with a 10 dp top margin. The
                // collapsed branch below swaps in plain ViewGroup params with zero height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) Dip2Px.dp2px(10.0F);
                commentsView.setLayoutParams(layoutParams);
            } else {
                commentsView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                commentsView.setLayoutParams(layoutParams);
                return;
            }

            // Every comment in the list is added, with no three-item cap like the outline's.
            commentAdapter = new OpenCourseInfoCommentAdapter(mContext);
            commentsLv.setAdapter(commentAdapter);
            commentAdapter.addAll(comments);
            // This point is reached only with a non-empty list, so the button ends up visible.
            if (comments.size() > 0) {
                moreBtn.setVisibility(View.VISIBLE);
            } else {
                moreBtn.setVisibility(View.GONE);
            }
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full score screen with the course id as a string and the course
                    // name.
                    mContext.startActivity(IntentFactory.createOpenCourseMainScore(mContext, course.getId() + "", course.getName()));
                    Stat.event(mContext, "公开课详情", "更多评价", course != null ? "id=" + course.getId() : "");
                }
            });
        }
    }

    public class FooterViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_footer)
        ImageView footerIv;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(int position) {
            super.bindView(position);

            // With a null or empty path nothing is loaded, so footerIv keeps whatever image it
            // already shows.
            if (!TextUtils.isEmpty(footer_image)) {
                Glide.with(mContext).load(footer_image).into(footerIv);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count never changes. Sections without data are collapsed inside their holders
        // rather than removed.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and any value outside 1 to 5 map to the header.
        switch (position) {
            case 1:
                return TYPE_TUTOR_ITEM;
            case 2:
                return TYPE_INFO_ITEM;
            case 3:
                return TYPE_OUTLINE_ITEM;
            case 4:
                return TYPE_COMMENT_ITEM;
            case 5:
                return TYPE_FOOTER_VIEW;
            default:
                return TYPE_HEADER_VIEW;
        }
    }

    /**
     * None of the setters calls a notify method, so the caller must refresh the adapter after
     * setting data.
     */
    public void setTutor(OpenCourseInfoRequest.Tutor tutor) {
        this.tutor = tutor;
    }

    public void setCourse(CourseInfo course) {
        // Clearing descSparseArray drops the entries for both index 0 (tutor) and index 1 (intro)
        // whenever a course is set.
        this.course = course;
        this.descSparseArray.clear();
    }

    public void setLessons(List<OpenCourseLessonInfo> lessons) {
        // Stores the caller's list reference as given. A null list makes the outline row collapse
        // on its next bind.
        this.lessons = lessons;
    }

    public void setComments(List<OpenCourseInfoRequest.Comment> comments) {
        // A null or empty list makes the comment row collapse on its next bind.
        this.comments = comments;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns the stored Tutor typed as User, which compiles only because Tutor is assignable to
     * User.
     */
    public User getTutor() {
        return tutor;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public List<OpenCourseLessonInfo> getLessons() {
        return lessons;
    }

    public List<OpenCourseInfoRequest.Comment> getComments() {
        return comments;
    }

    public boolean isHasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        // Takes effect on the header at its next bind.
        this.hasPay = hasPay;
    }

    public void setUtmSource(int utmSource) {
        this.utmSource = utmSource;
    }

    public void setFooterImage(String footer_image) {
        // A null or empty path leaves the footer image untouched on bind.
        this.footer_image = footer_image;
    }
}

/*
 * Shows the profile page of the user whose id comes in the intent, as a fixed six-row
 * RecyclerView: header, info, posts, courses, video columns and comments. The data is fetched by a
 * paged request. Pull to refresh reloads page one and replaces all cached data, while load-more
 * advances the page and appends only comments. The fetched data and the selected tab live in
 * activity fields that every row holder reads when bound. Picking a tab in the header updates
 * currentTab and rebinds the rows below it, and each row shows itself or collapses to zero size
 * through setVisibility.
 */
package com.elrato.mochi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.model.TutorComment;
import com.elrato.mochi.model.User;
import com.elrato.mochi.model.VideoColumnItem;
import com.elrato.mochi.network.user.TutorHomeRequest;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.adapter.HomeVideoAdapter;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.user.adatper.PostAdapter;
import com.elrato.mochi.ui.user.adatper.TutorColumnAdapter;
import com.elrato.mochi.ui.user.adatper.TutorCommentAdapter;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.Dip2Px;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TutorHomeActivity extends BaseFragmentActivity {

    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;

    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;

    private TutorHomeRequest mRequest;
    private MyProgressDialog mProgressDialog;

    /**
     * Tab titles by index: 0 shows the course, column and comment rows, 1 the info row, and 2 the
     * post row. Each row holder checks its own index against currentTab.
     */
    private String[] tabs = new String[]{"课程", "简介", "作品"};
    /**
     * Index of the selected header tab, starting at 0 so the first load shows the course-tab rows.
     */
    private int currentTab;
    private ArrayList<CustomTabEntity> mTabEntities;

    /**
     * Id sent with every request; it stays 0 when the intent lacks the extra.
     */
    private int id;
    /**
     * Counters taken from the latest successful refresh and shown as text in the header row.
     */
    private int courseNumber;
    private int auditionNumber;
    private int fullNumber;
    private List<VideoColumnItem> videoColumn;
    private User user;
    private List<CourseInfo> courses;
    /**
     * Starts as an empty list and is never left null by a refresh, so a later load-more append
     * always has a list to add to.
     */
    private List<TutorComment> comments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_home);
        setTitle("艺术主页");

        initView();

        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", 0);
        }
        // The dialog is dismissed by whichever request callback arrives.
        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        // The first load counts as a refresh: the page is reset, all fields are replaced, and a
        // failure swaps in the empty view.
        request(true);
    }

    /**
     * Builds the tab entity list, hooks pull-to-refresh and load-more to request, styles the empty
     * placeholder and attaches the six-row adapter. The header holder rebuilds mTabEntities itself
     * on each bind, so this first list is replaced once the header row is bound.
     */
    private void initView() {
        mTabEntities = new ArrayList<>();
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                String title = tabs[i];
                if (title != null) {
                    mTabEntities.add(new TabEntity(title));
                }
            }
        }
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh reloads from the first page and replaces everything.
                request(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page, and only its comments are used.
                request(false);
            }
        });

        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);
        // Default placeholder text; a failed refresh replaces it.
        mEmptyView.setText("查无信息");

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        // All item animations are zeroed and change animations turned off. The notifyItemChanged
        // calls made on a tab switch therefore redraw rows in place with no fade or slide.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reuses one request object so its page counter persists between calls: a refresh resets the
     * page, a load-more advances it, and the id is set again each time. Both callbacks stop the
     * refresh and load-more spinners, since either gesture may have started this call.
     */
    private void request(boolean isRefresh) {
        if (mRequest == null) {
            mRequest = new TutorHomeRequest();
        }

        mRequest.setId(id);
        if (isRefresh) {
            mRequest.resetPage();
        } else {
            mRequest.nextPage();
        }
        getSpiceManager().execute(mRequest, new RequestListener<TutorHomeRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Only a failed refresh hides the list behind the error placeholder; a failed
                // load-more keeps the rows already on screen.
                if (isRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setText("网络不给力");
                }
            }

            @Override
            public void onRequestSuccess(TutorHomeRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Success needs a non-null response that reports success and carries data.
                // Anything else falls through to the toast branch.
                boolean isSuccess = response != null && response.isSuccess() && response.getData() != null;
                // The list is made visible again even when the response reports failure, undoing
                // the placeholder from an earlier failed refresh.
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (isSuccess) {
                    if (isRefresh) {
                        // A refresh replaces courses, comments, columns, counters and user
                        // wholesale with the new payload.
                        courses = response.getData().getCourses();
                        comments = response.getData().getComments();
                        if (comments == null) {
                            comments = new ArrayList<>();
                        }
                        videoColumn = response.getData().getVideo_column();

                        courseNumber = response.getData().getCourse_number();
                        auditionNumber = response.getData().getAudition_number();
                        fullNumber = response.getData().getFull_number();
                        user = response.getData().getUser();
                        if (user != null) {
                            // The title is the user's name followed by a fixed suffix; a null user
                            // keeps the earlier title.
                            setTitle(user.getName() + "艺术主页");
                        }
                    }
                    if (!isRefresh) {
                        //加载更多只刷新评论
                        if (response.getData().getComments() != null) {
                            // Appends the next page of comments to the list kept since the last
                            // refresh. For example, 10 held plus 10 fetched gives 20 shown after
                            // the rebind.
                            comments.addAll(response.getData().getComments());
                        }
                    }

                } else {
                    // Shows the server's message when one is present, and otherwise a generic
                    // load-failure text.
                    if (response != null && !TextUtils.isEmpty(response.message)) {
                        App.getInstance().showToast(response.message);
                    } else {
                        App.getInstance().showToast("加载数据失败");
                    }
                }
                // Every success-callback path ends here, rebinding all six rows so each holder
                // re-reads the activity fields.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter with exactly six rows, one per view type constant. Because getItemViewType returns
     * the position, each constant doubles as its row's position, which is what lets the tab
     * listener pass type constants to notifyItemChanged.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int TYPE_COMMENT_VIEW = 5; //评论
        public static final int TYPE_COLUMN_VIEW = 4; //专栏
        public static final int TYPE_COURSE_VIEW = 3; //已发布课程
        public static final int TYPE_POST_VIEW = 2; //作品
        public static final int TYPE_INFO_VIEW = 1; //简介
        public static final int TYPE_HEADER_VIEW = 0;

        private Context mContext;

        public ItemAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tutor_home_head, parent, false));
                case TYPE_INFO_VIEW:
                    return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tutor_home_info, parent, false));
                case TYPE_POST_VIEW:
                    return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tutor_home_post, parent, false));
                case TYPE_COURSE_VIEW:
                    return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tutor_home_course, parent, false));
                case TYPE_COLUMN_VIEW:
                    return new ColumnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tutor_home_column, parent, false));
                case TYPE_COMMENT_VIEW:
                    return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tutor_home_comment, parent, false));
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Each holder fills itself from the activity fields in its bindView; the position is
            // passed along unchanged.
            holder.bindView(position);
        }

        @Override
        public int getItemCount() {
            // The count is fixed because the page always has these six rows. Empty ones are
            // collapsed rather than removed.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Position and view type are the same number, so row 0 is the header and row 5 the
            // comments.
            return position;
        }

        /**
         * Top row: avatar, name, three counters, the tab strip and a placeholder shown when there
         * are no courses.
         */
        public class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.user_face)
            UserFaceView faceView;
            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.tv_audition_number)
            TextView auditionNumberTv;
            @BindView(R.id.tv_full_number)
            TextView fullNumberTv;
            @BindView(R.id.tv_course_number)
            TextView courseNumberTv;
            @BindView(R.id.tab_layout)
            CommonTabLayout tabLayout;
            @BindView(R.id.rl_empty)
            public RelativeLayout emptyView; //空占位布局, emptyView

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Rebuilds tab entities from the titles, skipping null ones, and restores
                // currentTab so a rebind after a refresh keeps the chosen tab.
                mTabEntities = new ArrayList<>();
                if (tabs != null) {
                    for (int i = 0; i < tabs.length; i++) {
                        String title = tabs[i];
                        if (title != null) {
                            mTabEntities.add(new TabEntity(title));
                        }
                    }
                }
                tabLayout.setTabData(mTabEntities);
                tabLayout.setCurrentTab(currentTab);
                tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Stores the choice in the activity, then rebinds rows 1 to 5 so each
                        // re-checks currentTab; the header itself is not rebound. Here mAdapter is
                        // the activity's ItemAdapter, since the header holder has no adapter field
                        // of its own.
                        currentTab = position;
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_INFO_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_POST_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_COURSE_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_COLUMN_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_COMMENT_VIEW);
                    }

                    @Override
                    public void onTabReselect(int position) {
                        // Reselecting a tab sets the same index again and rebinds the info, post,
                        // course and comment rows.
                        currentTab = position;
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_INFO_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_POST_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_COURSE_VIEW);
                        mAdapter.notifyItemChanged(ItemAdapter.TYPE_COMMENT_VIEW);
                    }
                });
                if (user != null) {
                    faceView.setUser(user, false);
                    nameTv.setText(user.getName());
                }
                // Concatenating with an empty string passes text, because setText given a bare int
                // would read it as a string resource id.
                auditionNumberTv.setText(auditionNumber + "");
                fullNumberTv.setText(fullNumber + "");
                courseNumberTv.setText(courseNumber + "");
                // The no-course placeholder follows the course list alone and does not check
                // currentTab. With zero courses it also appears while the info tab is selected.
                if (courses != null && courses.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        }

        public class InfoViewHolder extends BaseViewHolder {
            @BindView(R.id.view_info)
            View infoView;
            @BindView(R.id.tv_info)
            HtmlTextView infoTv;

            public InfoViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Shown only on tab 1 with a non-empty description, which is rendered as HTML;
                // otherwise the row collapses to zero size.
                if (user != null && !TextUtils.isEmpty(user.getDescription()) && currentTab == 1) {
                    setVisibility(true, infoView, 0);
                    infoTv.setHtml(user.getDescription());
                } else {
                    setVisibility(false, infoView, 0);
                }
            }
        }

        public class PostViewHolder extends BaseViewHolder {
            @BindView(R.id.view_post)
            View postView;

            @BindView(R.id.lv_post)
            ListView mListView;

            /**
             * This is the holder's own list adapter, shadowing the activity's mAdapter inside this
             * class, and it is recreated on each bind.
             */
            private PostAdapter mAdapter;

            public PostViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Requires tab 2 and at least one post. A fresh PostAdapter is attached on each
                // bind, so the list holds only the current posts.
                if (user != null && user.getPosts() != null && user.getPosts().size() > 0 && currentTab == 2) {
                    setVisibility(true, postView, 0);
                    mAdapter = new PostAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(user.getPosts());
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                            intent.putExtra("entrance", 0);
                            intent.putExtra("current_img_position", position);
                            intent.putStringArrayListExtra("image_list", user.getPosts());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    setVisibility(false, postView, 0);
                }
            }
        }

        public class CourseViewHolder extends BaseViewHolder {
            @BindView(R.id.view_course)
            View courseView;

            @BindView(R.id.lv_course)
            ListView mListView;

            private HomeVideoAdapter mAdapter;

            public CourseViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Shown only on tab 0 with at least one course. The list gets a new adapter filled
                // with the full course list on each bind.
                if (courses != null && courses.size() > 0 && currentTab == 0) {
                    setVisibility(true, courseView, 0);
                    mAdapter = new HomeVideoAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(courses);
                } else {
                    setVisibility(false, courseView, 0);
                }
            }

        }

        public class ColumnViewHolder extends BaseViewHolder {
            @BindView(R.id.view_column)
            View columnView;

            @BindView(R.id.lv_column)
            ListView mListView;
            private TutorColumnAdapter mAdapter;

            public ColumnViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Shares tab 0 with the course and comment rows and shows only when columns exist,
                // with its adapter rebuilt on each bind.
                if (videoColumn != null && videoColumn.size() > 0 && currentTab == 0) {
                    setVisibility(true, columnView, 0);
                    mAdapter = new TutorColumnAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(videoColumn);
                } else {
                    setVisibility(false, columnView, 0);
                }
            }
        }

        public class CommentViewHolder extends BaseViewHolder {
            @BindView(R.id.view_comment)
            View commentView;
            @BindView(R.id.lv_comment)
            ListView mListView;
            private TutorCommentAdapter mAdapter;

            public CommentViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);
                // Also on tab 0, this row lists every comment fetched so far, so the rebind after
                // a load-more includes the appended pages.
                if (comments != null && comments.size() > 0 && currentTab == 0) {
                    // This is the only row shown with a top margin: 7 dp converted to pixels,
                    // separating it from the rows above.
                    setVisibility(true, commentView, (int) Dip2Px.dp2px(7));
                    mAdapter = new TutorCommentAdapter(mContext);
                    mListView.setAdapter(mAdapter);
                    mAdapter.addAll(comments);
                } else {
                    setVisibility(false, commentView, 0);
                }
            }
        }
    }

    /**
     * Hides a view by giving it fresh zero-width, zero-height params plus GONE. It shows a view
     * with match-parent width, wrap-content height and the given top margin. Fresh params replace
     * whatever the view had, so any earlier margin is dropped. For example, the comment row shown
     * gets topMargin dp2px(7), and hiding it resets the margin to 0.
     */
    public void setVisibility(boolean show, View view, int topMargin) {
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (show) {
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.topMargin = topMargin;
            view.setVisibility(View.VISIBLE);
        } else {
            // Zero size together with GONE collapses the view, and the top margin stays 0 from the
            // new params.
            param.width = 0;
            param.height = 0;
            view.setVisibility(View.GONE);
        }
        view.setLayoutParams(param);
    }
}

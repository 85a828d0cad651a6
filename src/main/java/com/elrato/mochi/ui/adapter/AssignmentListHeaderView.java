/*
 * Builds the header shown above an assignment list: it inflates its layout into itself, sizes the
 * banner, puts an AssignmentPostAdapter in "my" mode into a nested list, and sets up a three-tab
 * strip. setData fills in the lesson name, the banner, the user's own assignments, the HTML
 * requirements and the deadline, and addItem appends one more post. After the adapter's undo
 * request succeeds, its delete callback removes that row here and hides the section once it is
 * empty. The constructor runs initView first, because the bound view fields stay null until the
 * bind there.
 */
package com.elrato.mochi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.elrato.mochi.R;
import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.model.TabEntity;
import com.elrato.mochi.network.camp.CampAssignmentListRequest;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeFormatUtils;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AssignmentListHeaderView extends LinearLayout {

    /**
     * These fields are filled by the binding class during ButterKnife.bind in initView, so they
     * are null until the constructor has run it.
     */
    @BindView(R.id.fl_head) FrameLayout topFl;
    @BindView(R.id.iv_banner) ImageView imgIv;
    @BindView(R.id.iv_banner_mask) ImageView maskIv;
    @BindView(R.id.tv_name) TextView nameTv;
    @BindView(R.id.rl_homework) RelativeLayout homeworkRl;
    @BindView(R.id.lv_my_post) MeasuredListView myPostLv;
    @BindView(R.id.tv_time) TextView timeTv;
    @BindView(R.id.rl_assignment_requirements) RelativeLayout assignmentRequirementsRl;
    @BindView(R.id.tv_assignment_requirements) HtmlTextView assignmentRequirementsTv;
    /**
     * Public so that the list's host can show or hide the empty-state row; nothing in this class
     * changes its visibility.
     */
    @BindView(R.id.rl_empty) public RelativeLayout emptyView;
    private AssignmentPostAdapter mAdapter;
    @BindView(R.id.tab_layout) CommonTabLayout tabLayout;

    private ArrayList<CustomTabEntity> mTabEntities;
    /**
     * Labels for the tab strip in tab-index order; currentTab holds the selected index and starts
     * at 0.
     */
    private String[] tabs = { "全部", "优秀作业", "未点评"};
    private int currentTab;
    private CampAssignmentListRequest.Data data;

    public AssignmentListHeaderView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this LinearLayout,
        // so the returned view is the header itself.
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.activity_assignment_list_head, this);
        ButterKnife.bind(this, view);

        // Banner keeps a 375:230 aspect ratio at full screen width
        int width = ScreenUtil.getScreenWidth(getContext());
        ViewGroup.LayoutParams params = imgIv.getLayoutParams();
        params.width = width;
        // For example, a width of 1080 px gives 1080 / 375 = 2.88, and 2.88 × 230 = 662.4, which
        // truncates to 662 px; the mask gets the same params object, so both images cover the same
        // area.
        params.height = (int) ((float) (width / 375.0) * 230f);
        imgIv.setLayoutParams(params);
        maskIv.setLayoutParams(params);

        mAdapter = new AssignmentPostAdapter(getContext());
        // In "my" mode the adapter shows the undo controls on rows whose status is not 1.
        mAdapter.setMy(true);
        myPostLv.setAdapter(mAdapter);
        mAdapter.setAdapterClickListener(new OpenCourseHomeworkPostAdapter.AdapterClickListener() {
            @Override
            public void delete(int position) {
                // position is the row index captured when the row was drawn; the count check skips
                // removal when the list is already empty, and the section's visibility then
                // follows the remaining count.
                if (mAdapter.getCount() > 0) {
                    mAdapter.remove(mAdapter.getItem(position));
                    if (mAdapter.getCount() > 0) {
                        homeworkRl.setVisibility(View.VISIBLE);
                    } else {
                        homeworkRl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void refreshView() {
            }
        });

        mTabEntities = new ArrayList<>();
        // Null labels are skipped, so each tab index matches its label's index only while every
        // label is non-null.
        if (tabs != null) {
            for (int i = 0; i < tabs.length; i++) {
                if (tabs[i] != null) {
                    mTabEntities.add(new TabEntity(tabs[i]));
                }
            }
        }
        tabLayout.setTabData(mTabEntities);
        tabLayout.setCurrentTab(currentTab);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The selection is only recorded; this class does not reload or filter anything
                // when it changes.
                currentTab = position;
            }

            @Override
            public void onTabReselect(int position) {
                currentTab = position;
            }
        });
    }

    /**
     * A null argument clears the stored field but leaves every view showing what it had before.
     */
    public void setData(CampAssignmentListRequest.Data data) {
        this.data = data;
        if (data != null) {
            if (data.getLesson() != null) {
                nameTv.setText(data.getLesson().getName());
                LoadImageUtil.loadStringPath(getContext(), data.getLesson().getBanner(), imgIv);
            }
            // Clearing first makes repeated calls replace the own-assignment rows instead of
            // appending to them.
            mAdapter.clear();
            if (data.getMy_assignment() != null && data.getMy_assignment().size() > 0) {
                homeworkRl.setVisibility(View.VISIBLE);
                mAdapter.addAll(data.getMy_assignment());
            } else {
                homeworkRl.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getAssignmentRequirements())) {
                assignmentRequirementsRl.setVisibility(View.VISIBLE);
                assignmentRequirementsTv.setHtml(data.getAssignmentRequirements(),
                        new HtmlHttpImageGetter(assignmentRequirementsTv, null, true));
            } else {
                assignmentRequirementsRl.setVisibility(View.GONE);
            }

            // A missing lesson or an end time of 0 or below shows the unlimited label instead of a
            // formatted date.
            if (data.getLesson() != null && data.getLesson().getAssignment_end_time() > 0) {
                timeTv.setText(TimeFormatUtils.getFormatDate_YMD(data.getLesson().getAssignment_end_time()));
            } else {
                timeTv.setText("无限制");
            }
        }
    }

    /**
     * Shown without a check, because the list cannot be empty after the add.
     */
    public void addItem(AssignmentInfo item) {
        homeworkRl.setVisibility(View.VISIBLE);
        mAdapter.add(item);
    }

    public AssignmentPostAdapter getAdapter() {
        return mAdapter;
    }
}

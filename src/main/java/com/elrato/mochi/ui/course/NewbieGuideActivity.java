/*
 * Shows a multi-step tag picker. One request loads a list of steps, each holding named groups of
 * tags, and the list shows only the step at currentIndex: a header with the step title, then one
 * row per group. The previous and next buttons move currentIndex and call notifyDataSetChanged.
 * The adapter reads currentIndex from the enclosing activity in getItemCount and in both view
 * holders, so that index is the shared state that decides what is drawn. Tapping a tag flips the
 * selected flag on the loaded NewbieTag itself, allowing at most two per group. Next will not
 * advance while a group of the current step has no selection, and on the last step it submits the
 * selections of every step instead.
 */
package com.elrato.mochi.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.NewbieTag;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.course.NewbieGuideRequest;
import com.elrato.mochi.network.course.NewbieGuideSubmitRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.base.BaseViewHolder;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.RTextView;
import com.elrato.mochi.ui.view.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuideActivity extends BaseActivity {

    /**
     * Set to a new dialog on create and again on each submit. The listeners dismiss whichever
     * dialog the field holds when they run.
     */
    private MyProgressDialog mProgressDialog;
    /**
     * Built once and reused by every later call to request().
     */
    private NewbieGuideRequest mRequest;
    private RefreshLayout mRefreshLayout;
    private NoneView mEmptyView;
    private ItemAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View lastBtn;
    private View nextBtn;

    /**
     * Index into the adapter's steps of the step on screen. It starts at 0, is lowered by the
     * previous button but not below 0, and is raised by next but not past the last step.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_guide);

        setTitle("新手引导");

        initView();
        mProgressDialog = new MyProgressDialog(this);
        // Dismissed by either listener in request(), whether the load succeeds or fails.
        mProgressDialog.show();
        request();
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Refresh and load-more are both turned off here, so neither gesture triggers its listener
        // with this setup.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                request();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });

        mEmptyView = findViewById(R.id.none_view);
        mEmptyView.setImageIconVisible(true);
        mEmptyView.setImageViewBackGroup(R.mipmap.ic_empty);
        mEmptyView.setTextColor(0xFF9B9B9B);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        lastBtn = findViewById(R.id.btn_last);
        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first step the index stays at 0, but the list is still rebound.
                if (currentIndex > 0) {
                    currentIndex--;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        nextBtn = findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks keep get(currentIndex) in range. Before any steps are loaded, the
                // list has size 0 and the click does nothing.
                if (mAdapter.getSteps() != null && currentIndex < mAdapter.getSteps().size()
                        && mAdapter.getSteps().get(currentIndex) != null) {
                    List<NewbieTag> groups = mAdapter.getSteps().get(currentIndex).getGroups();
                    // A step with no groups blocks Next with no message.
                    if (groups == null || groups.size() == 0) {
                        return;
                    }
                    // every group of the current step needs at least one selected tag
                    for (NewbieTag group : groups) {
                        // Null groups and groups with a null tag list are skipped and never block.
                        // For example, with group A having one selected tag and group B having
                        // none, a toast names B and the index does not move.
                        if (group != null && group.getTags() != null) {
                            int selectCount = 0;
                            for (NewbieTag tag : group.getTags()) {
                                if (tag != null && tag.isSelected()) {
                                    selectCount += 1;
                                }
                            }
                            if (selectCount == 0) {
                                App.getInstance().showToast("请选择" + (!TextUtils.isEmpty(group.getName()) ? group.getName() : ""));
                                return;
                            }
                        }
                    }
                    // With 3 steps, currentIndex 2 equals getSize() - 1, so Next submits instead
                    // of advancing. This button therefore never moves the index past the last
                    // step.
                    if (currentIndex == mAdapter.getSize() - 1) {
                        submit();
                        return;
                    }
                    // Always true here, since reaching this point already required currentIndex <
                    // size.
                    if (mAdapter.getSize() > 0) {
                        currentIndex++;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void submit() {
        // When not logged in, this shows the login prompt and sends nothing. The selections stay
        // on the tag objects, so a later Next can still submit them.
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(this);
            return;
        }

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();

        NewbieGuideSubmitRequest.Params params = new NewbieGuideSubmitRequest.Params();
        // Sends the selections from every step, not only the one on screen.
        params.setGroups(getSelectGroup());
        getSpiceManager().execute(new NewbieGuideSubmitRequest(params),
                new RequestListener<BaseResponse>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        App.getInstance().showToast("网络不给力");
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        boolean success = response != null && response.isSuccess();

                        // The list stays visible after a submit whatever the result; errors are
                        // reported only by toast.
                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (success) {
                            // The guide screen is not finished here, so it stays underneath the
                            // opened course screen.
                            Intent i = new Intent(NewbieGuideActivity.this, NewbieGuideCourseActivity.class);
                            startActivity(i);
                        } else {
                            // An error code of 1 closes this screen without a toast. Any other
                            // failure shows the server message if it has one, otherwise a generic
                            // failure text.
                            if (response != null && response.getErrorCode() == 1) {
                                finish();
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.message)) {
                                    App.getInstance().showToast(response.message);
                                } else {
                                    App.getInstance().showToast("加载数据失败");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns one new group object per non-null group across all steps, in order. Each copy
     * carries the id, name and hide_title and holds only the selected tags. A group with no
     * selection, or with a null tag list, is still included with an empty list. For example, group
     * A with tags x (selected) and y becomes a copy of A holding [x].
     */
    private List<NewbieTag> getSelectGroup() {
        List<NewbieTag> groups = new ArrayList<>();
        // getSteps() returns the adapter's own list, so this reads the same tag objects that the
        // tag clicks changed.
        for (NewbieGuideRequest.StepInfo stepInfo : mAdapter.getSteps()) {
            if (stepInfo != null && stepInfo.getGroups() != null) {
                for (NewbieTag group : stepInfo.getGroups()) {
                    if (group != null) {
                        List<NewbieTag> tags = new ArrayList<>();
                        for (NewbieTag tag : group.getTags() != null ? group.getTags() : new ArrayList<NewbieTag>()) {
                            if (tag != null && tag.isSelected()) {
                                tags.add(tag);
                            }
                        }
                        NewbieTag group2 = new NewbieTag();
                        group2.setId(group.getId());
                        group2.setName(group.getName());
                        group2.setHide_title(group.isHide_title());
                        group2.setTags(tags);
                        groups.add(group2);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Loads the step list. Only a successful response with a non-empty guide replaces the steps;
     * any other outcome keeps the current steps and shows a toast.
     */
    private void request() {
        if (mRequest == null) {
            mRequest = new NewbieGuideRequest();
        }
        getSpiceManager().execute(mRequest,
                new RequestListener<NewbieGuideRequest.Response>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();

                        // A network failure hides the list and shows the empty view with a message
                        // in its place.
                        mEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyView.setText("网络不给力");
                    }

                    @Override
                    public void onRequestSuccess(NewbieGuideRequest.Response response) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();

                        // The response, its success flag and its data must all be present before
                        // the guide is read.
                        boolean success = response != null && response.isSuccess() && response.getData() != null;

                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (success && response.getData().getGuide() != null && response.getData().getGuide().size() > 0) {
                            // currentIndex is not reset here, so a reload keeps the current step
                            // index against the new list.
                            mAdapter.clear();
                            mAdapter.addAll(response.getData().getGuide());
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.message)) {
                                App.getInstance().showToast(response.message);
                            } else {
                                App.getInstance().showToast("加载数据失败");
                            }
                        }

                        // Runs on every success path, including the toast cases, where it just
                        // redraws the unchanged steps.
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Shows one header plus one row per group of the step at currentIndex. As an inner class, it
     * reads the activity's currentIndex and lastBtn directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        public static final int TYPE_ITEM_VIEW = 1;

        public static final int TYPE_HEADER_VIEW = 0;

        /**
         * Holds every loaded step. The field is never reassigned, so getSteps hands out this same
         * mutable list that the activity iterates and edits through.
         */
        private List<NewbieGuideRequest.StepInfo> steps = new ArrayList<>();

        private Context mContext;

        public ItemAdapter(Context context) {
            mContext = context;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any type other than 0 or 1, but getItemViewType only returns those
            // two.
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_newbie_guide_head, parent, false);
                    viewHolder = new HeaderViewHolder(headerView);
                    break;
                case TYPE_ITEM_VIEW:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_newbie_guide_item, parent, false);
                    viewHolder = new ListItemViewHolder(itemView);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_HEADER_VIEW:
                    ((HeaderViewHolder) holder).bindView(position);
                    break;
                case TYPE_ITEM_VIEW:
                    ((ListItemViewHolder) holder).bindView(position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the group count plus one header, so a step with 3 groups gives 4
            // rows. An out-of-range index, a null step or null groups gives 0, which hides the
            // header as well.
            if (steps == null) {
                return 0;
            }

            if (currentIndex < steps.size()) {
                NewbieGuideRequest.StepInfo group = steps.get(currentIndex);
                if (group != null && group.getGroups() != null) {
                    return group.getGroups().size() + getHeaderViewCount();
                }
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; every later position maps to a group.
            return isHeaderView(position) ? TYPE_HEADER_VIEW : TYPE_ITEM_VIEW;
        }

        private boolean isHeaderView(int position) {
            return position < getHeaderViewCount();
        }

        public void clear() {
            steps.clear();
        }

        public void addAll(List<NewbieGuideRequest.StepInfo> StepInfos) {
            steps.addAll(StepInfos);
        }

        public int getSize() {
            return steps != null ? steps.size() : 0;
        }

        public List<NewbieGuideRequest.StepInfo> getSteps() {
            return steps;
        }

        /**
         * A fixed single header. ListItemViewHolder subtracts this count to turn a row position
         * into a group index.
         */
        protected int getHeaderViewCount() {
            return 1;
        }

        /**
         * Its nameTv and bgView are assigned by the generated binding class from the item layout.
         */
        public class HeaderViewHolder extends BaseViewHolder {

            @BindView(R.id.tv_name)
            TextView nameTv;
            @BindView(R.id.view_bg)
            View bgView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(final int position) {
                super.bindView(position);

                if (steps.size() > 0) {
                    // The non-empty check above does not bound currentIndex. That bound comes from
                    // getItemCount, which returns 0 rows, so no header is bound, when the index is
                    // out of range.
                    NewbieGuideRequest.StepInfo group = steps.get(currentIndex);
                    if (group != null) {
                        nameTv.setText(group.getTitle());
                        nameTv.setVisibility(View.VISIBLE);
                        bgView.setVisibility(View.VISIBLE);
                    } else {
                        nameTv.setVisibility(View.GONE);
                        bgView.setVisibility(View.GONE);
                    }
                    // The previous button is hidden only on the first step when more steps follow.
                    // With a single step (size 1, index 0), 0 < 0 is false, so it stays visible.
                    // Its visibility changes only when a header is bound.
                    if (currentIndex == 0 && currentIndex < steps.size()-1) {
                        lastBtn.setVisibility(View.GONE);
                    } else {
                        lastBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    nameTv.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                }
            }
        }

        public class ListItemViewHolder extends BaseViewHolder {

            @BindView(R.id.view_left_line)
            View leftLine;
            @BindView(R.id.tv_title)
            TextView titleTv;
            @BindView(R.id.tfl_tag)
            TagFlowLayout tagLayout;
            @BindView(R.id.view_right_line)
            View rightLine;


            public ListItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindView(int position) {
                super.bindView(position);

                // The group index is position minus the header count, so position 2 reads
                // groups.get(1).
                NewbieGuideRequest.StepInfo group = steps.get(currentIndex);
                if (group != null && group.getGroups() != null && group.getGroups().size() > 0) {
                    final NewbieTag item = group.getGroups().get(position - getHeaderViewCount());

                    if (!TextUtils.isEmpty(item.getName())) {
                        titleTv.setText(item.getName());
                        titleTv.setVisibility(View.VISIBLE);
                        leftLine.setVisibility(View.VISIBLE);
                        rightLine.setVisibility(View.VISIBLE);
                    } else {
                        titleTv.setVisibility(View.GONE);
                        leftLine.setVisibility(View.GONE);
                        rightLine.setVisibility(View.GONE);
                    }

                    // Recycled holders keep the tag views from their last row, so the layout is
                    // emptied before refilling.
                    tagLayout.removeAllViews();
                    if (item.getTags() != null && item.getTags().size() > 0) {
                        tagLayout.setVisibility(View.VISIBLE);
                        for (final NewbieTag tag : item.getTags()) {
                            // Tags with an empty name are not drawn, yet if selected they still
                            // count toward the limit in the click handler.
                            if (tag == null || TextUtils.isEmpty(tag.getName())) {
                                continue;
                            }
                            tagLayout.addView(getTagItem(tag.getName(), tag.isSelected(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is set on the RTextView that getTagItem
                                    // inflates, so the clicked view is always that button.
                                    RTextView RTextView = (RTextView) v;
                                    // For example, with two tags already selected, tapping a third
                                    // shows a toast and changes nothing. Tapping one of the
                                    // selected two still deselects it, because the check blocks
                                    // only new selections.
                                    int selectedCount = 0;
                                    for (final NewbieTag selectTag : item.getTags()) {
                                        if (selectTag != null && selectTag.isSelected()) {
                                            selectedCount += 1;
                                        }
                                    }
                                    // at most two tags per group
                                    if (selectedCount >= 2 && !tag.isSelected()) {
                                        App.getInstance().showToast("最多选择两个");
                                        return;
                                    }
                                    // Flips the model flag and repaints only this button, without
                                    // notifying the adapter. The colours and typefaces must match
                                    // the ones in getTagItem.
                                    tag.setSelected(!tag.isSelected());
                                    if (tag.isSelected()) {
                                        RTextView.setBackgroundColorNormal(0xffffdcac);
                                        RTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    } else {
                                        RTextView.setBackgroundColorNormal(0xffefefef);
                                        RTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                    }
                                }
                            }));
                        }
                    } else {
                        tagLayout.setVisibility(View.GONE);
                    }
                } else {
                    titleTv.setVisibility(View.GONE);
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                }

            }
        }

        public View getTagItem(String name, boolean selected, View.OnClickListener onClickListener) {
            // Inflated with no parent, so the TagFlowLayout it is added to lays it out. The
            // selected and unselected styles here are the same pair the click handler uses, so the
            // two must change together.
            View tagItem = LayoutInflater.from(mContext).inflate(R.layout.activity_newbie_guide_tag, null);
            RTextView tagBtn = tagItem.findViewById(R.id.btn_tag);
            tagBtn.setText(name);
            tagBtn.setOnClickListener(onClickListener);
            if (selected) {
                tagBtn.setBackgroundColorNormal(0xffffdcac);
                tagBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tagBtn.setBackgroundColorNormal(0xffefefef);
                tagBtn.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            return tagItem;
        }
    }

}

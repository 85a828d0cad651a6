/*
 * Header shown above a homework list: it inflates its own layout, binds its child views and sizes
 * the banner to the screen width. setData fills in the lesson name and banner, the user's posts,
 * the assignment requirements and a time. addItem and the adapter's delete callback keep the posts
 * section visible only while the shared adapter holds items. getAdapter hands that same adapter to
 * callers.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.openCourse.OpenCourseHomeworkListRequest;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.utils.HtmlUtils;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.ScreenUtil;
import com.elrato.mochi.utils.TimeFormatUtils;

public class OpenCourseHomeworkListHeaderView extends LinearLayout {
  @BindView(R.id.fl_head) FrameLayout topFl;
  @BindView(R.id.iv_banner) ImageView imgIv;
  @BindView(R.id.iv_banner_mask) ImageView maskIv;
  @BindView(R.id.tv_name) TextView nameTv;
  @BindView(R.id.rl_homework) RelativeLayout homeworkRl;
  @BindView(R.id.lv_my_post) MeasuredListView myPostLv;
  @BindView(R.id.tv_time) TextView timeTv;
  @BindView(R.id.rl_assignment_requirements) RelativeLayout assignmentRequirementsRl;
  @BindView(R.id.tv_assignment_requirements) TextView assignmentRequirementsTv;
  @BindView(R.id.rl_posts) public RelativeLayout postRl;
  private OpenCourseHomeworkPostAdapter mAdapter;
  private OpenCourseHomeworkListRequest.Data data;

  public OpenCourseHomeworkListHeaderView(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    // Inflating with attachToRoot true makes this LinearLayout the parent and returns it, so
    // ButterKnife searches this view's own children. Binding must come before the sizing below,
    // because imgIv and maskIv are null until it runs.
    ButterKnife.bind(this, LayoutInflater.from(getContext())
        .inflate(R.layout.activity_open_course_homework_list_head, this, true));

    int width = ScreenUtil.getScreenWidth(getContext());
    ViewGroup.LayoutParams params = imgIv.getLayoutParams();
    params.width = width;
    // Keeps a 375:130 width-to-height ratio at full screen width. For example, a width of 1080
    // gives 1080 / 375 * 130 = 374.4, which the cast truncates to 374 px.
    params.height = (int) ((width / 375f) * 130);
    imgIv.setLayoutParams(params);
    // Both images get the same params object, so the mask always matches the banner's size.
    maskIv.setLayoutParams(params);

    mAdapter = new OpenCourseHomeworkPostAdapter(getContext());
    mAdapter.setMy(true);
    myPostLv.setAdapter(mAdapter);

    mAdapter.setAdapterClickListener(new OpenCourseHomeworkPostAdapter.AdapterClickListener() {
      @Override
      public void refreshView() {
      }

      @Override
      public void delete(int pos) {
        // Removes by item, not by index. The section is hidden once the last post is gone.
        if (mAdapter.getCount() > 0) {
          mAdapter.remove(mAdapter.getItem(pos));
          if (mAdapter.getCount() > 0) {
            homeworkRl.setVisibility(VISIBLE);
          } else {
            homeworkRl.setVisibility(GONE);
          }
        }
      }
    });
  }

  /**
   * A null data leaves every view as it was. Lesson name and banner change only when a lesson is
   * present, so a missing lesson keeps whatever was shown before.
   */
  public void setData(OpenCourseHomeworkListRequest.Data data) {
    this.data = data;
    if (data != null) {
      if (data.getLesson() != null) {
        nameTv.setText(data.getLesson().getName());
        LoadImageUtil.loadStringPath(getContext(), data.getLesson().getBanner(), imgIv);
      }
      // Cleared before refilling so repeated setData calls replace the posts instead of adding to
      // them.
      mAdapter.clear();
      if (data.getMy_post() != null && data.getMy_post().size() > 0) {
        homeworkRl.setVisibility(VISIBLE);
        mAdapter.addAll(data.getMy_post());
      } else {
        homeworkRl.setVisibility(GONE);
      }
      // The raw text is set first and then replaced by the styled version. The styled version
      // parses the HTML and applies one size span and one color span over its full length.
      if(!TextUtils.isEmpty(data.getAssignmentRequirements())){
        assignmentRequirementsRl.setVisibility(VISIBLE);
        assignmentRequirementsTv.setText(data.getAssignmentRequirements());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(HtmlUtils.fromHtml(data.getAssignmentRequirements()));
        //设置字体大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xff4a4a4a);
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        assignmentRequirementsTv.setText(spannableStringBuilder);
      } else{
        assignmentRequirementsRl.setVisibility(GONE);
      }
      // A time of zero or below shows the fixed no-limit text instead of a formatted date.
      if (data.getTime() > 0) {
        timeTv.setText(TimeFormatUtils.getFormatDate_YMD(data.getTime()));
      } else {
        timeTv.setText("无限制");
      }
    }
  }

  /**
   * Shows the section unconditionally, since the adapter holds at least one item after the add.
   */
  public void addItem(OpenCourseAssignmentInfo assignmentInfo) {
    homeworkRl.setVisibility(VISIBLE);
    mAdapter.add(assignmentInfo);
  }

  public OpenCourseHomeworkPostAdapter getAdapter(){
    return mAdapter;
  }
}

/*
 * Fills each row of a lesson-choice list with the lesson name, a start-time line and a red, grey
 * or black prompt, all chosen from the item's enrolment, time and homework flags together with an
 * int category set from outside. getView reuses recycled rows through a ViewHolder kept in the
 * view tag. For that reason every branch writes both text views and the prompt colour is reset
 * first, so no row keeps text or colour from the lesson it showed before. The category must be set
 * before rows are bound, since getView reads it on every call.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.openCourse.OpenCourseLessonInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OpenCourseLessonsChooseAdapter extends ArrayAdapter<OpenCourseLessonInfo> {
    private Context mContext;
    private int mResource;
    /**
     * Picks the text rules in getView: 3 blanks the prompt, while 0, 1 and 2 each change the text
     * after enrolment. Any other value, including an unset field, which is 0 by default, uses the
     * default branch once the lesson has started.
     */
    private int category;

    public OpenCourseLessonsChooseAdapter(Context context) {
        this(context, R.layout.adapter_open_course_lessons_choose);
        this.mContext = context;
    }

    private OpenCourseLessonsChooseAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Only the last row hides its divider; the else branch is needed because a recycled last
        // row would otherwise stay invisible at another position.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final OpenCourseLessonInfo info = getItem(position);
        if (info != null) {
            holder.titleTv.setText(info.getName());
            // start_time is in seconds and Date needs milliseconds, so 1,700,000,000 becomes
            // 1,700,000,000,000 ms.
            long startTime = info.getStart_time() * 1000L;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String date = sdf.format(new Date(startTime));
            String dateTime = sdfTime.format(new Date(startTime));
            String nowDate = sdf.format(new Date());
            // A lesson starting today shows "yyyy-MM-dd HH:mm", for example "2024-05-01 19:30";
            // any other day shows only "2024-05-01". The string compare of the formatted dates is
            // what detects "today".
            holder.descTv.setText("上课时间：" + (date.equals(nowDate) ? dateTime : date));
            // Reset to red because the homework branches below switch the colour to grey or black,
            // and a recycled row would keep it.
            holder.promptTv.setTextColor(0xFFD0011B);
            // Category 3 blanks the prompt and leaves the start-time line from above, whatever the
            // enrolment or time.
            if (this.category == 3) {
                holder.promptTv.setText("");
            } else {
                if (!info.is_enrolled()) {
                    holder.promptTv.setText("您尚未购买该节课程");
                } else {
                    // Before the lesson starts, category 2 swaps the time line for a prompt to
                    // view questions, and category 0 always shows the full date-time even on other
                    // days.
                    if (System.currentTimeMillis() < startTime) {
                        if (category == 2) {
                            holder.descTv.setText("点击查看提问");
                            holder.promptTv.setText("");
                        } else if (category == 0) {
                            holder.descTv.setText("上课时间：" + dateTime);
                            holder.promptTv.setText("查看进群方式");
                        } else {
                            holder.promptTv.setText("查看进群方式");
                        }
                    } else {
                        // After the start the prompt is cleared first, so only the homework case
                        // and the unrecorded-lesson case write it again.
                        holder.promptTv.setText("");
                        switch (category) {
                            case 2:
                                holder.descTv.setText("课程已结束，无法提问");
                                break;
                            case 1:
                                if (info.is_have_homework()) {
                                    holder.descTv.setText("点击查看作业");
                                    if (info.getAssignment_end_time() > 0) {
                                        String end = sdf.format(new Date(info.getAssignment_end_time() * 1000L));
                                        holder.descTv.setText("作业提交截止日期：" + end);
                                    } else {
                                        holder.descTv.setText("作业提交截止日期：无限制");
                                    }
                                    // A deadline in the past takes priority over the submitted
                                    // flag, so a late but submitted assignment still shows the
                                    // grey closed message; a deadline of 0 never counts as past.
                                    if (info.getAssignment_end_time() > 0 && info.getAssignment_end_time() * 1000L < System.currentTimeMillis()) {
                                        holder.promptTv.setTextColor(0xFF9B9B9B);
                                        holder.promptTv.setText("作业已截止");
                                    } else {
                                        if (info.is_submit_homework()) {
                                            holder.promptTv.setTextColor(0xff000000);
                                            holder.promptTv.setText("作业已交");
                                        } else {
                                            holder.promptTv.setTextColor(0xFFD0011B);
                                            holder.promptTv.setText("作业未交");
                                        }
                                    }
                                } else {
                                    holder.descTv.setText("未安排作业");
                                }
                                break;
                            case 3:
                                holder.descTv.setText("点击查看评分");
                                break;
                            case 0:
                                if (info.is_recorded()) {
                                    holder.descTv.setText("点击立即听回放");
                                    holder.promptTv.setText("");
                                } else {
                                    holder.promptTv.setText("课程暂未录制，无法听课");
                                }
                                break;
                            default:
                                holder.descTv.setText("");
                                break;
                        }
                    }

                }
            }

        }
        return view;
    }

    /**
     * Only rows bound after this call use the new value; rows already on screen keep their old
     * text until the list redraws them.
     */
    public void setCategory(int category) {
        this.category = category;
    }

    public class ViewHolder {
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_desc)
        TextView descTv;
        @BindView(R.id.tv_prompt)
        TextView promptTv;
        @BindView(R.id.view_line)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

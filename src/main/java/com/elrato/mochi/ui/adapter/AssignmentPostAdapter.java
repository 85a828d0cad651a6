/*
 * Renders each AssignmentInfo as a post row showing the author's face and name, a relative time,
 * the text and an image grid. The row's controls depend on the adapter-wide type, the item's
 * status and isMy, and rows are recycled through a ViewHolder stored as the view's tag. Tapping an
 * image opens a pager over that post's images, and the review controls open the review screen for
 * the post. Undo asks for confirmation, sends a delete request through the app's SpiceManager and,
 * on success, passes the row position to the registered listener or removes the item itself.
 * getView reads type and isMy on every call, so call their setters before the list draws.
 */
package com.elrato.mochi.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.model.AssignmentInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.openCourse.OpenCourseDeleteAssignmentRequest;
import com.elrato.mochi.ui.openCourse.apapter.CourseInfoGridAdapter;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseHomeworkPostAdapter;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.UserFaceView;

import java.util.ArrayList;
import java.util.List;

public class AssignmentPostAdapter extends ArrayAdapter<AssignmentInfo> {

    //普通显示
    static public final int NORMAL = 0;
    /**
     * Values for type; each one selects which review controls getView shows on every row.
     */
    static public final int REVIEW = 1;
    static public final int WAIT_REVIEW = 2;

    private Context mContext;
    private int mResource;
    private boolean isMy;
    private int type;
    /**
     * Replaced on every getView call, so it only refers to the grid adapter of the most recently
     * drawn row.
     */
    private CourseInfoGridAdapter imagesAdapter;

    /**
     * Always uses the post-row layout.
     */
    public AssignmentPostAdapter(Context context) {
        this(context, R.layout.adapter_open_course_homework_post);
        mContext = context;
    }

    private AssignmentPostAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_ attributes are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder();
            holder.faceView = (UserFaceView) convertView.findViewById(R.id.user_face);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.imagesGv = (GridView) convertView.findViewById(R.id.gv_images);
            holder.operationRl = (RelativeLayout) convertView.findViewById(R.id.rl_operation);
            holder.resendTv = (TextView) convertView.findViewById(R.id.tv_resend);
            holder.undoTv = (TextView) convertView.findViewById(R.id.tv_undo);
            holder.reviewBtn = (Button) convertView.findViewById(R.id.btn_review);
            holder.reviewRl = (RelativeLayout) convertView.findViewById(R.id.rl_mentor_review);
            holder.lineView = convertView.findViewById(R.id.view_line);

            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder it was given when it was inflated, so findViewById
            // runs only once per row view.
            holder = (ViewHolder) convertView.getTag();
        }

        // type sets the default review controls for all rows; the status check below can override
        // them for each item.
        switch (type) {
            case REVIEW:
                holder.reviewBtn.setVisibility(View.GONE);
                holder.reviewRl.setVisibility(View.VISIBLE);
                break;
            case WAIT_REVIEW:
                holder.reviewBtn.setVisibility(View.VISIBLE);
                holder.reviewRl.setVisibility(View.GONE);
                break;
            default:
                holder.reviewBtn.setVisibility(View.GONE);
                holder.reviewRl.setVisibility(View.GONE);
                break;
        }

        // Only the last row hides its divider; INVISIBLE keeps the divider's space, so all rows
        // stay the same height.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        final AssignmentInfo post = this.getItem(position);
        if (post != null) {

            // Status 1 always shows the review block and hides the operations, whatever type is;
            // for example, type WAIT_REVIEW with status 1 shows no review button. Any other status
            // shows the operations only in "my" mode.
            if (post.getStatus() == 1) {
                holder.reviewBtn.setVisibility(View.GONE);
                holder.reviewRl.setVisibility(View.VISIBLE);
                holder.operationRl.setVisibility(View.GONE);
            } else {
                if (isMy) {
                    holder.operationRl.setVisibility(View.VISIBLE);
                    holder.undoTv.setVisibility(View.VISIBLE);
                } else {
                    holder.operationRl.setVisibility(View.GONE);
                }
            }

            if (post.getAuthor() != null) {
                holder.faceView.setVisibility(View.VISIBLE);
                holder.faceView.setUser(post.getAuthor(), true);
                holder.nameTv.setText(post.getAuthor().getName());
            } else {
                holder.faceView.setVisibility(View.INVISIBLE);
                holder.nameTv.setText("");
            }
            // ctime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic (90
            // s becomes 90000 ms), and the result is shown relative to the current time.
            holder.timeTv.setText(android.text.format.DateUtils.
                    getRelativeTimeSpanString(post.getCtime() * 1000L));
            if (!TextUtils.isEmpty(post.getContent())) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(post.getContent());
            } else {
                holder.contentTv.setVisibility(View.GONE);
            }

            // Each bind gets a new grid adapter, so a recycled row never shows the images of the
            // post it showed before.
            imagesAdapter = new CourseInfoGridAdapter(mContext);
            holder.imagesGv.setAdapter(imagesAdapter);
            imagesAdapter.clear();
            final List imageList = post.getImages();
            if (imageList != null && imageList.size() > 0) {
                // One image gives one column, two images give two, and three or more give three.
                if (imageList.size() == 1) {
                    holder.imagesGv.setNumColumns(1);
                } else if (imageList.size() == 2) {
                    holder.imagesGv.setNumColumns(2);
                } else {
                    holder.imagesGv.setNumColumns(3);
                }
                imagesAdapter.addAll(imageList);
            }

            //图片点击事件
            holder.imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A negative row id means the tap did not hit a real item, so it is ignored.
                    if (id < 0) {
                        return;
                    }
                    Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                    intent.putExtra("entrance", 3);
                    intent.putExtra("current_img_position", position);
                    // The list is cast to ArrayList and sent as parcelables, so it must be an
                    // ArrayList of Parcelable items, or the cast or the extra fails.
                    intent.putParcelableArrayListExtra("array", (ArrayList) imageList);
                    mContext.startActivity(intent);
                }
            });

            // The review button and the review block both open the same review screen, with the
            // post id as a string.
            holder.reviewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击点评作业
                    getContext().startActivity(
                            IntentFactory.createOpenCourseAssignmentReview(getContext(), post.getId() + ""));
                }
            });

            holder.reviewRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(
                            IntentFactory.createOpenCourseAssignmentReview(getContext(), post.getId() + ""));
                }
            });

            //重新发送
            holder.resendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            //撤销作业点击事件
            holder.undoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent only after the user confirms; cancelling closes the
                    // dialog and does nothing else.
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("确定要撤销作业吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (post != null) {
                                        App.getInstance().getSpiceManager().execute(
                                                new OpenCourseDeleteAssignmentRequest(post.getId() + ""),
                                                new RequestListener<BaseResponse>() {
                                                    @Override
                                                    public void onRequestFailure(SpiceException e) {
                                                        App.getInstance().showToast("删除失败，请稍后重试！");
                                                    }

                                                    @Override
                                                    public void onRequestSuccess(BaseResponse result) {
                                                        // A response with isSuccess false leaves the list as
                                                        // it is and only shows a toast.
                                                        if (result.isSuccess()) {
                                                            if (adapterClickListener != null) {
                                                                // position is the index captured when this row was
                                                                // bound; the header's listener removes
                                                                // getItem(position) and hides its section when the
                                                                // list empties.
                                                                adapterClickListener.delete(position);
                                                            } else {
                                                                // With no listener set, the adapter removes the post
                                                                // object itself and redraws the list.
                                                                remove(post);
                                                                notifyDataSetChanged();
                                                            }
                                                        } else {
                                                            // The server's message is shown when there is one;
                                                            // otherwise a generic failure text is shown.
                                                            if (!TextUtils.isEmpty(result.message)) {
                                                                Toast.makeText(mContext, result.message, Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(mContext, "撤销失败", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(mContext, "撤销无效", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
            });
        }

        return convertView;
    }

    /**
     * Holds this row's child views, stored as the view's tag so recycled rows can skip the
     * lookups.
     */
    private class ViewHolder {
        UserFaceView faceView;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        GridView imagesGv;
        RelativeLayout operationRl;
        TextView resendTv;
        TextView undoTv;
        Button reviewBtn;
        RelativeLayout reviewRl;
        View lineView;
    }

    /**
     * Applies to every row; rows already on screen show the change only after they are redrawn.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setMy(boolean my) {
        this.isMy = my;
    }

    public interface AdapterClickListener {
        public void delete(int position);

        public void refreshView();

    }

    /**
     * Receives the row position after a successful undo; while it is null, the adapter removes the
     * item itself.
     */
    private OpenCourseHomeworkPostAdapter.AdapterClickListener adapterClickListener;

    public void setAdapterClickListener(OpenCourseHomeworkPostAdapter.AdapterClickListener adapterClickListener) {
        this.adapterClickListener = adapterClickListener;
    }

}

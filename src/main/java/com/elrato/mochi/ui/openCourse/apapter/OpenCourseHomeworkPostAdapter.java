/*
 * Renders each homework submission as a list row with author avatar and name, relative post time,
 * optional text and an image grid. Tapping an image opens a full-screen pager. The adapter-wide
 * type from setType picks which review controls show, and then a status of 1 or the isMy flag
 * adjusts each row. The undo control asks for confirmation and sends
 * OpenCourseDeleteAssignmentRequest through the app's SpiceManager. On success it either hands the
 * row position to the registered AdapterClickListener or removes the item itself.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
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
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.openCourse.OpenCourseDeleteAssignmentRequest;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.UserFaceView;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseHomeworkPostAdapter extends ArrayAdapter<OpenCourseAssignmentInfo> {
    /**
     * When true, and the assignment's status is not 1, the row shows the operation area with its
     * undo control.
     */
    private boolean isMy;
    /**
     * One of NORMAL, REVIEW or WAIT_REVIEW, and 0 (NORMAL) until setType is called; any other
     * value takes the NORMAL branch in getView.
     */
    private int type;
    public static final int NORMAL = 0;
    public static final int REVIEW = 1;
    public static final int WAIT_REVIEW = 2;
    private Context mContext;
    private int mResource;
    /**
     * Replaced by a fresh grid adapter on every getView call, so it only ever refers to the most
     * recently bound row's grid.
     */
    private CourseInfoGridAdapter imagesAdapter;
    /**
     * Optional; when it is null, a successful undo removes the item from this adapter directly.
     */
    private AdapterClickListener adapterClickListener;

    /**
     * Every instance uses the homework-post row layout.
     */
    public OpenCourseHomeworkPostAdapter(Context context) {
        this(context, R.layout.adapter_open_course_homework_post);
        mContext = context;
    }

    private OpenCourseHomeworkPostAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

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

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder();
            holder.faceView = (UserFaceView) view.findViewById(R.id.user_face);
            holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
            holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            holder.imagesGv = (GridView) view.findViewById(R.id.gv_images);
            holder.operationRl = (RelativeLayout) view.findViewById(R.id.rl_operation);
            holder.resendTv = (TextView) view.findViewById(R.id.tv_resend);
            holder.undoTv = (TextView) view.findViewById(R.id.tv_undo);
            holder.reviewBtn = (Button) view.findViewById(R.id.btn_review);
            holder.reviewRl = (RelativeLayout) view.findViewById(R.id.rl_mentor_review);
            holder.lineView = (View) view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Sets the default visibility of the review controls from the adapter-wide type; the
        // item's status below can override it. For example, with WAIT_REVIEW the button shows and
        // the review area is hidden, but an item with status 1 then hides the button and shows the
        // area.
        switch (type) {
            case NORMAL:
            default:
                holder.reviewBtn.setVisibility(View.GONE);
                holder.reviewRl.setVisibility(View.GONE);
                break;
            case WAIT_REVIEW:
                holder.reviewBtn.setVisibility(View.VISIBLE);
                holder.reviewRl.setVisibility(View.GONE);
                break;

            case REVIEW:
                holder.reviewBtn.setVisibility(View.GONE);
                holder.reviewRl.setVisibility(View.VISIBLE);

        }
        // Only the last row hides its divider. With 5 items, position 4 gets INVISIBLE, which
        // keeps the row's height unchanged, and positions 0 to 3 show the divider.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final OpenCourseAssignmentInfo assignment;
        assignment = getItem(position);
        if (assignment != null) {
            // Status 1 hides the operation area and forces the review area visible whatever the
            // type. The isMy branch only reveals the operation area and undo control, and leaves
            // the review controls as the switch set them.
            if (assignment.getStatus() == 1) {
                holder.operationRl.setVisibility(View.GONE);
                holder.reviewBtn.setVisibility(View.GONE);
                holder.reviewRl.setVisibility(View.VISIBLE);
            } else if (isMy) {
                holder.operationRl.setVisibility(View.VISIBLE);
                holder.undoTv.setVisibility(View.VISIBLE);
            } else {
                holder.operationRl.setVisibility(View.GONE);
            }

            if (assignment.getAuthor() != null) {
                holder.faceView.setVisibility(View.VISIBLE);
                holder.faceView.setUser(assignment.getAuthor(), true);
                holder.nameTv.setText(assignment.getAuthor().getName());
            } else {
                holder.faceView.setVisibility(View.INVISIBLE);
                holder.nameTv.setText("");
            }
            // ctime is in seconds. Multiplying by 1000L makes the product a long, so a value such
            // as 1,500,000,000 becomes 1,500,000,000,000 ms without int overflow.
            holder.timeTv.setText(DateUtils.getRelativeTimeSpanString(assignment.getCtime() * 1000L));

            if (!TextUtils.isEmpty(assignment.getContent())) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(assignment.getContent());
            } else {
                holder.contentTv.setVisibility(View.GONE);
            }

            // A new grid adapter per bind keeps a recycled row from showing the images of the item
            // it displayed before.
            imagesAdapter = new CourseInfoGridAdapter(mContext);
            holder.imagesGv.setAdapter(imagesAdapter);
            imagesAdapter.clear();
            final List imageList = assignment.getImages();
            // The column count follows the image count: 1 image gives 1 column, 2 give 2, and 3 or
            // more give 3. With no images the grid gets no items.
            if (imageList != null && imageList.size() > 0) {
                if (imageList.size() == 1) {
                    holder.imagesGv.setNumColumns(1);
                } else if (imageList.size() == 2) {
                    holder.imagesGv.setNumColumns(2);
                } else {
                    holder.imagesGv.setNumColumns(3);
                }
                imagesAdapter.addAll(imageList);
            }
            // The tap handler passes the tapped index and the whole image list to
            // AllImageViewPagerActivity. The cast needs getImages to return an ArrayList of
            // Parcelable elements, otherwise the cast fails at tap time.
            holder.imagesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (id < 0)
                        return;
                    Intent intent = new Intent(mContext, AllImageViewPagerActivity.class);
                    intent.putExtra("entrance", 3);
                    intent.putExtra("current_img_position", position);
                    intent.putParcelableArrayListExtra("array", (ArrayList<? extends Parcelable>) imageList);
                    mContext.startActivity(intent);
                }
            });


            // The review button and the review area both record the same statistic and open the
            // same review screen for this assignment's id.
            holder.reviewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Stat.onClickWeixinCourseAssignmentReview(getContext(), assignment.getId());
                    getContext().startActivity(IntentFactory.createOpenCourseAssignmentReview(getContext(), assignment.getId()));
                }
            });

            holder.reviewRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Stat.onClickWeixinCourseAssignmentReview(getContext(), assignment.getId());
                    getContext().startActivity(IntentFactory.createOpenCourseAssignmentReview(getContext(), assignment.getId()));
                }
            });

            holder.resendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.undoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the positive button sends a request; the negative button just closes
                    // the dialog.
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("确定要撤销作业吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // An empty id sends no request and only shows a toast.
                                    if (assignment != null && !TextUtils.isEmpty(assignment.getId())) {
                                        App.getInstance().getSpiceManager().execute(new OpenCourseDeleteAssignmentRequest(assignment.getId()), new RequestListener<BaseResponse>() {
                                            @Override
                                            public void onRequestFailure(SpiceException spiceException) {
                                                App.getInstance().showToast("删除失败，请稍后重试！");
                                            }

                                            @Override
                                            public void onRequestSuccess(BaseResponse baseResponse) {
                                                // When the server answers but reports failure, its
                                                // message is shown if non-empty, otherwise a fixed
                                                // fallback text.
                                                if (baseResponse.isSuccess()) {
                                                    if (adapterClickListener != null) {
                                                        // The listener receives the position captured when
                                                        // this row was bound and is responsible for updating
                                                        // the list.
                                                        adapterClickListener.delete(position);
                                                    } else {
                                                        // Without a listener the adapter drops the item and
                                                        // redraws itself.
                                                        remove(assignment);
                                                        notifyDataSetChanged();
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(baseResponse.message)) {
                                                        Toast.makeText(mContext, baseResponse.message, Toast.LENGTH_SHORT).show();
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
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                }
            });

        }
        return view;
    }

    /**
     * Affects rows bound afterwards; notifyDataSetChanged is needed to redraw rows already on
     * screen.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Like setType, this only affects rows bound after the call.
     */
    public void setMy(boolean my) {
        isMy = my;
    }

    /**
     * Only delete is invoked by this adapter. It receives the position of a row whose assignment
     * the server confirmed as withdrawn.
     */
    public interface AdapterClickListener {
        void refreshView();

        void delete(int position);
    }

    public void setAdapterClickListener(AdapterClickListener listener) {
        this.adapterClickListener = listener;
    }
}

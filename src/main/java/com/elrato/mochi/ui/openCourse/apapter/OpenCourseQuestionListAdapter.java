/*
 * Fills a ListView with question rows: the asker's avatar and name, the question text, an optional
 * vote counter and a nested list of mentor replies, each row with its own
 * OpenCourseMentorQuestionListAdapter. Callers load data with clear/add/addAll and set the mode
 * with setShowVotes. getView then rebuilds each row from its OpenCourseQuestionMessage, so taps
 * change the message itself and call notifyDataSetChanged. Voting updates the count at once, sends
 * an OpenCourseQuestionVoteRequest through the app's SpiceManager and reverts if the request
 * fails. The WeChat handle backs buy, which requests a payment order for lessonId and opens
 * WXPayEntryActivity.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.App;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.openCourse.OpenCourseQuestionMentorMessage;
import com.elrato.mochi.model.openCourse.OpenCourseQuestionMessage;
import com.elrato.mochi.network.BaseResponse;
import com.elrato.mochi.network.openCourse.OpenCourseQuestionVoteRequest;
import com.elrato.mochi.network.openCourse.OpenCourseRecordPayRequest;
import com.elrato.mochi.ui.view.MeasuredListView;
import com.elrato.mochi.ui.view.MyProgressDialog;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseQuestionListAdapter extends BaseAdapter {

    private Context mContext;

    private List<OpenCourseQuestionMessage> messages = new ArrayList<>();

    /**
     * Read on every getView and switches all rows between vote mode and plain mode.
     */
    private boolean isShowVotes;

    /**
     * Created and registered once, in the constructor. buy checks it for an installed client that
     * supports payment before it sends any request.
     */
    private IWXAPI wxApi;

    /**
     * Replaced on each buy call and dismissed by whichever request callback runs.
     */
    private MyProgressDialog mProgressDialog;

    /**
     * Lesson id sent with the pay request. It stays null until setLessonId is called.
     */
    private String lessonId;

    public OpenCourseQuestionListAdapter(Context context) {
        mContext = context;
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public int getCount() {
        // Zero when there is no list, so the ListView draws no rows.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public OpenCourseQuestionMessage getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException. The null branch
        // only covers a missing list.
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored as the view's tag. The code below sets each
        // visibility and text on both branches; otherwise values from the row's previous message
        // would stay on screen.
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the row's XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_open_course_question, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider on the last row only. With 5 items, position 4 meets 4 >= 5 - 1.
        if (position >= getCount() - 1) {
            viewHolder.bottomLineView.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLineView.setVisibility(View.VISIBLE);
        }
        // Numbers questions from one, so position 0 is labelled question 1.
        viewHolder.numberTv.setText("问题" + (position + 1));

        // Final so the click listeners below can capture it. Each listener acts on this message
        // object, not on a position.
        final OpenCourseQuestionMessage msg = getItem(position);
        if (msg != null) {
            if (msg.getUser() != null) {
                viewHolder.faceView.setVisibility(View.VISIBLE);
                viewHolder.faceView.setUser(msg.getUser(), true);
                viewHolder.titleTv.setText(msg.getUser().getName());
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space, so the layout is the same
                // whether or not a user is attached.
                viewHolder.faceView.setVisibility(View.INVISIBLE);
                viewHolder.titleTv.setText("");
            }
            viewHolder.contentTv.setText(msg.getText());

            // The vote controls exist in every row but appear only in vote mode. Hiding rightLl
            // also removes its tap target.
            if (isShowVotes) {
                viewHolder.rightLl.setVisibility(View.VISIBLE);
                viewHolder.votesNumTv.setVisibility(View.VISIBLE);
                viewHolder.voteDescTv.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.VISIBLE);

                // Appending to an empty string turns the count into text. An int passed to setText
                // would be read as a string resource id.
                viewHolder.votesNumTv.setText(msg.getVotes() + "");

                // The label switches between the voted and vote texts. The colours are set on both
                // branches so that a recycled row always gets them reset.
                if (msg.hasVote()) {
                    viewHolder.voteDescTv.setText("已投");
                    viewHolder.voteDescTv.setTextColor(0xFF030303);
                    viewHolder.votesNumTv.setTextColor(0xFF030303);
                } else {
                    viewHolder.voteDescTv.setText("投票");
                    viewHolder.voteDescTv.setTextColor(0xFF030303);
                    viewHolder.votesNumTv.setTextColor(0xFF030303);
                }
            } else {
                viewHolder.rightLl.setVisibility(View.GONE);
                viewHolder.votesNumTv.setVisibility(View.GONE);
                viewHolder.voteDescTv.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.GONE);

            }

            // Emptied first because the nested adapter belongs to the recycled holder and still
            // holds the previous message's replies.
            viewHolder.listAdapter.clear();
            if (msg.getMessages() != null && msg.getMessages().size() > 0) {
                // An expanded message shows every reply. Otherwise, more than three replies shows
                // the first three plus the more link: 5 replies show indexes 0 to 2 and the link,
                // while 3 or fewer show them all with no link.
                if (msg.isShowMore()) {
                    viewHolder.moreTv.setVisibility(View.GONE);
                    viewHolder.listAdapter.addAll(msg.getMessages());
                } else {
                    if (msg.getMessages().size() > 3) {
                        viewHolder.moreTv.setVisibility(View.VISIBLE);
                        for (int i = 0; i < msg.getMessages().size(); i++) {
                            OpenCourseQuestionMentorMessage message = msg.getMessages().get(i);
                            // Null replies among the first three are skipped, so fewer than three
                            // may appear. Later entries never fill the gap.
                            if (message != null && i < 3) {
                                viewHolder.listAdapter.add(message);
                            }
                        }
                    } else {
                        viewHolder.moreTv.setVisibility(View.GONE);
                        viewHolder.listAdapter.addAll(msg.getMessages());
                    }
                }
            } else {
                viewHolder.moreTv.setVisibility(View.GONE);
            }
            // Redraws the nested list once, after all replies are added.
            viewHolder.listAdapter.notifyDataSetChanged();

            // The listener is set again on every bind so a recycled row acts on its current
            // message. The expanded flag lives on the message, so it survives scrolling; the
            // redraw rebuilds the row with every reply.
            viewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msg.setShowMore(true);
                    notifyDataSetChanged();
                }
            });
            viewHolder.rightLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the state and count before the request, so the row updates
                    // immediately and the result matters only on failure. Example: 7 votes, not
                    // voted; a tap gives voted with 8.
                    final boolean hasVote = !msg.hasVote();
                    msg.setHas_vote(hasVote);
                    if (hasVote) {
                        msg.setVotes(msg.getVotes() + 1);
                    } else {
                        msg.setVotes(msg.getVotes() - 1);
                    }
                    notifyDataSetChanged();

                    // Sends the new state rather than a toggle: is_vote is true for a vote and
                    // false for a withdrawal.
                    OpenCourseQuestionVoteRequest.Params params = new OpenCourseQuestionVoteRequest.Params();
                    params.setIs_vote(hasVote);
                    params.setQuestion_id(msg.getId());

                    OpenCourseQuestionVoteRequest request = new OpenCourseQuestionVoteRequest(params);
                    // Uses the shared SpiceManager from App. RoboSpice delivers both callbacks on
                    // the main thread, so they can change msg and redraw directly.
                    App.getInstance().getSpiceManager().execute(request, new RequestListener<BaseResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // On a network failure, restores the state from before the tap, e.g.
                            // voted with 8 back to not voted with 7, and redraws.
                            Toast.makeText(mContext, mContext.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();

                            msg.setHas_vote(!hasVote);
                            if (hasVote) {
                                msg.setVotes(msg.getVotes() - 1);
                            } else {
                                msg.setVotes(msg.getVotes() + 1);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestSuccess(BaseResponse response) {
                            // A delivered response can still be a refusal. In that case the
                            // server's message is shown and the same revert runs.
                            if (!response.isSuccess()) {
                                Toast.makeText(mContext, "" + response.message, Toast.LENGTH_SHORT).show();

                                msg.setHas_vote(!hasVote);
                                if (hasVote) {
                                    msg.setVotes(msg.getVotes() - 1);
                                } else {
                                    msg.setVotes(msg.getVotes() + 1);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
        return convertView;
    }

    /**
     * Views of one row plus its own reply adapter. Built once per inflated row and reused through
     * the view's tag.
     */
    public class ViewHolder {
        @BindView(R.id.face_view)
        UserFaceView faceView;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_content)
        TextView contentTv;
        @BindView(R.id.view_line)
        View lineView;
        @BindView(R.id.tv_votes_num)
        TextView votesNumTv;
        @BindView(R.id.tv_votes_desc)
        TextView voteDescTv;
        @BindView(R.id.ll_right)
        LinearLayout rightLl;
        @BindView(R.id.view_bottom_line)
        View bottomLineView;
        @BindView(R.id.lv_answer_questions)
        MeasuredListView listView;
        @BindView(R.id.tv_more)
        TextView moreTv;
        @BindView(R.id.tv_number)
        TextView numberTv;

        /**
         * Each row owns its reply adapter, so clearing it in getView affects only that row.
         */
        OpenCourseMentorQuestionListAdapter listAdapter;

        ViewHolder(View view) {
            // Binding must run first, because listView stays null until ButterKnife fills the
            // annotated fields.
            ButterKnife.bind(this, view);
            listAdapter = new OpenCourseMentorQuestionListAdapter(view.getContext());
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Changes the data only. Callers must call notifyDataSetChanged to redraw.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
    }

    public void add(OpenCourseQuestionMessage message) {
        if (messages != null) {
            messages.add(message);
        }
    }

    /**
     * index follows List.add: 0 inserts at the top, and a value above the size throws
     * IndexOutOfBoundsException.
     */
    public void add(OpenCourseQuestionMessage message, int index) {
        if (messages != null) {
            messages.add(index, message);
        }
    }

    /**
     * list must not be null, because ArrayList.addAll throws NullPointerException on a null
     * argument.
     */
    public void addAll(List<OpenCourseQuestionMessage> list) {
        if (messages != null) {
            messages.addAll(list);
        }
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * Without a session it stops with a login prompt. If WeChat is missing or too old it stops
     * with a toast. Otherwise it shows a progress dialog and requests a payment order for
     * lessonId.
     */
    private void buy() {
        if (!LocalSession.getInstance().hasLogin()) {
            App.showNeedLogin(mContext);
            return;
        }
        if(!wxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        } else if(wxApi.getWXAppSupportAPI() < 570425345) {
            // WeChat API level below the one that supports payment
            Toast.makeText(mContext, "微信暂不支持支付", Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates a new dialog on each call. Both callbacks dismiss whichever dialog the field
        // holds when they run.
        mProgressDialog = new MyProgressDialog(mContext);
        mProgressDialog.show();

        OpenCourseRecordPayRequest request = new OpenCourseRecordPayRequest(lessonId);
        App.getInstance().getSpiceManager().execute(request, new RequestListener<OpenCourseRecordPayRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(OpenCourseRecordPayRequest.Response response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only a response with data starts payment. The order goes in the openCoursePay
                // extra, with type 0.
                if (response != null && response.getData() != null) {
                    // mContext must be an Activity here or the cast below throws
                    // ClassCastException. Request code 1 routes the result to that activity's
                    // onActivityResult.
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("openCoursePay", response.getData());
                    ((Activity)mContext).startActivityForResult(intent, 1);

                } else {
                    Toast.makeText(mContext, "获取支付凭证错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does not redraw. The new mode appears after the next notifyDataSetChanged.
     */
    public void setShowVotes(boolean showVotes) {
        isShowVotes = showVotes;
    }
}

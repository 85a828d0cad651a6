/*
 * Fills list rows with comments, each showing the commenter's face and the comment text. getView
 * reuses rows via ViewHolder tags and wraps the comment's face value in a throwaway User for
 * UserFaceView. It then caps the text width and hands the text to setSpanText. setSpanText parses
 * the text as HTML, runs it through FaceConvertUtil and sets a link movement method on the view.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrato.mochi.R;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.openCourse.OpenCourseRecordCommentRequest;
import com.elrato.mochi.ui.view.TextViewFixTouchConsume;
import com.elrato.mochi.ui.view.UserFaceView;
import com.elrato.mochi.utils.Dip2Px;
import com.elrato.mochi.utils.FaceConvertUtil;

public class OpenCourseCommentAdapter extends ArrayAdapter<OpenCourseRecordCommentRequest.Comment> {

    private Context mContext;
    private int mResource;

    public OpenCourseCommentAdapter(Context context) {
        this(context, R.layout.adapter_open_course_comment);
        this.mContext = context;
    }

    private OpenCourseCommentAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OpenCourseRecordCommentRequest.Comment data = getItem(position);
        if (data != null) {
            // Only the face is copied into this User, which exists just to be passed to setUser.
            User user = new User();
            user.setFace(data.getFace());
            holder.faceView.setUser(user,false);
            // The 88 dip cap is turned into pixels for the current screen before it is applied.
            holder.contentTv.setMaxWidth(Dip2Px.dip2px(mContext,88));
            setSpanText(holder.contentTv, data.getComment());
        }
        return convertView;
    }

    /**
     * Null or empty text clears the view and returns, so a recycled row does not keep the text it
     * showed before.
     */
    public void setSpanText(TextView tv, String text) {

        if (TextUtils.isEmpty(text)) {
            tv.setText("");
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableStringBuilder edittext = new SpannableStringBuilder();
        // The comment is read as HTML, so its tags become styled spans rather than literal text.
        edittext.append(Html.fromHtml(text));
        // The whole range is replaced with what FaceConvertUtil returns for the parsed text, so
        // only that result reaches the view.
        edittext = edittext.replace(0, edittext.length(), FaceConvertUtil.getInstace().getExpressionString(mContext, edittext));
        sb.append(edittext);
        tv.setText(sb);
        // Set on every bind, after the text, so each recycled row also gets the movement method
        // from TextViewFixTouchConsume.
        tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

    }

    class ViewHolder {

        @BindView(R.id.comment_face)
        UserFaceView faceView;
        @BindView(R.id.comment_tv_content)
        TextView contentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

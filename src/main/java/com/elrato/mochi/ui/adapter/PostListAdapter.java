/*
 * Shows posts as list rows through PostViewHolder and handles the holder's callbacks for deleting
 * a post and opening its images. The attention, comment and line flags are copied into a holder
 * only when its row is first inflated, so calling a setter later affects only rows created
 * afterwards. The course flag is pushed into the holder on every bind. Deleting removes the post
 * from the adapter and, for a draft, also from the local draft table.
 */
package com.elrato.mochi.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.j256.ormlite.dao.Dao;
import com.elrato.mochi.R;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.orm.PublishPost;
import com.elrato.mochi.ui.image.ImageViewerActivity;
import com.elrato.mochi.ui.post.PostViewHolder;
import com.elrato.mochi.utils.ErrorReporter;

import java.sql.SQLException;
import java.util.ArrayList;

public class PostListAdapter extends ArrayAdapter<Post> implements PostViewHolder.OperationListener {
    private Context context;
    private boolean hasCourse;
    private boolean isShowAttention = true;
    private boolean isShowComment = true;
    private boolean isShowLine = false;

    public PostListAdapter(Context context) {
        super(context, R.layout.list_item_post);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_post, parent, false);
            holder = new PostViewHolder(convertView);
            holder.setShowAttention(isShowAttention);
            holder.setShowComments(isShowComment);
            holder.setShowLine(isShowLine);
            holder.setOperationListener(this);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }
        // Set on each call, not only at creation, so a change to hasCourse also reaches recycled
        // rows.
        holder.setHasCourse(hasCourse);
        holder.render(getItem(position));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        Post post = getItem(position);
        if (post == null || post.getId() == null) {
            return 0;
        } else {
            try {
                return Long.valueOf(post.getId());
            } catch (NumberFormatException nfe) {
                ErrorReporter.log(nfe);
            } catch (Exception e) {
                ErrorReporter.log(e);
            }
            return 0;
        }
    }

    @Override
    public void onDelete(Post post) {
        // ArrayAdapter.remove notifies the list by default, so the row disappears before any
        // storage work runs.
        this.remove(post);

        // 草稿帖子同时从本地数据库删除
        if (post.draftId != 0) {
            try {
                Dao<PublishPost, ?> publishDao = DatabaseHelper.getHelper(getContext())
                        .getDao(PublishPost.class);
                // Deletes every stored draft row whose draft_id matches; on a database error the
                // failure is only logged and the post stays removed from the list.
                publishDao.executeRaw(
                        "DELETE FROM db_publish_post"
                                + " WHERE draft_id = \"" + post.draftId + "\""
                );
            } catch (SQLException sqle) {
                ErrorReporter.log(sqle);
            }
        }
    }

    @Override
    public void onOpenLargeImage(Post post, int imagePosition) {
        if (this.getCount() > 0) {
            this.getPosition(post);
            // The viewer gets a list holding just the tapped post, together with the index of the
            // tapped image within that post and the author's name.
            final ArrayList<Post> data = new ArrayList<Post>();
            data.clear();
            // 调用预览界面
            data.add(post);
            // The context is cast to Activity to start the viewer, so this adapter must be built
            // with an Activity context.
            Intent intent = new Intent(context, ImageViewerActivity.class);
            // 预览列表数据集
            intent.putExtra("postListData", data);
            intent.putExtra("selectedMultiIndex", imagePosition);
            intent.putExtra("fromUserName", post.getAuthor().name);
            ((Activity) context).startActivity(intent);
        }
    }

    public boolean isHasCourse() {
        return hasCourse;
    }

    public void setHasCourse(boolean hasCourse) {
        this.hasCourse = hasCourse;
    }

    public void setShowComment(boolean showComment) {
        isShowComment = showComment;
    }

    public void setShowAttention(boolean showAttention) {
        isShowAttention = showAttention;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }
}

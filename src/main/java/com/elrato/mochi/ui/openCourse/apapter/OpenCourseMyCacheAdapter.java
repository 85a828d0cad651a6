/*
 * Lists locally cached open-course lessons stored in Realm and lets the user pause, resume or
 * delete each download from its row. getView draws a row from an OpenCourseCache record: the title
 * and banner come from its lesson info, and a status line and circular progress come from its
 * download counts. Taps on the thumbnail change the record's status inside a Realm transaction.
 * The tap then either pauses the lesson in OpenCourseDownloadManager or calls startCache to queue
 * the files still missing on disk. Rows and counts come from the realmResults field, which setData
 * can replace, and writes go through the realm set by setRealm or opened on demand by
 * isCloseRealm.
 */
package com.elrato.mochi.ui.openCourse.apapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elrato.mochi.R;
import com.elrato.mochi.realm.objects.OpenCourseCache;
import com.elrato.mochi.realm.objects.OpenCourseMessageCache;
import com.elrato.mochi.ui.view.CircleProgressBar;
import com.elrato.mochi.utils.LoadImageUtil;
import com.elrato.mochi.utils.OpenCourseDownloadManager;

import io.realm.Realm;
import io.realm.RealmBaseAdapter;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends RealmBaseAdapter but reads rows through its own realmResults field, because getCount and
 * getItem are overridden to use it.
 */
public class OpenCourseMyCacheAdapter extends RealmBaseAdapter<OpenCourseCache> implements ListAdapter {

    private Context mContext;
    private Realm realm;
    /**
     * Row source for getCount and getItem; a null or invalid result set makes the list empty.
     */
    private RealmResults<OpenCourseCache> realmResults;

    private int mResource;

    public OpenCourseMyCacheAdapter(Context context, RealmResults<OpenCourseCache> objects) {

        // Uses the standard cached-course row layout.
        this(context, R.layout.adapter_open_course_my_cache, objects);

        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file.
     * @param objects  The objects to represent in the ListView.
     */
    public OpenCourseMyCacheAdapter(Context context, int resource, RealmResults<OpenCourseCache> objects) {

        super(objects);

        mResource = resource;
        mContext = context;
        realmResults = objects;
    }

    /**
     * Swapping the results and notifying makes the list redraw from the new set.
     */
    public void setData(RealmResults<OpenCourseCache> data) {

        realmResults = data;

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A new row is inflated and its ViewHolder is kept in the tag, so a reused row skips the
        // id lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(mResource, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The divider under the last row is hidden, and INVISIBLE keeps its space. Every other row
        // sets it back to visible, which is needed because rows are recycled.
        if (position == getCount() - 1) {

            holder.lineView.setVisibility(View.INVISIBLE);
        } else {

            holder.lineView.setVisibility(View.VISIBLE);
        }

        final OpenCourseCache info = getItem(position);

        // getItem returns null when realmResults is null or invalid; the row is then returned as
        // it was.
        if (info != null) {

            if (info.getLessonInfo() != null) {

                LoadImageUtil.loadStringPath(mContext, info.getLessonInfo().getBanner(), holder.imageView);

                holder.titleTv.setText(info.getLessonInfo().getName());
            } else {

                // Without lesson info, the pending image load is cancelled and the drawable
                // cleared, so a recycled row does not keep another lesson's banner.
                Glide.with(mContext).clear(holder.imageView);
                holder.imageView.setImageDrawable(null);

                holder.titleTv.setText("");
            }

            int count = info.getDownloadCount();
            int doneCount = info.getDownloadDoneCount();

            StringBuffer descStr = new StringBuffer();

            // Status 0 is split by the counts into finished or unfinished, 1 shows the pause icon,
            // and 2 shows the progress ring. Any other value shows neither and adds no label. The
            // thumbnail click handler below moves a record between 0, 1 and 2.
            if (info.getStatus() == 0) {

                if (doneCount >= count) {

                    //完成
                    holder.descTv.setTextColor(0xff9B9B9B);
                    descStr.append("已完成\t\t");
                    holder.pauseIv.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {

                    //未完成
                    holder.descTv.setTextColor(0xff22AB38);
                    descStr.append("未完成\t\t");
                    holder.pauseIv.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    // The ring ends up visible for an unfinished download.
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
            } else if (info.getStatus() == 1) {

                //暂停状态
                holder.descTv.setTextColor(0xff22AB38);
                descStr.append("暂停中\t\t");
                holder.pauseIv.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (info.getStatus() == 2) {

                //缓存中
                holder.descTv.setTextColor(0xff22AB38);
                descStr.append("缓存中\t\t");
                holder.pauseIv.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {

                holder.descTv.setTextColor(0xff9B9B9B);
                holder.pauseIv.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            // Progress is doneCount scaled to 0..100: with count 8 each file is worth 12.5, so 3
            // done gives 37. With count 0 the float division gives Infinity, and the int cast then
            // yields 0 when doneCount is 0 (through NaN) and Integer.MAX_VALUE otherwise.
            float percent = 100.0F / count;

            holder.progressBar.setProgress((int) (doneCount * percent));

            // The label reads status, then done count, then total, separated by tab pairs; when
            // the status is outside 0..2, only the counts appear.
            descStr.append("已完成：" + doneCount).append("\t\t总下载：" + count);

            holder.descTv.setText(descStr);

            // The listener captures info and position from this bind, and every getView call
            // installs a new one on the recycled row.
            holder.thumbRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Makes sure realm is open before any write below.
                    isCloseRealm();

                    // info.isValid skips a record already deleted from Realm. Status 2 (caching)
                    // is saved as 1 before the download manager is told to pause that lesson.
                    if (realm != null && info.isValid() && info.getStatus() == 2) {

                        //缓存中，点击暂停

                        realm.beginTransaction();

                        info.setStatus(1);

                        realm.commitTransaction();

                        OpenCourseDownloadManager.instance().pause(info.getLessonId());
                    } else if (realm != null && info.isValid() && info.getStatus() == 1) {

                        //暂停中，点击重新下载

                        realm.beginTransaction();

                        // Paused becomes caching, and startCache then queues the files not yet on
                        // disk.
                        info.setStatus(2);

                        realm.commitTransaction();

                        startCache(position);
                    } else if (realm != null && info.isValid() && info.getStatus() == 0 && info.getDownloadDoneCount() < info.getDownloadCount()) {

                        //未完成，点击重新下载

                        realm.beginTransaction();

                        // An unfinished record with status 0 is restarted the same way; a tap on a
                        // finished one does nothing.
                        info.setStatus(2);

                        realm.commitTransaction();

                        startCache(position);
                    }
                }
            });

            holder.delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletion goes through a confirmation dialog. The dialog is not cancelable by
                    // back or an outside touch, so only its two buttons close it, and the negative
                    // button does nothing else.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确定要删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            isCloseRealm();

                            if (realm != null && info.isValid()) {

                                // Pausing comes first, while info is still valid and its lessonId
                                // can be read; after deleteFromRealm the object is invalid.
                                OpenCourseDownloadManager.instance().pause(info.getLessonId());

                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {

                                        info.deleteFromRealm();
                                    }
                                });
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        return convertView;
    }

    /**
     * Queues for download every message of the item at position whose file is absent locally; the
     * click handler calls it after setting status 2.
     */
    public void startCache(int position) {

        OpenCourseCache courseCache = getItem(position);

        if (courseCache == null) {

            return;
        }

        if (courseCache.getMessages() != null && courseCache.getMessages().size() > 0) {

            List<String> downloadList = new ArrayList<>();
            List<String> messageIdList = new ArrayList<>();
            List<String> typeList = new ArrayList<>();

            for (OpenCourseMessageCache messageCache : courseCache.getMessages()) {

                // A message counts as missing when its local path is empty or names no existing
                // file.
                if (TextUtils.isEmpty(messageCache.getLocalPath()) || !new File(messageCache.getLocalPath()).exists()) {

                    // The URL is taken by type from image, voice_url or video, and other types are
                    // skipped. The three lists grow together, so index i in each describes the
                    // same message.
                    if (messageCache.getType().equals("image")) {

                        downloadList.add(messageCache.getImage());
                        messageIdList.add(messageCache.getId());
                        typeList.add("image");
                    } else if (messageCache.getType().equals("voice")) {

                        downloadList.add(messageCache.getVoice_url());
                        messageIdList.add(messageCache.getId());
                        typeList.add("voice");
                    } else if (messageCache.getType().equals("video")) {

                        downloadList.add(messageCache.getVideo());
                        messageIdList.add(messageCache.getId());
                        typeList.add("video");
                    }
                }
            }

            // The manager is called only when at least one file is missing.
            if (downloadList.size() > 0) {

                OpenCourseDownloadManager.instance().download(downloadList, courseCache.getLessonId(), messageIdList, typeList);
            }
        }
    }

    @Override
    public int getCount() {
        // isValid is false once the Realm behind the results is closed, so the list shows as empty
        // instead of reading from a closed Realm.
        if (this.realmResults != null && this.realmResults.isValid()) {
            return this.realmResults.size();
        }
        return 0;
    }

    @Override
    public OpenCourseCache getItem(int position) {
        if (this.realmResults != null && this.realmResults.isValid()) {
            return this.realmResults.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a record when the data changes.
        return position;
    }

    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    /**
     * Replaces a missing or closed realm with Realm.getDefaultInstance(), which then stays in the
     * field for later writes.
     */
    private void isCloseRealm() {

        if (realm == null || realm.isClosed()) {

            realm = Realm.getDefaultInstance();
        }
    }

    /**
     * Row views filled through the ViewHolder_ViewBinding class in this package, which assigns the
     * fields directly, so they must not be private.
     */
    public class ViewHolder {

        @BindView(R.id.rl_thumb)
        RelativeLayout thumbRl;

        @BindView(R.id.iv_thumb)
        ImageView imageView;

        @BindView(R.id.iv_pause)
        ImageView pauseIv;

        @BindView(R.id.progress_bar)
        CircleProgressBar progressBar;

        @BindView(R.id.tv_title)
        TextView titleTv;

        @BindView(R.id.tv_desc)
        TextView descTv;

        @BindView(R.id.tv_del)
        TextView delTv;

        @BindView(R.id.line_view)
        View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

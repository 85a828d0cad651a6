/*
 * Models one published post as a Parcelable, so it can be passed between Android components, and
 * as a Sharable, so sharing code can read a title, thumbnail, text and URL from it. Like and
 * unlike calls update is_liked and liked_number, and the unlike paths clamp the count at zero.
 * getImages builds a one-item list from the single-image fields when no list was given.
 * writeToParcel and the Parcel constructor handle the same fields in the same order; comments and
 * mTopics are not carried across.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.active.ActiveHome;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Post implements Parcelable, Sharable {

    private static final int ISLIKED = 0;
    private static final int UNISLIKED = 1;
    private static final int ISFAVOURITED = 2;
    private static final int UNFAVOURITED = 3;

    public static final int TYPE_POST = 0;
    public static final int TYPE_COURSE_VIDEO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Starts as an empty User so getAuthor() is non-null on a new Post; getShareTitle calls
     * getAuthor().getId() without a null check.
     */
    private User author =  new User();
    public int publish_type = 0;
    public int status = 0;
    public int upstatus = 0;
    public long draftId;
    public boolean[] shares;
    private String id;
    private String code;
    private long ctime;
    private String thumb;
    private String image;
    private String large_image;
    private int liked_number;
    private int comments_number;
    /**
     * Image count held apart from the images list; hasMultiImages reads this number, so a Post
     * with several ImageItems but image_number of 1 counts as single-image.
     */
    private int image_number;
    private int share_number;

    public String font;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String source;
    private List<ImageItem> images = new ArrayList<>();
    private String content;
    private boolean is_liked = false;
    private boolean is_favourited = false;
    /**
     * Not written by writeToParcel, so a Post rebuilt from a Parcel starts with this field's fresh
     * empty list and has no topics.
     */
    public LinkedList<String> mTopics = new LinkedList<>();
    private List<Segment> segments = new LinkedList<>();
    /**
     * Not parcelled either; both constructors set it to a new empty LinkedList, so it is non-null
     * unless setComments(null) is called.
     */
    private List<Comment> comments;

    private Comment bestComment;

    private int recommendUserNumber;
    public List<String> recommendUserNames;

    //@用户
    private List<User> atUsers;

    //点赞用户
    private List<User> liked = new LinkedList<>();

    private ActiveHome activity = new ActiveHome();
    private int type;
    private String video;
    private String param;
    private int video_length;
    /**
     * recommendUserNames is left null here, so getRecommendUser can return null until it is set.
     */
    public Post() {
        recommendUserNumber = 0;
        comments = new LinkedList<>();
    }

    public int getVideo_length() {
        return video_length;
    }

    public String getVideo() {
        return video;
    }

    public String getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When the list is null or empty, builds one ImageItem from thumb, image and large_image and
     * stores it, so this fallback is built once. For example, with an empty list and image
     * "a.jpg", the first call adds one item holding "a.jpg"; a later setImage no longer shows here
     * because the list is now non-empty. A list passed to setImages is changed in place.
     */
    public List<ImageItem> getImages() {
        if (images == null || images.size() == 0) {
            ImageItem image = new ImageItem();
            image.setThumb(thumb);
            image.setImage(this.image);
            image.setLargeImage(large_image);
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(image);
        }
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    /**
     * Zero and one both count as a single image.
     */
    public boolean hasMultiImages() {
        return image_number > 1;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns "" instead of null, so callers can use the result without a null check.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setImage(String large_images) {
        this.image = large_images;
    }

    public List<String> getTopics() {
        return mTopics;
    }

    public void addTopic(String mTopic) {
        this.mTopics.add(mTopic);
    }

    public String getId() {
        return id;
    }


    public List<User> getLiked() {
        return liked;
    }

    public void setLiked(List<User> liked) {
        this.liked = liked;
    }

    public int getLiked_number() {
        return liked_number;
    }

    public void setLiked_number(int liked_number) {
        this.liked_number = liked_number;
    }

    public int getComments_number() {
        return comments_number;
    }

    public void setComments_number(int comments_number) {
        this.comments_number = comments_number;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isLiked() {
        return is_liked;
    }

    /**
     * Raises the count without adding to the liked list and without checking is_liked, so two
     * calls in a row count twice.
     */
    public void likedby() {
        is_liked = true;
        liked_number++;
    }

    /**
     * Lowers only the counter and leaves the liked list as it is; from 0 it would reach -1 and is
     * clamped back to 0.
     */
    public void unlikedBy() {
        is_liked = false;
        liked_number--;
        if (liked_number < 0) {
            liked_number = 0;
        }
    }

    /**
     * Removes every entry in liked whose id equals the user's id and lowers liked_number once per
     * removal, so a user listed twice lowers it by two. is_liked becomes false even when nothing
     * matches, and the count is clamped at zero afterwards. The user argument must be non-null.
     */
    public void unlikedBy (User user) {
        is_liked = false;
        Iterator<User> it = liked.iterator();
        int uid = user.getId();
        while (it.hasNext()) {
            int id = it.next().getId();
            if (id == uid) {
                it.remove();
                liked_number--;
            }
        }
        if (liked_number < 0)  liked_number = 0;
    }

    public void favourited() {
        is_favourited = true;
    }

    public void unFavourited() {
        is_favourited = false;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    /**
     * With image_number above one, returns the image URL of the first entry from getImages, which
     * is the single-image fallback when no list was set; otherwise returns the image field.
     */
    @Override
    public String getSharedThumb(SHARE_MEDIA shareMedia) {
        if (hasMultiImages()) {
            if (getImages().size() > 0) {
                return getImages().get(0).getImage();
            }
            return null;
        }
        return getImage();
    }

    @Override
    public String getShareTitle(SHARE_MEDIA shareMedia) {
        // Picks between two fixed titles by comparing the author's id with the signed-in user's id
        // from LocalSession; only the second title embeds the author's name.
        if (getAuthor().getId() == LocalSession.getInstance().getUserId()) {
            return "请您指教，我发表在【墨池】的拙作";
        } else {
            return "邀您共赏，“" + getAuthor().getName() + "”发表在【墨池】的佳作";
        }
    }

    @Override
    public String getAttachment(SHARE_MEDIA shareMedia) {
        return null;
    }

    /**
     * Ignores the platform and uses the uid-only URL; getShareUrl(String) is the variant that adds
     * a platform parameter.
     */
    @Override
    public String getShareUrl(SHARE_MEDIA shareMedia) {
        return getShareUrl();
    }

    @Override
    public String getShareContent(SHARE_MEDIA shareMedia) {
        return "墨池——让写字不再是孤单的修行。";
    }


    public User getAuthor() {
        return author;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public static class Array extends ArrayList<Post> {}

    /**
     * A piece of post text tagged by a type string; the is* checks recognise "at", "text" and
     * "topic", and ref_id is carried alongside.
     */
    public static class Segment implements Parcelable {
        private String text;
        private String type;
        private String ref_id;

        public String getType() {
            return type;
        }

        /**
         * type must be set before calling any is* check: each calls equals on it, so a null type
         * throws NullPointerException.
         */
        public boolean isAt() {
            return type.equals("at");
        }

        public boolean isNormalText() {
            return type.equals("text");
        }

        public boolean isTopic() {
            return type.equals("topic");
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getRefId() {
            return ref_id;
        }

        public void setRefId(String ref_id) {
            this.ref_id = ref_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes text, type, ref_id; Segment(Parcel) reads them back in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.type);
            dest.writeString(this.ref_id);
        }

        public Segment() {
        }

        protected Segment(Parcel in) {
            this.text = in.readString();
            this.type = in.readString();
            this.ref_id = in.readString();
        }

        public static final Creator<Segment> CREATOR = new Creator<Segment>() {
            @Override
            public Segment createFromParcel(Parcel source) {
                return new Segment(source);
            }

            @Override
            public Segment[] newArray(int size) {
                return new Segment[size];
            }
        };
    }

    public String getLargeImage() {
        return large_image;
    }

    public void setLargeImage(String image) {
        this.large_image = image;
    }

    /**
     * Built from the post id and the current user's id, read from LocalSession on each call, so
     * the same post gives a different URL for each signed-in user; a null id appears as the text
     * "null".
     */
    public String getShareUrl() {
        return "https://mc.inkpool.example/post/" + id +"?uid=" + LocalSession.getInstance().getCurrentUser().getId();
    }

    /**
     * Same URL with a platform query value inserted before uid; platform is appended as given,
     * without encoding.
     */
    public String getShareUrl(String platform) {
        return "https://mc.inkpool.example/post/" + id + "?platform=" + platform + "&uid=" + LocalSession.getInstance().getCurrentUser().getId();
    }

    public String getImage() {
        return image;
    }

    /**
     * Falls back to the full image when thumb is null or empty.
     */
    public String getThumb() {
        if (TextUtils.isEmpty(thumb)) return image;
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isFavourited() {
        return is_favourited;
    }

    public void setFavourited(boolean is_favourited) {
        this.is_favourited = is_favourited;
    }

    public int getRecommendUserNumber() {
        return recommendUserNumber;
    }

    public List<String> getRecommendUser() {
        return recommendUserNames;
    }

    public Comment getBestComment() {
        return bestComment;
    }

    public void setBestComment(Comment bestComment) {
        this.bestComment = bestComment;
    }

    public List<User> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<User> atUsers) {
        this.atUsers = atUsers;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public ActiveHome getActivity() {
        return activity;
    }

    public void setActivity(ActiveHome activity) {
        this.activity = activity;
    }
    public int getShare_number() {
        return share_number;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: Post(Parcel) reads the same sequence, so adding,
     * removing or reordering a field must happen in both places, or every later field is read from
     * the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeLong(this.ctime);
        dest.writeString(this.thumb);
        dest.writeString(this.image);
        dest.writeString(this.large_image);
        dest.writeInt(this.liked_number);
        dest.writeInt(this.comments_number);
        dest.writeInt(this.image_number);
        dest.writeInt(this.share_number);
        dest.writeInt(this.publish_type);
        dest.writeLong(this.draftId);
        // A null shares array is allowed; createBooleanArray returns null for it on the reading
        // side.
        dest.writeBooleanArray(this.shares);
        dest.writeInt(this.status);
        dest.writeInt(this.upstatus);
        // A null list is written as a marker and read back as null, which getImages later replaces
        // with a new list.
        dest.writeTypedList(this.images);
        dest.writeByte(this.is_liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_favourited ? (byte) 1 : (byte) 0);
        dest.writeString(this.font);
        dest.writeString(this.source);
        dest.writeString(this.content);
        dest.writeTypedList(this.segments);
        dest.writeTypedList(this.liked);
        dest.writeInt(this.recommendUserNumber);
        dest.writeStringList(this.recommendUserNames);
        dest.writeParcelable(this.bestComment, flags);
        dest.writeTypedList(this.atUsers);
        dest.writeParcelable(this.activity, 0);
        dest.writeInt(this.type);
        dest.writeString(this.video);
        dest.writeString(this.param);
        dest.writeInt(this.video_length);
    }

    /**
     * Mirrors writeToParcel field by field. Field initialisers run first, so mTopics comes back as
     * an empty list; comments is set explicitly because it has no initialiser.
     */
    protected Post(Parcel in) {
        this.comments = new LinkedList<>();
        this.author = in.readParcelable(User.class.getClassLoader());
        this.id = in.readString();
        this.code = in.readString();
        this.ctime = in.readLong();
        this.thumb = in.readString();
        this.image = in.readString();
        this.large_image = in.readString();
        this.liked_number = in.readInt();
        this.comments_number = in.readInt();
        this.image_number = in.readInt();
        this.share_number = in.readInt();
        this.publish_type = in.readInt();
        this.draftId = in.readLong();
        this.shares = in.createBooleanArray();
        this.status = in.readInt();
        this.upstatus = in.readInt();
        // This and the other typed lists below come back as ArrayList, not the LinkedList a new
        // Post starts with, so none of them may be cast to LinkedList.
        this.images = in.createTypedArrayList(ImageItem.CREATOR);
        this.is_liked = in.readByte() != 0;
        this.is_favourited = in.readByte() != 0;
        this.font = in.readString();
        this.source = in.readString();
        this.content = in.readString();
        this.segments = in.createTypedArrayList(Segment.CREATOR);
        this.liked = in.createTypedArrayList(User.CREATOR);
        this.recommendUserNumber = in.readInt();
        this.recommendUserNames = in.createStringArrayList();
        this.bestComment = in.readParcelable(Comment.class.getClassLoader());
        this.atUsers = in.createTypedArrayList(User.CREATOR);
        this.activity = in.readParcelable(ActiveHome.class.getClassLoader());
        this.type = in.readInt();
        this.video = in.readString();
        this.param = in.readString();
        this.video_length = in.readInt();
    }

    /**
     * Rebuilds Posts for Parcel readers; newArray only allocates an array of nulls.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}

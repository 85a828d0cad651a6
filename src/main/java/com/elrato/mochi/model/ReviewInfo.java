/*
 * Holds one review entry as a read-only Parcelable record: optional voice, image and video parts,
 * a text, a creation time, a type and its User. Only getters are exposed; the public no-argument
 * constructor sets nothing, and the Parcel constructor fills every field.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewInfo implements Parcelable{

    private VoiceMessage voice_message;
    private String image;
    private String id;
    private String text;
    /**
     * Stored as a 32-bit int and parcelled with writeInt, so any time value placed here must fit
     * that range.
     */
    private int create_at;
    private int type;
    private User user;
    private String video;

    public VoiceMessage getVoice_message() {
        return voice_message;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getCreate_at() {
        return create_at;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public String getVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is voice_message, image, id, text, create_at, type, user, video;
     * ReviewInfo(Parcel) reads the same sequence, so both must change together. A null
     * voice_message or user is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.voice_message, flags);
        dest.writeString(this.image);
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeInt(this.create_at);
        dest.writeInt(this.type);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.video);
    }

    public ReviewInfo() {
    }

    protected ReviewInfo(Parcel in) {
        this.voice_message = in.readParcelable(VoiceMessage.class.getClassLoader());
        this.image = in.readString();
        this.id = in.readString();
        this.text = in.readString();
        this.create_at = in.readInt();
        this.type = in.readInt();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.video = in.readString();
    }

    public static final Parcelable.Creator<ReviewInfo> CREATOR = new Parcelable.Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel source) {
            return new ReviewInfo(source);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };
}

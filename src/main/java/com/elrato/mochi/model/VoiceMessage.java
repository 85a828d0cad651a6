/*
 * Holds a voice message as a URL and a length, both kept as strings. writeToParcel and the Parcel
 * constructor must handle the two fields in the same order. CREATOR is the entry point Android
 * uses to rebuild the object.
 */
package com.elrato.mochi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceMessage implements Parcelable {
    private String voice_url;
    private String voice_length;


    public String getVoice_url() {
        return voice_url;
    }

    public String getVoice_length() {
        return voice_length;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voice_url);
        dest.writeString(this.voice_length);
    }

    public VoiceMessage() {
    }

    /**
     * Reads the URL first and then the length, matching writeToParcel.
     */
    protected VoiceMessage(Parcel in) {
        this.voice_url = in.readString();
        this.voice_length = in.readString();
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}

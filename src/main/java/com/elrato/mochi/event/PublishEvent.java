/*
 * Parcelable bundle of a publish type code, a PublishModel and a boolean share array, so the whole
 * event can be written to and rebuilt from an Android Parcel. writeToParcel writes the three
 * fields in a fixed order. CREATOR reads them back in that same order into an object made by the
 * no-argument constructor.
 */
package com.elrato.mochi.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrato.mochi.orm.PublishModel;

public class PublishEvent implements Parcelable {
  public static final int TIMELINE = 1;
  public static final int TOPIC = 2;
  public static final int PERSONAL = 3;
  public static final int DICTIONARY = 4;


  private int publishType;
  private PublishModel publishModel;
  private boolean[] share;

  public int getPublishType() {
    return publishType;
  }

  public void setPublishType(int publishType) {
    this.publishType = publishType;
  }

  public PublishModel getPublishModel() {
    return publishModel;
  }

  public void setPublishModel(PublishModel publishModel) {
    this.publishModel = publishModel;
  }

  public boolean[] getShare() {
    return share;
  }

  public void setShare(boolean[] share) {
    this.share = share;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The field order here must match createFromParcel exactly, because reordering either side
   * shifts every later read.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.publishType);
    dest.writeParcelable(this.publishModel, flags);
    dest.writeBooleanArray(this.share);
  }

  public PublishEvent() {
  }

  public static final Parcelable.Creator<PublishEvent> CREATOR =
      new Parcelable.Creator<PublishEvent>() {
        @Override public PublishEvent createFromParcel(Parcel source) {
          PublishEvent event = new PublishEvent();
          event.publishType = source.readInt();
          // PublishModel's own class loader lets the parcel resolve that class while unpacking.
          event.publishModel = source.readParcelable(PublishModel.class.getClassLoader());
          // createBooleanArray is the read-side counterpart of writeBooleanArray above, so the
          // share array comes back with the length it was written with.
          event.share = source.createBooleanArray();
          return event;
        }

        @Override public PublishEvent[] newArray(int size) {
          return new PublishEvent[size];
        }
      };
}

/*
 * BaseEvent subclass carrying a draft id, a status and an entrance code, all set by its
 * constructor.
 */
package com.elrato.mochi.event;

public class PublishMultiImageEvent extends BaseEvent {

  public long draftId;
  public int status;
  public int entrance;

  public PublishMultiImageEvent(long draftId, int status, int entrance) {
    this.status = status;
    this.draftId = draftId;
    this.entrance = entrance;
  }
}

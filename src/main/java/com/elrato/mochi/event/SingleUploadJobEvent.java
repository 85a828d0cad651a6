/*
 * Reports one upload job's entrance, progress and status, plus a url, an index or both. Each of
 * the three constructors fixes a different subset of these fields. There are no setters.
 */
package com.elrato.mochi.event;

public class SingleUploadJobEvent {
  private int progress;
  private int status;
  private int entrance;
  private String url;
  private int index;

  /**
   * Leaves index at its default of 0.
   */
  public SingleUploadJobEvent(int entrance, int progress, int status, String url) {
    this.entrance = entrance;
    this.progress = progress;
    this.status = status;
    this.url = url;
  }

  public SingleUploadJobEvent(int entrance, int progress, int status, int index, String url) {
    this.entrance = entrance;
    this.progress = progress;
    this.status = status;
    this.index = index;
    this.url = url;
  }


  /**
   * Leaves url null, so getUrl returns null for events built this way.
   */
  public SingleUploadJobEvent(int entrance, int progress, int status, int index) {
    this.entrance = entrance;
    this.progress = progress;
    this.status = status;
    this.index = index;
  }

  public int getEntrance() {
    return entrance;
  }

  public int getProgress() {
    return progress;
  }

  public int getStatus() {
    return status;
  }

  public String getUrl() {
    return url;
  }


  public int getIndex() {
    return index;
  }
}

package com.elrato.mochi.event;

/**
 * Posted by a download job as its state changes. type is the number the job was queued with
 * (4 the splash image, 10 the mini-program package) so each screen picks its own downloads;
 * status is 10 queued, 11 started, 12 finished or 13 failed.
 */
public class DownLoadEvent extends BaseEvent {
  private String url;
  private int status;

  public DownLoadEvent(String url, int type, int status) {
    this.url = url;
    this.type = type;
    this.status = status;
  }

  public String getUrl() {
    return url;
  }

  public int getType() {
    return type;
  }

  public int getStatus() {
    return status;
  }
}

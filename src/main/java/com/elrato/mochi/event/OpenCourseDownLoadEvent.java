package com.elrato.mochi.event;

/**
 * Posted by OpenCourseDownloadManager when one file of a lesson's offline cache finishes, fails or
 * pauses. tag is the lesson id and msgId the message the file belongs to; url is the local file
 * path. status takes OpenCourseDownloadManager's DOWNLOAD_* values.
 */
public class OpenCourseDownLoadEvent {
  private String url;
  private String tag;
  private String msgId;
  private int status;
  private int progress;

  public OpenCourseDownLoadEvent(String url, String tag, String msgId, int status, int progress) {
    this.url = url;
    this.tag = tag;
    this.msgId = msgId;
    this.status = status;
    this.progress = progress;
  }

  public String getUrl() {
    return url;
  }

  public String getTag() {
    return tag;
  }

  public String getMsgId() {
    return msgId;
  }

  public int getStatus() {
    return status;
  }
}

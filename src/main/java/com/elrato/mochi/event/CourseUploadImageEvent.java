/*
 * Carries a type code, an id, a local file path and a url, all set by its one constructor into
 * public fields.
 */
package com.elrato.mochi.event;

/**
 * 课程中 图片上传完成之后发送此EVENT
 */
public class CourseUploadImageEvent extends BaseEvent {

  public int type;

  public String id;

  public String filePath;

  public String url;

  public CourseUploadImageEvent(int type, String id, String filePath, String url) {
    this.type = type;
    this.id = id;
    this.filePath = filePath;
    this.url = url;
  }

}

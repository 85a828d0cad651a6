/*
 * Carries a reply event kind, EVENT_MAIN_BODY or EVENT_IMAGE, optionally with a draft id and an
 * OpenCourseAssignmentInfo. Three constructors take growing argument lists. Any field a
 * constructor skips stays null, and nothing changes it afterwards.
 */
package com.elrato.mochi.event;

import com.elrato.mochi.model.openCourse.OpenCourseAssignmentInfo;

public class PublishOpenCourseAssignmentEvent extends BaseEvent {

  public static final int EVENT_MAIN_BODY = 1;

  public static final int EVENT_IMAGE = 2;

  // 草稿ID
  private String draft_id;

  // 作业回复类型
  private int eventType;

  private OpenCourseAssignmentInfo assignment;

  /**
   * Leaves draft_id and assignment null, so their getters return null.
   */
  public PublishOpenCourseAssignmentEvent(int eventType) {
    this.eventType = eventType;
  }

  public PublishOpenCourseAssignmentEvent(String draft_id, int eventType) {
    this.draft_id = draft_id;
    this.eventType = eventType;
  }

  public PublishOpenCourseAssignmentEvent(String draft_id, int eventType,
      OpenCourseAssignmentInfo assignment) {
    this.draft_id = draft_id;
    this.eventType = eventType;
    this.assignment = assignment;
  }

  public String getDraft_id() {
    return draft_id;
  }

  public int getEventType() {
    return eventType;
  }

  public OpenCourseAssignmentInfo getAssignment() {
    return assignment;
  }
}

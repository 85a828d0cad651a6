/*
 * Carries a review reply event kind from 1 to 3, optionally with a draft id and a
 * CourseAssignment. Each constructor adds one argument to the previous one. Skipped fields stay
 * null, and there are no setters.
 */
package com.elrato.mochi.event;

import com.elrato.mochi.realm.objects.CourseAssignment;

public class PublishReviewEvent extends BaseEvent {

  public static final int EVENT_MAIN_BODY = 1;

  public static final int EVENT_IMAGE = 2;

  // 仅文字发表成功
  public static final int EVENT_ONLY_TEXT_SUCCESS = 3;


  // 草稿ID
  private String draft_id;

  // 作业回复类型
  private int eventType;

  private CourseAssignment assignment;

  /**
   * Leaves draft_id and assignment null, so getDraft_id and getAssignment return null for this
   * event.
   */
  public PublishReviewEvent(int eventType) {
    this.eventType = eventType;
  }

  public PublishReviewEvent(String draft_id, int eventType) {
    this.draft_id = draft_id;
    this.eventType = eventType;
  }

  public PublishReviewEvent(String draft_id, int eventType,
      CourseAssignment assignment) {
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

  public CourseAssignment getAssignment() {
    return assignment;
  }
}

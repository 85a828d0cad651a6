/*
 * Carries two ints, postions and index, that the constructor takes in that argument order. The
 * class also declares feed codes 1 to 4.
 */
package com.elrato.mochi.event;

public class PublishFeedEvent {
  public static final int TIMELINE = 1;
  public static final int DISCOVER = 2;
  public static final int CITY = 3;
  public static final int FAMOUS = 4;

  private int postions;
  private int index;

  public PublishFeedEvent(int postions, int index) {
    this.index = index;
    this.postions = postions;
  }

  public int getIndex() {
    return index;
  }

  public int getPostions() {
    return postions;
  }
}

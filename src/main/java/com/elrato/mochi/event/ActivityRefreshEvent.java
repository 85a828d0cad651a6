/*
 * Signals an activity refresh, carrying the BaseEvent fields plus its own private type.
 */
package com.elrato.mochi.event;

public class ActivityRefreshEvent extends BaseEvent {
  private int type;
}

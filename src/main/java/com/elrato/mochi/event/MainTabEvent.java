/*
 * BaseEvent subclass adding a public currentTab index set by its constructor.
 */
package com.elrato.mochi.event;

public class MainTabEvent extends BaseEvent {
  public int currentTab;

  public MainTabEvent(int currentTab) {
    this.currentTab = currentTab;
  }
}

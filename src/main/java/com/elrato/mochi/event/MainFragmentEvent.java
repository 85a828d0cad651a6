/*
 * Carries a single position index in a public field set at construction.
 */
package com.elrato.mochi.event;

public class MainFragmentEvent {

  public int position;

  public MainFragmentEvent(int position) {
    this.position = position;
  }
}

package com.elrato.mochi.event;

/**
 * Posted while a voice plays: the url being played and how far it has got, in percent.
 */
public class AudioEvent {
  private String path;
  private int progress;

  public AudioEvent(String path, int progress) {
    this.path = path;
    this.progress = progress;
  }

  public String getPath() {
    return path;
  }

  public int getProgress() {
    return progress;
  }
}

package com.elrato.mochi.event;

/**
 * Both fields are public and start at 0, so an unset type looks the same as type 0.
 */
public class BaseEvent {
  public int message;

  // 区分消息类别 不同页面之间是可能共用一个EVENT 的 需要这个字段来进行区分
  public int type;
}

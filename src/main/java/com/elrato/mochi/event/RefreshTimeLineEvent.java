/*
 * Empty marker class without a BaseEvent parent, so its type alone is the message.
 */
package com.elrato.mochi.event;

public class RefreshTimeLineEvent {
}

/*
 * Adds nothing to BaseEvent, so only its class distinguishes it.
 */
package com.elrato.mochi.event;

public class RefreshUIEvent extends BaseEvent {
}

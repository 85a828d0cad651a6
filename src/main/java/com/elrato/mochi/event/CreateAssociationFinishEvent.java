/*
 * Adds nothing to BaseEvent, so receivers tell it apart only by its class.
 */
package com.elrato.mochi.event;

public class CreateAssociationFinishEvent extends BaseEvent {
}

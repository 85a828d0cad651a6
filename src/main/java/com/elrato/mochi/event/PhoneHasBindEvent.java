/*
 * Empty marker class with no BaseEvent parent, so its type is the whole message.
 */
package com.elrato.mochi.event;

public class PhoneHasBindEvent {
}

/*
 * Empty marker class, so receiving this type is the whole message.
 */
package com.elrato.mochi.event;

public class VideoEditEvent {
}

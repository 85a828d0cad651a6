/*
 * Empty class; it declares no fields or methods.
 */
package com.elrato.mochi.push;

public class MochiPushService {
}

/*
 * Declares one method, getSocialKey, that returns a string.
 */
package com.elrato.mochi.core;

public interface Socialized {
    public String getSocialKey();
}

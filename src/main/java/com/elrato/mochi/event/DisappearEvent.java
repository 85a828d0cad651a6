/*
 * Carries one boolean, fixed at construction, that receivers read through isDisappear.
 */
package com.elrato.mochi.event;

public class DisappearEvent {

    private boolean disappear;

    public boolean isDisappear(){
        return disappear;
    }

    public DisappearEvent(boolean disappear) {
        this.disappear = disappear;
    }
}

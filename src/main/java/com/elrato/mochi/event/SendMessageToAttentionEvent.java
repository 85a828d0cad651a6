/*
 * Carries one publish flag; the constructor argument replaces the false initializer.
 */
package com.elrato.mochi.event;

public class SendMessageToAttentionEvent {
    private boolean isPublish =false;

    public SendMessageToAttentionEvent(boolean isPublish){
        this.isPublish = isPublish;
    }
    public boolean  isPublish(){
        return isPublish;
    }
}

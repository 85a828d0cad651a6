/*
 * Wraps a raw, untyped ArrayList passed to the constructor and returns that same reference.
 */
package com.elrato.mochi.event;

import java.util.ArrayList;

public class SendTopicArrayEvent {
    private ArrayList arr;

    public SendTopicArrayEvent(ArrayList arr,int flag) {
        this.arr = arr;
    }

    public ArrayList getArr(){
        return arr;
    }
}

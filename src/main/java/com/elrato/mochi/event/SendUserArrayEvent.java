/*
 * Wraps a raw HashSet given to the constructor and hands back that same reference.
 */
package com.elrato.mochi.event;

import java.util.HashSet;

public class SendUserArrayEvent {
    private HashSet arr;

    public SendUserArrayEvent(HashSet arr) {
        this.arr = arr;
    }

    public HashSet getArr(){
        return arr;
    }


}

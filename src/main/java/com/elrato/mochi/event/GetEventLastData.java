/*
 * Wraps one post id string, set once in the constructor and only read afterward.
 */
package com.elrato.mochi.event;

public class GetEventLastData {
    private String last_PostId;

    public GetEventLastData(String last_PostId) {
        this.last_PostId = last_PostId;
    }

    public String getLast_PostId(){
        return last_PostId;
    }
}

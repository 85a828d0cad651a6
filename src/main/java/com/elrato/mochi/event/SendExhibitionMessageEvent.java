/*
 * Mutable pair of a type code from the declared set 0 to 5 and a long database id, both written
 * through setters.
 */
package com.elrato.mochi.event;

public class SendExhibitionMessageEvent {
    public static final int EDIT_NEXT = 0;
    public static final int OTHER_PUBLISH = 1;
    public static final int PUBLISH = 2;
    public static final int EDIT_OTHER = 3;
    public static final int EDIT_OTHER_SENDID = 4;
    public static final int EDIT_DRAFT_NEXT = 5;
    private int type;
    /**
     * Stays 0 until set_Dbid is called, since there is no constructor.
     */
    private long _Dbid;

    public int getType () {
        return type;
    }

    public void setType (int type) {
        this.type = type;
    }
    public long get_Dbid () {
        return _Dbid;
    }

    public void set_Dbid (long _Dbid) {
        this._Dbid = _Dbid;
    }

}

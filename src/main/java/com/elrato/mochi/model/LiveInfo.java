/*
 * Carries the id, name, hot flag, time, description and status of one live session, with status
 * paired with the STATUS constants below.
 */
package com.elrato.mochi.model;

public class LiveInfo {
    private int    id;
    private boolean is_hot;
    private String  name;
    private int     time;
    private String  desc;
    private int status;
    public static final int STATUS_DEFAULT         = 0;
    public static final int STATUS_SUBSCRIBE       = 1;
    public static final int STATUS_LIVING          = 2;
    public static final int STATUS_END             = 3;

    public int getId() {
        return id;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus(){
        return status;
    }

    /**
     * Stores any int as it is; nothing checks it against STATUS_DEFAULT through STATUS_END, that
     * is 0 to 3.
     */
    public void setStatus(int status){
        this.status = status;
    }

}

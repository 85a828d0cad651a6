/*
 * Holds one name string, which stays null until setUpdataHdName is called because no constructor
 * sets it.
 */
package com.elrato.mochi.event;

public class SendUpdataHDNameEvent {

    private String updataHdName;

    public String getUpdataHdName(){
        return updataHdName;
    }

    public void setUpdataHdName(String updataHdName){
        this.updataHdName = updataHdName;
    }
}

// Stand-in for the Easemob chat SDK (com.easemob): no chat service; network state from the system.
package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK. Nothing here signs in to the chat service, so no chat account
 * is ever logged in.
 */
public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * There is no chat service to connect to.
     */
    public void init(Context context) {
    }

    public boolean isLoggedIn() {
        return false;
    }
}

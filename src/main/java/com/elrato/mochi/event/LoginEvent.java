/*
 * Carries two login flags; the constructor sets only isExitAuth, and both flags stay changeable
 * through setters.
 */
package com.elrato.mochi.event;

public class LoginEvent {

    /**
     * Starts false, since no constructor sets it, and only setLogin changes it.
     */
    private boolean isLogin;
    private boolean isExitAuth;


    public LoginEvent(boolean isExitAuth) {
        this.isExitAuth = isExitAuth;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isExitAuth() {
        return isExitAuth;
    }

    public void setExitAuth(boolean isExitAuth) {
        this.isExitAuth = isExitAuth;
    }
}

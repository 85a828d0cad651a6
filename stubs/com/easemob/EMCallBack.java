// Stand-in for the Easemob chat SDK (com.easemob): no chat service; network state from the system.
package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's outcome callback, called on the SDK's own thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}

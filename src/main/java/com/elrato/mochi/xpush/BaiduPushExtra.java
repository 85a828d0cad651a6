/*
 * Gson target for a push extra that wraps a SystemNote under the spsdk_message key.
 */
package com.elrato.mochi.xpush;

import com.elrato.mochi.model.SystemNote;

/**
 * 百度广播接收器返回的附加属性。
 * extra: {'spsdk_message': {}}
 */
public class BaiduPushExtra {
    // 推送的信息
    private SystemNote spsdk_message;

    public SystemNote getSpsdk_message() {
        return spsdk_message;
    }
}

// Stand-in for the Easemob chat SDK (com.easemob): no chat service; network state from the system.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK's message manager. There is no chat service and no account is
 * logged in (see EMChat), so a sent message is kept in its conversation, as the SDK keeps a failed
 * message, and the send is answered with onError on a background thread.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * The conversation with this user, started empty when there is none yet.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message, final EMCallBack callBack) {
        getConversation(message.getTo()).addMessage(message);
        new Thread(() -> callBack.onError(-1, "Not logged in to the chat service")).start();
    }
}

// Stand-in for the Easemob chat SDK (com.easemob): no chat service; network state from the system.
package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message: its kind, direction, content and the user it goes
 * to.
 */
public class EMMessage {

    public enum Type {
        TXT
    }

    public enum Direct {
        SEND,
        RECEIVE
    }

    public Direct direct;
    private final Type type;
    private MessageBody body;
    private String to;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String username) {
        this.to = username;
    }

    String getTo() {
        return to;
    }
}

// Stand-in for the Easemob chat SDK (com.easemob): no chat service; network state from the system.
package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's message content base.
 */
public abstract class MessageBody {
}

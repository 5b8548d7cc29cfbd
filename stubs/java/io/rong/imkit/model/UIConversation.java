/*
 * Stand-in for the RongCloud IM kit's row of the conversation list (the chat cloud is not rebuilt here).
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    private final Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}

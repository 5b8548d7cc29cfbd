/*
 * Stand-in for the RongCloud IM library's conversation (the chat cloud is not rebuilt here): its type and partner.
 */
package io.rong.imlib.model;

public class Conversation {

    /** The kinds of conversation; the name is the one the kit's URIs use. */
    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}

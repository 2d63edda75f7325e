// Stand-in for RongCloud's Conversation model: its type, target id and title; one per type and target.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP
    }

    private final ConversationType type;
    private final String targetId;
    private String title;

    public Conversation(ConversationType type, String targetId, String title) {
        this.type = type;
        this.targetId = targetId;
        this.title = title;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return title;
    }

    public void setConversationTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && ((Conversation) o).type == type && ((Conversation) o).targetId.equals(targetId);
    }

    @Override
    public int hashCode() {
        return targetId.hashCode();
    }
}

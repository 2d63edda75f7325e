// Stand-in for RongCloud's Conversation model: only its conversation types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP
    }
}

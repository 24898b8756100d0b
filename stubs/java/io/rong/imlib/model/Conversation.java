// Stand-in for RongCloud IMLib's Conversation (not served by any registry): only the conversation type the app names.
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only PRIVATE exists here; IMLib also defines group, discussion, chatroom and other types.
     */
    public enum ConversationType {
        PRIVATE
    }
}

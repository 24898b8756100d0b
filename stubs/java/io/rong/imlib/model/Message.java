// Stand-in for RongCloud IMLib's Message (not served by any registry): a message holding its content.
package io.rong.imlib.model;

/**
 * Only the content is kept; IMLib's Message also carries sender, target and conversation type.
 */
public class Message {

    private final MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}

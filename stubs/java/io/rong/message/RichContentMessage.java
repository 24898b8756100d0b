// Stand-in for RongCloud's RichContentMessage (not served by any registry): a title, a text and an image URL.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Nothing can be read back here; RongCloud's RichContentMessage has getters for its title, content
 * and image URL.
 */
public class RichContentMessage extends MessageContent {

    private final String title;
    private final String content;
    private final String imageUrl;

    private RichContentMessage(String title, String content, String imageUrl) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public static RichContentMessage obtain(String title, String content, String imageUrl) {
        return new RichContentMessage(title, content, imageUrl);
    }
}

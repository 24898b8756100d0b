// Stand-in for RongCloud's TextMessage (not served by any registry): a text message with an optional extra
// (the app's server puts a JSON push in the extra; setExtra lets a sender/test fill it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * There is no getContent here, unlike RongCloud's TextMessage; only the extra can be read back.
 */
public class TextMessage extends MessageContent {

    private final String content;
    private String extra;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

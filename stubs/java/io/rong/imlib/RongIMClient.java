// Stand-in for RongCloud IMLib's RongIMClient (not served by any registry): the client of the IM service and the
// callback types the app implements. There is no IM server here: a message sent while connected is accepted at once
// (its callbacks answer success); while not connected the send fails with ErrorCode.NOT_CONNECTED.
package io.rong.imlib;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private int lastMessageId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData,
                            SendMessageCallback sendCallback, ResultCallback<Message> resultCallback) {
        Message message = new Message(content);
        int messageId = ++lastMessageId;
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
        if (sendCallback != null) {
            if (RongIM.getInstance().getRongIMClient() != null) {
                sendCallback.onSuccess(messageId);
            } else {
                sendCallback.onError(messageId, ErrorCode.NOT_CONNECTED);
            }
        }
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ConnectCallback {
        /** token 无效 */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: 还未交付的消息数 */
        boolean onReceived(Message message, int left);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}

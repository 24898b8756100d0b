/*
 * Builds sample Rong IM message contents and sends them through one shared private helper. Each
 * public method creates a content object and passes it to sendMessage, which posts it to a fixed
 * private conversation through the RongIMClient singleton. Nothing is returned to the caller.
 */
package cn.pellera.android.app.message;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Date;

/**
 * @desc 自定义消息工具类
 */

public class MessageUtil {

    public static void sendTextMessage(){
        // Appending the current Date makes the text differ from one send to the next, in
        // Date.toString's local-time form.
        TextMessage txtMsg = TextMessage.obtain("Hello honey. "+new Date(System.currentTimeMillis()));
        sendMessage(txtMsg);
    }

    public static void sendRichContentMessage(){
        RichContentMessage richContentMessage = RichContentMessage.obtain("Iron Man", "Iron Man (Tony Stark) is a fictional character, a superhero that appears in books published by Marvel Comics.",
                "http://news.com/news.jpg");
        sendMessage(richContentMessage);
    }

    /**
     * 发送消息。
     * @param messageContent 消息实体。
     */
    private static void sendMessage(MessageContent messageContent){
        // The fourth and fifth arguments are the SDK's push content and push data. The
        // SendMessageCallback reports the send outcome and the ResultCallback reports the locally
        // created Message. Both callbacks have empty bodies, so no result reaches the caller.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "15441", messageContent, "您有一条新的消息", "666", new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                //消息发送成功。
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                //消息发送失败。
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                //消息盒子创建成功。
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //消息盒子创建失败。
            }
        });
    }
}

// Stand-in for RongCloud IMKit's RongIM (not served by any registry): the IM kit entry point as the app uses it.
// connect(token, callback): the user id is the token's text before its first ':' (the whole token if it has none);
// an empty token answers onTokenIncorrect(). While connected getRongIMClient() is non-null; logout() clears it.
// Listeners set here are kept; deliver(Message) hands an incoming message to them (the IM server's push).
// RongCloud's IM server can't be had: while connected, a small thread asks the app's stand-in server, which also
// stands for the IM server, for the messages waiting for this token's user (POST /standin/im on the app's host) and
// delivers each on the main thread as a TextMessage with its extra; logout() or a new connect stops it.
// There is no chat UI: startPrivateChat sends the view intent IMKit sends for its conversation screen
// (rong://<package>/conversation/private?targetId=&title=), which nothing here answers.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RongIM {
    private static final String IM_SERVER = "https://app.market.example:8080/standin/im";

    private static final RongIM instance = new RongIM();

    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener;

    private RongIMClient client;
    private OnReceiveUnreadCountChangedListener unreadCountListener;
    private int unreadCount;
    private volatile Thread poller;

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Unlike IMKit, whose connect returns before the server answers, the callback runs here on the
     * caller's thread before connect returns.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        instance.poller = null;
        if (TextUtils.isEmpty(token)) {
            instance.client = null;
            callback.onTokenIncorrect();
            return;
        }
        int colon = token.indexOf(':');
        String userId = colon < 0 ? token : token.substring(0, colon);
        instance.client = RongIMClient.getInstance();
        instance.poll(token);
        callback.onSuccess(userId);
    }

    /** Fetches the user's waiting messages every 300 ms until this poller is replaced or the token is refused. */
    private void poll(final String token) {
        final Handler main = new Handler(Looper.getMainLooper());
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(IM_SERVER).openConnection();
                        c.setDoOutput(true);
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(new JSONObject().put("token", token).toString().getBytes(StandardCharsets.UTF_8));
                        }
                        JSONObject answer;
                        try (InputStream in = c.getInputStream()) {
                            answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                        if (!answer.optBoolean("success")) {
                            return;
                        }
                        JSONArray messages = answer.getJSONArray("data");
                        for (int i = 0; i < messages.length(); i++) {
                            final Thread me = Thread.currentThread();
                            final TextMessage text = TextMessage.obtain(messages.getJSONObject(i).optString("content"));
                            text.setExtra(messages.getJSONObject(i).optString("extra"));
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (poller == me) {
                                        deliver(new Message(text));
                                    }
                                }
                            });
                        }
                        Thread.sleep(300);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "rong-im-stand-in");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * isCacheUserInfo is ignored, and the provider is never asked for a user here.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void enableNewComingMessageIcon(boolean enable) {
        // 没有会话界面, 无图标可显示
    }

    public void enableUnreadMessageIcon(boolean enable) {
        // 没有会话界面, 无图标可显示
    }

    /**
     * The conversation types are ignored; every delivered message counts.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadCountListener = listener;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public void logout() {
        poller = null;
        client = null;
        unreadCount = 0;
    }

    /**
     * 收到一条消息(单聊): 交给接收监听, 未读数加一并通知未读数监听。未连接时不收消息。
     */
    public void deliver(Message message) {
        if (client == null) {
            return;
        }
        if (onReceiveMessageListener != null) {
            // The count of messages still to come is always 0 here.
            onReceiveMessageListener.onReceived(message, 0);
        }
        // The count only grows until logout; unlike IMKit, reading a conversation never lowers it.
        unreadCount++;
        if (unreadCountListener != null) {
            unreadCountListener.onMessageIncreased(unreadCount);
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}

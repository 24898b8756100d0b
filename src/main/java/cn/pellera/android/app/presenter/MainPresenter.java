/*
 * Handles the main screen's network and chat work for MainActivity. It fetches a friend summary
 * into a caller's map, fetches the user's stamp info and the unhandled-order count, and connects
 * the RongIM chat client. Each HTTP call builds an HttpParameter with a DFSJsonHttpResponseHandler
 * and passes it to HttpUtil.request. Results arrive later in onSuccess, are parsed with Gson into
 * a DtoContainer, and go to the activity or to shared state (MainModel,
 * DFSApplication.unhandleOrderDto). Reconnect checks the launching intent to decide whether to
 * call reconnect, which installs a portrait-click listener and then connects with the stored
 * token. None of the three request handlers reacts to a failure.
 */
package cn.pellera.android.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.pellera.android.app.Interface.IMain;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.ShopDetailActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.Friend;
import cn.pellera.android.app.dto.UnhandleOrderDto;
import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.message.PushMessageDto;
import cn.pellera.android.app.model.MainModel;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面的业务类
 */
public class MainPresenter extends BasePresenter<IMain> {

    /**
     * The concrete activity is kept rather than the IMain type because it is also used as an
     * Android context, as the RongIM receive-message listener and as the target of badge and
     * quotation updates.
     */
    private MainActivity mView;
    /**
     * Store for the stamp info that getData saves on each usable response.
     */
    private MainModel model;

    public MainPresenter(MainActivity mView) {
        this.mView = mView;
        model = new MainModel();
    }

    /***
     * 获取好友概况
     */
    public void getFriendInfo(final String friendId, final Map<String, Friend> listFriend) {

        // The friend id is the only request parameter.
        RequestParams parameters = new RequestParams();
        parameters.put("friendId", friendId);
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_FRIEND_BRIEF,
                parameters, true, true,
                "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                Type type = new TypeToken<DtoContainer<Friend>>() {
                }.getType();
                // Gson returns null for an empty body, so the null check on results below is what
                // keeps a blank response from throwing.
                DtoContainer<Friend> results = gson.fromJson(resultString, type);

                if (results != null && results.isSuccess()) {
                    if (results.getData() != null) {
                        Friend friend = results.getData();
                        // This runs asynchronously, after getFriendInfo has returned, so callers
                        // must not expect the map to be filled right away. A repeated friendId
                        // overwrites the earlier entry, and an unsuccessful or empty reply leaves
                        // the map untouched.
                        listFriend.put(friendId, friend);
                    }
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {

            }
        });
        HttpUtil.request(parameter);
    }


    /**
     * 重连融云,获取未读消息
     */
    public void reconnect(String token) {
        // The listener is registered before connecting, so portrait clicks are handled as soon as
        // the conversation UI is shown.
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                // These two flags and the unread listener are set only after a successful connect,
                // because they act on the live RongIM instance.
                RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
                RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
                        new RongIM.OnReceiveUnreadCountChangedListener() {
                            @Override
                            public void onMessageIncreased(int i) {
                                // Only positive counts update the badge. A count that drops to
                                // zero leaves the previous badge text in place.
                                if (i > 0) {
                                    mView.setOrderBadge(String.valueOf(i));
                                }
                            }
                        }, Conversation.ConversationType.PRIVATE);

                // The activity starts receiving incoming messages only from this point. A failed
                // or rejected connect never registers it.
                RongIM.setOnReceiveMessageListener(mView);
            }

            // A wrong token and connection errors are both ignored, with no retry and no message
            // to the user.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 去连接融云
     */
    public void Reconnect() {
        // The token always comes from SpUtil storage, whatever path is taken below.
        Intent intent = mView.getIntent();
        String token = SpUtil.getInstance().getDfsRongToken();
        // Three cases. An intent with the "rong" scheme and push=true (opened from a notification)
        // always reconnects. A "rong" intent without push=true reconnects only when the RongIM
        // instance or its client is missing. Any other launch, including a null intent, always
        // reconnects.
        if (intent != null && intent.getData() != null &&
                intent.getData().getScheme().equals("rong")) {
            /**
             * 从通知栏进入应用
             */
            if (intent.getData().getQueryParameter("push") != null
                    && intent.getData().getQueryParameter("push").equals("true")) {
                reconnect(token);
            } else if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
                /**
                 * 融云客户端不可用时重新连接
                 */
                reconnect(token);
            }
        } else {
            reconnect(token);
        }
    }

    /**
     * Builds a quotation request from a raw push payload and hands it straight to the activity.
     */
    public void getPushInfo(String resultString) {

        try {
            JSONObject obj = new JSONObject(resultString);

            PushMessageDto dto = new PushMessageDto();
            // The opt getters fall back to defaults when a key is absent, so only text that is not
            // valid JSON reaches the catch below. In that case nothing is shown.
            dto.setDemandPushId(obj.optInt("demandPushId"));
            dto.setDemandId(obj.optInt("demandId"));
            dto.setDisplayName(obj.optString("displayName"));
            dto.setUserAddress(obj.optString("userAddress"));
            dto.setDistance(obj.optString("distance"));
            dto.setCategoryName(obj.optString("categoryName"));
            dto.setAmount(obj.optString("amount"));
            dto.setDemandDesc(obj.optString("demandDesc"));

            mView.quotation(dto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Of the callbacks, only the portrait click is handled here. The others return false so
     * RongIM's default behaviour still runs.
     */
    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            // One fixed user id is excluded from opening a shop page. Any other id opens
            // ShopDetailActivity with that id as ownerId.
            if (!"KEFU144973549263723".equals(userInfo.getUserId())) {
                Intent intent = new Intent(mView, ShopDetailActivity.class);
                intent.putExtra("ownerId", userInfo.getUserId());
                mView.startActivity(intent);
            }
            // True is returned even for the excluded id, so RongIM's default portrait action never
            // runs.
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }

    /**
     * The order-count request is started first and runs alongside the stamp-info request. Their
     * replies may arrive in either order.
     */
    public void getData() {
        getOrderNum();
        RequestParams requestParams = new RequestParams();
        HttpParameter httpParameter = new HttpParameter(
                NetworkApi.GET_USER_STAMP_INFO, requestParams, true, true,
                "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onFailed(Request request, IOException e) {

            }

            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                Type type = new TypeToken<DtoContainer<UserStampInfoDto>>() {
                }.getType();
                DtoContainer<UserStampInfoDto> results = gson.fromJson(resultString, type);
                // This handler does not check isSuccess. Any reply that carries data is saved and
                // shown.
                if (results != null) {
                    UserStampInfoDto dto = results.getData();
                    if (dto != null) {
                        model.saveData(dto);
                        // The solved-demand count drives the badge on the "mine" tab.
                        mView.setSettingBadgeViewText(dto.getDemandSolvedCount());//我的页的 需求解决数量显示
                    }
                }
            }
        });

        HttpUtil.request(httpParameter);
    }

    /**
     * 未处理的订单数量（底部角标、我的订单默认页签）
     */
    public void getOrderNum() {
        HttpParameter httpParameter = new HttpParameter(
                NetworkApi.GET_ORDER_NUMBER, new RequestParams(), true, true,
                "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onFailed(Request request, IOException e) {

            }

            @Override
            public void onSuccess(String resultString) {
                DtoContainer<UnhandleOrderDto> results = new Gson().fromJson(resultString,
                        new TypeToken<DtoContainer<UnhandleOrderDto>>() {
                        }.getType());
                if (results != null && results.isSuccess() && results.getData() != null) {
                    // This is a static field shared across the app, and hideOrShowOrderBadge reads
                    // it. The assignment must therefore come before the badge call, or the badge
                    // would show the stale count.
                    DFSApplication.unhandleOrderDto = results.getData();
                    mView.hideOrShowOrderBadge();
                }
            }
        });

        HttpUtil.request(httpParameter);
    }
}

/*
 * Decides from the user id, ticket and completion flag in SpUtil whether the user can go on, and
 * opens a login or profile-editing screen when they cannot. A separate check of a server response
 * clears the stored user data and opens login when the result code marks the token as invalid.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pellera.android.app.activity.EditMyInfoActivity;
import cn.pellera.android.app.activity.LoginActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.global.AppConst;

/**
 * 登陆信息工具类
 */
public class LoginUtil {

    /**
     * 是否登陆
     */
    public static boolean isLogin(Context context) {
        // Returns true only when the user id, ticket and completion flag are all set. Otherwise it
        // starts an activity as a side effect, so callers should just stop when it returns false.
        boolean isLogin = false;
        Intent intent;
        String userId = SpUtil.getInstance().getDfsUserId();
        String ticket = SpUtil.getInstance().getDfsTicket();
        boolean isComplete = SpUtil.getInstance().getDfsCompletionInfo();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ticket)) {
            // Logged in but with incomplete info: open profile editing instead of login.
            if (!isComplete) {
                //完善个人信息
                intent = new Intent(context, EditMyInfoActivity.class);
                context.startActivity(intent);
            } else {
                isLogin = true;
            }
        } else {
            intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        return isLogin;
    }

    /**
     * 判断是否登陆，只需要登陆就可以，不需要完善信息
     */
    public static boolean isLogin(){
        // Needs only a non-empty id and ticket; never opens a screen.
        String userId = SpUtil.getInstance().getDfsUserId();
        String ticket = SpUtil.getInstance().getDfsTicket();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ticket)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断token过期
     */
    public static boolean isTokenValid(DtoContainer results, Context context) {
        // Returns true for null results or any code other than TOKEN_INVALID.
        boolean flag = true;
        if (results != null) {
            int statusCode = results.getResultCode();
            if (statusCode == AppConst.TOKEN_INVALID) {
                flag = false;
                ToastUtil.shortToast(results.getMsg());
                // Cleared before opening login so that later isLogin checks fail until the user
                // signs in again.
                SpUtil.getInstance().clearUserInfo();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
        return flag;
    }
}

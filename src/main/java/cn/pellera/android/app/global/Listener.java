/*
 * Builds the click handler for the publish popup menu. Each click first closes the popup, then
 * uses the clicked view's id to pick an action: publish a supply, publish a demand, or open the
 * user's own publish list. Each action starts its activity only when LoginUtil.isLogin returns
 * true.
 */
package cn.pellera.android.app.global;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.MainActivity;
import cn.pellera.android.app.activity.MyPublishActivity;
import cn.pellera.android.app.activity.PublishNeedActivity;
import cn.pellera.android.app.activity.PublishSourceActivity;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.widget.MyPopupWindow;

/**
 * 发布菜单的点击处理
 */
public class Listener {

    /**
     * A new listener is created per call, and it holds references to both the popup and the
     * activity.
     */
    public static OnClickListener getListener(final MyPopupWindow menuWindow, final MainActivity activity) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the switch closes the menu on every click, including unknown
                // ids and clicks while not logged in.
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.popup_pub_source:
                        // 发布货源
                        if (LoginUtil.isLogin(activity)) {
                            activity.startActivity(new Intent(activity, PublishSourceActivity.class));
                        }
                        break;
                    case R.id.popup_pub_need:
                        // 发布求购
                        if (LoginUtil.isLogin(activity)) {
                            activity.startActivity(new Intent(activity, PublishNeedActivity.class));
                        }
                        break;
                    case R.id.popup_my_pub:
                        // 我的发布（与个人中心“我的货源”相同：flag 1 + 本人userId）
                        if (LoginUtil.isLogin(activity)) {
                            Intent intent = new Intent(activity, MyPublishActivity.class);
                            // Extras use the plain keys "flag" and "userId". The user id comes
                            // from the value SpUtil stored, not from UserInfoConst.
                            intent.putExtra("flag", 1);
                            intent.putExtra("userId", SpUtil.getInstance().getDfsUserId());
                            activity.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}

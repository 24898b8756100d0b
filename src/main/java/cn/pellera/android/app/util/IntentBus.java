/*
 * Starts activities by class or by class name with optional extras, and builds the order page
 * address from a map of query parameters.
 */
package cn.pellera.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转
 */
public class IntentBus {

    /**
     * 下单页面
     */
    private static final String PLACE_ORDER_URL = "https://app.market.example:8080/market-pages/placeOrder.html";

    public static void StartActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A Context that is not an Activity cannot start an activity in its own task, so NEW_TASK
        // is added; start does the same for both StartIntent forms.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void StartActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void StartIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        start(context, intent, bundle);
    }

    public static void StartIntent(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        // The class is named by a string, so a wrong name fails only when the activity is started.
        intent.setClassName(context, className);
        start(context, intent, bundle);
    }

    private static void start(Context context, Intent intent, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 拼接下单页面的地址，参数做url编码
     */
    public static String getUrl(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder(PLACE_ORDER_URL);
        boolean first = true;
        // HashMap has no set order, so parameter order can vary. For {a=1, b=x y} one result ends
        // in ?a=1&b=x+y, with the space encoded as a plus. An empty map returns the base address
        // alone.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(first ? "?" : "&");
            first = false;
            sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        // A null key or value becomes empty, so {k=null} adds k= to the address.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

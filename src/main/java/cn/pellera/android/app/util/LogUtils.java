/*
 * Writes error and info logs only while NetworkApi.IsDev is true; String.valueOf turns a null msg
 * into the text null.
 */
package cn.pellera.android.app.util;

import android.util.Log;

import cn.pellera.android.app.global.NetworkApi;

/**
 * 日志，只在开发环境输出
 */
public class LogUtils {

    public static void LOGE(String tag, String msg) {
        if (NetworkApi.IsDev) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void LOGI(String tag, String msg) {
        if (NetworkApi.IsDev) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}

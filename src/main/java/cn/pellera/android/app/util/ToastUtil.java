/*
 * Shows short or long toasts through the context from DFSApplication, given either text or a
 * string resource id; null or empty text shows nothing.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pellera.android.app.global.DFSApplication;

public class ToastUtil {


    /**
     * Toast 短时间显示
     *
     * @param msgs 显示String
     */
    public static void shortToast(String msgs) {
        // The application context is used, so callers pass no Activity.
        Context context = DFSApplication.getInstance();
        if (!TextUtils.isEmpty(msgs)) {
            Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toast 长时间显示
     *
     * @param msgs 显示String
     */
    public static void longToast(String msgs) {
        Context context = DFSApplication.getInstance();
        if (!TextUtils.isEmpty(msgs)) {
            Toast.makeText(context, msgs, Toast.LENGTH_LONG).show();
        }
    }

    public static void shortToast(int id) {
        Context context = DFSApplication.getInstance();
        // An unknown id throws Resources.NotFoundException here, before the empty check.
        String msgs = context.getString(id);
        if (!TextUtils.isEmpty(msgs)) {
            Toast.makeText(context, msgs, Toast.LENGTH_SHORT).show();
        }
    }

    public static void longToast(int id) {
        Context context = DFSApplication.getInstance();
        String msgs = context.getString(id);
        if (!TextUtils.isEmpty(msgs)) {
            Toast.makeText(context, msgs, Toast.LENGTH_LONG).show();
        }
    }
}

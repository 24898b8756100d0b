/*
 * Builds request URLs: combine joins a host and a relative path, and format fills {i} placeholders
 * with URL-encoded arguments.
 */
package cn.pellera.android.app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class UrlUtility {

    /**
     * 合并两个url
     *
     * @param host
     * @param rel
     * @return
     */
    public static String combine(String host, String rel) {
        // Either part null or empty returns null.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(rel)) {
            if (!host.endsWith("/"))
                host = host.concat("/");
            if (rel.startsWith("/")) {
                rel = rel.substring(1);
            }
            return host.concat(rel);
        } else {
            return null;
        }
    }

    /**
     * 格式化 url
     *
     * @param url
     * @param objects 需要格式化的 String，url 中以 {i} 占位
     * @return
     */
    public static String format(String url, Object... objects) {
        String[] values = new String[objects.length];
        try {
            for (int i = 0; i < values.length; i++) {
                // UTF-8 form encoding, so "a b" becomes "a+b"; a null argument throws here.
                values[i] = URLEncoder.encode(objects[i].toString(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Single quotes in url act as MessageFormat quote marks.
        return MessageFormat.format(url, (Object[]) values);
    }

}

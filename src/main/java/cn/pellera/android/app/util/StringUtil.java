/*
 * Stateless static helpers for MD5 hex hashing, phone and password format checks, trailing-zero
 * stripping, two-decimal price formatting and concatenation; none of them calls another.
 */
package cn.pellera.android.app.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * 字符工具
 */
public class StringUtil {

    /**
     * MD5加密
     *
     * @param src
     * @return
     */
    public static String MD5(String src) {
        String pwd = null;
        try {
            // 获得加密对象,MD5加密
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, and a null src throws here.
            byte[] bytes = md.digest(src.getBytes());
            StringBuffer sb = new StringBuffer();
            // 确保所有位数都是32位
            for (int i = 0; i < bytes.length; i++) {
                // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps two with any
                // leading zero: byte 0x0a gives "10a", then "0a".
                sb.append(Integer.toHexString((bytes[i] & 0xff) | 0x100).substring(1, 3));
            }
            pwd = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Null if MD5 is unavailable.
        return pwd;
    }

    public static boolean isMobileNO(String mobiles) {
        // Exactly 11 digits, the first being 1.
        String telRegex = "[1]\\d{10}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    public static boolean isNullorEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 密码: 6-16位字母或数字
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * 删除浮点型后面的多余字符;<br>
     * 删除输入的尾部零, 包括小数点后的零;<br>
     * 例如: 200.000输出为200. 200.010输出为200.01. 200输出为200. 200.10输出为200.1.<br>
     * <p/>
     *
     * @param str "200.000"
     * @param c   "0"
     * @return {@link String}
     */
    public static String trim(String str, char c) {
        if (!TextUtils.isEmpty(str)) {
            char[] valArray = str.toCharArray();
            int st = 0;
            int len = valArray.length - 1;
            int pointIndex = TextUtils.lastIndexOf(str, '.');
            // Strips c only after a '.': "200.010" moves len from 6 to 5, giving "200.01"; without
            // a dot nothing changes.
            while (pointIndex >= 0 && len >= st && len > pointIndex && valArray[len] == c) {
                len--;
            }
            // All decimals were removed, so the dot goes too: "200.000" ends at len 3, then 2,
            // giving "200".
            if (len == pointIndex) {
                len--;
            }
            if (st != 0 || len != valArray.length - 1) {
                str = new String(valArray, st, len - st + 1);
            }
        }
        return str;
    }

    /**
     * 保留两位小数
     *
     * @param price
     * @return
     */
    public static String keepTwoPoint(String price) {
        // A null or non-numeric price throws here.
        double pricedouble = Double.parseDouble(price);
        // Two fraction digits with half-even rounding: "5" gives "5.00", "3.456" gives "3.46".
        DecimalFormat df = new DecimalFormat("######0.00");
        return String.valueOf(df.format(pricedouble));
    }

    public static String together(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (String item : strings) {
            // A null item appends the text "null".
            builder.append(item);
        }
        return builder.toString();
    }
}

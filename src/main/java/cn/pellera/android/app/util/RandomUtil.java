/*
 * Builds a random activity message naming someone picked at random from the name string array.
 */
package cn.pellera.android.app.util;

import android.content.Context;

import cn.pellera.android.R;

public class RandomUtil {
    public static String getRandomInfo(Context context){
        String[] names = context.getResources().getStringArray(R.array.name);

        int count=names.length;  // 从名字列表中随机挑选一个
        int ran = (int) (Math.random() *count);

        // num is 0 to 3, so the buyer message appears three times in four (0, 1 or 2) and the
        // supplier message once (3).
        int num = (int)(Math.random() * 4);

        String name = names[ran];
        String info = "";
        if(num<3){
            info = "采购方"+name+"老板发起对接邀请";
        }else {
            info = "供货方"+name+"老板成功完成对接交易";
        }

        return info;
    }
}

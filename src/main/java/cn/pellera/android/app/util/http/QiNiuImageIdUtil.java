/*
 * Creates an image key from a random UUID with its hyphens removed, giving 32 hex characters.
 */
package cn.pellera.android.app.util.http;

import java.util.UUID;

/**
 * 生成上传七牛的图片key
 */
public class QiNiuImageIdUtil {

    public static String createImageId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

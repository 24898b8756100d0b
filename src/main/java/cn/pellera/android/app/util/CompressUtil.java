/*
 * Encodes a bitmap as JPEG into a byte array; quality goes to Bitmap.compress, where 100 is
 * highest, and JPEG keeps no transparency.
 */
package cn.pellera.android.app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class CompressUtil {

    /**
     * 压缩成jpeg
     *
     * @param quality 0-100
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }
}

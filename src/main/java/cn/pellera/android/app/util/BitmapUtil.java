/*
 * Loads an image from a Uri so that its longer side is at most maxSize pixels. getBitmap makes a
 * bounds-only pass through decodeBitmap to learn the size, picks a power-of-two sample size,
 * decodes again with it, and scales down any remainder. decodeBitmap opens a fresh stream for each
 * pass because a decoded stream is consumed.
 */
package cn.pellera.android.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按最大边长缩小读取图片
 */
public class BitmapUtil {

    /**
     * @param maxSize 宽、高的最大像素
     * @return 图片，读取失败返回null
     */
    public static Bitmap getBitmap(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBitmap(context, uri, options);
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight; a non-positive
        // size means the Uri could not be read or decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        // Doubles until both sides fit: a 4000x3000 image with maxSize 1080 tries 1, 2, then 4,
        // decoding to about 1000x750.
        while (width / sampleSize > maxSize || height / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap = decodeBitmap(context, uri, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        // 采样后仍超过最大边长时再按比例缩放
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSize) {
            float scale = (float) maxSize / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Returns null for a missing stream, an IOException or undecodable data; with
     * inJustDecodeBounds set it returns null even on success, and the result is left in options.
     */
    private static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

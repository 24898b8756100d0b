/*
 * Decodes images at reduced size. One method samples a file down toward a requested width and
 * height. The other turns the image paths chosen in a picker result into bitmaps whose longer side
 * is capped at MAX_PIC_SIZE pixels by BitmapUtil.
 */
package cn.pellera.android.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.pellera.android.app.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片读取
 */
public class ImageUtility {

    /**
     * 选择的图片最大边长
     */
    private static final int MAX_PIC_SIZE = 1080;

    /**
     * 按给定宽高采样读取图片文件
     */
    public static Bitmap getImageWithFilePathAndSize(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample size while halving again would still leave either side at or
            // above its target. Example: 4000x3000 to 500x500 goes 2, 4, 8 and stops because
            // 4000/16 and 3000/16 are both below 500, decoding near 500x375. When width or height
            // is not positive the file is decoded at full size.
            while (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 把相册选择的图片（"selectedpic"）读入列表
     */
    public static void getPics(Activity activity, Intent data, ArrayList<Bitmap> pics) {
        // A missing intent, a missing list, null items and items without a path are skipped.
        // Bitmaps are appended to pics, which is not cleared first, and images that fail to decode
        // are left out.
        if (data == null) {
            return;
        }
        ArrayList<ImageItem> items = data.getParcelableArrayListExtra("selectedpic");
        if (items == null) {
            return;
        }
        for (ImageItem item : items) {
            if (item == null || item.imagePath == null) {
                continue;
            }
            Bitmap bmp = BitmapUtil.getBitmap(activity, Uri.fromFile(new File(item.imagePath)), MAX_PIC_SIZE);
            if (bmp != null) {
                pics.add(bmp);
            }
        }
    }
}

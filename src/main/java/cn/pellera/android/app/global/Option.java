/*
 * Holds shared image-loading configurations in static fields, one for each kind of picture, and
 * builds the IM conversation list address. Each configuration caches in memory and on disk and
 * honors EXIF orientation. All but the category one decode as RGB_565, two bytes per pixel against
 * four for ARGB_8888, which the category pictures keep along with alpha. Avatars clear the view
 * before loading, so a recycled view does not show an old image, and banners fade in over 300 ms.
 * The fields are public and not final.
 */
package cn.pellera.android.app.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片加载的显示配置，以及会话列表的uri
 */
public class Option {

    /**
     * 普通图片（商品、缩略图）
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 头像
     */
    public static DisplayImageOptions options_head = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 轮播图、标题大图
     */
    public static DisplayImageOptions options_title = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();

    /**
     * 品类图片
     */
    public static DisplayImageOptions options_category = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * 融云会话列表的uri：私聊、系统消息不聚合显示
     */
    public static Uri getUri(Context context) {
        // Builds a URI with the rong scheme and the app's package name as its authority, path
        // conversationlist, and the query parameters private=false and system=false.
        return Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter("private", "false")
                .appendQueryParameter("system", "false")
                .build();
    }
}

/*
 * Reads the device's images from the media store and groups them into albums by bucket ID, with
 * the most recently modified images first. Each image gets its thumbnail path from a separate
 * thumbnail query. Callers get the singleton through getHelper and must call init with a Context
 * before getImagesBucketList, because init sets the ContentResolver. A fresh read runs on a new
 * thread and is delivered through a main-looper Handler, and the result is cached in bucketList
 * for later non-refresh calls.
 */
package cn.pellera.android.app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import cn.pellera.android.app.model.ImageBucket;
import cn.pellera.android.app.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从系统媒体库读取相册（按所在目录分组，新的在前）
 */
public class AlbumHelper {
    private static final String TAG = "AlbumHelper";

    /**
     * Created lazily inside the synchronized getHelper, so concurrent first calls still share one
     * instance.
     */
    private static AlbumHelper instance;

    private Context context;
    private ContentResolver cr;
    /**
     * Bound to the main looper, so a fresh query result reaches the listener on the UI thread
     * whichever thread started it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 上次读取的结果，不要求刷新时直接返回 */
    private ArrayList<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public AlbumHelper init(Context context) {
        // Only the first init stores a context; later calls keep the first ContentResolver.
        // Keeping the application context avoids holding on to the calling Activity.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            cr = this.context.getContentResolver();
        }
        return this;
    }

    /**
     * 在后台线程读取相册列表，读完在主线程回调
     *
     * @param refresh 是否重新读取媒体库
     */
    public void getImagesBucketList(boolean refresh, final AlbumQueryListener listener) {
        // A cached result is passed to the listener at once on the caller's thread, not posted.
        // With refresh false and no cache yet, the media store is read as usual.
        if (!refresh && bucketList != null) {
            listener.success(bucketList);
            return;
        }
        // Each uncached call starts its own thread. If two run at once, the result posted last
        // becomes bucketList.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageBucket> list = queryBuckets();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bucketList = list;
                        listener.success(list);
                    }
                });
            }
        }).start();
    }

    private ArrayList<ImageBucket> queryBuckets() {
        // LinkedHashMap keeps buckets in the order their first row appears. Rows arrive newest
        // first, so bucket order follows each album's newest image. For example, rows A1, B1, A2
        // give [A(A1, A2), B(B1)].
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        try {
            Map<String, String> thumbnails = queryThumbnails();
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cur != null) {
                try {
                    while (cur.moveToNext()) {
                        String id = cur.getString(0);
                        String path = cur.getString(1);
                        String bucketId = cur.getString(2);
                        // Rows with no file path are skipped, so they count toward no bucket.
                        if (path == null) {
                            continue;
                        }
                        ImageBucket bucket = buckets.get(bucketId);
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            // The album name comes from the first row seen for that bucket ID.
                            bucket.bucketName = cur.getString(3);
                            bucket.imageList = new ArrayList<ImageItem>();
                            buckets.put(bucketId, bucket);
                        }
                        ImageItem item = new ImageItem();
                        item.imagePath = path;
                        // Left null when the thumbnail query returned no row for this image ID.
                        item.thumbnailPath = thumbnails.get(id);
                        bucket.imageList.add(item);
                        bucket.count++;
                    }
                } finally {
                    cur.close();
                }
            }
        } catch (SecurityException e) {
            // 没有读取存储的权限
            Log.e(TAG, "no permission to read images", e);
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /**
     * 图片 id -> 缩略图路径
     */
    private Map<String, String> queryThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // No selection is given, so every thumbnail row is read; if one image ID has several rows,
        // the last one read wins in the map.
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    thumbnails.put(cur.getString(0), cur.getString(1));
                }
            } finally {
                cur.close();
            }
        }
        return thumbnails;
    }

    /**
     * Callback for getImagesBucketList, run on the main thread for fresh queries and on the
     * caller's thread for cached results.
     */
    public interface AlbumQueryListener {
        void success(ArrayList<ImageBucket> list);
    }
}

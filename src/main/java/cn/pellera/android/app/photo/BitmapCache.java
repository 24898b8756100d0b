/*
 * Loads local images off the main thread and hands them to an ImageCallback on the main thread.
 * displayBmp picks the thumbnail or the source file and checks a memory cache shared by every
 * instance. On a miss it shows the placeholder and queues a decode on a shared pool of three
 * threads. The decode samples the file down to a screen-based size, caches the result and posts
 * the callback.
 */
package cn.pellera.android.app.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片的异步加载（带内存缓存）：后台线程按屏幕大小采样解码，主线程回调
 */
public class BitmapCache {
	private static final String TAG = "BitmapCache";

	/** 所有实例共用的内存缓存，最多占用可用内存的 1/8 */
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Counting bytes makes the cache limit a byte budget: with 256 MB of max memory the cache
		// holds about 32 MB of bitmaps.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private final int mDefaultResId;
	/** 高清模式：不用缩略图，按整屏大小解码原图 */
	private boolean mHighDefinition;

	public BitmapCache(Context context, int defaultResId) {
		// Only the application context is kept, so an instance does not hold on to an Activity.
		mContext = context.getApplicationContext();
		mDefaultResId = defaultResId;
	}

	public void setHighDefinition(boolean highDefinition) {
		mHighDefinition = highDefinition;
	}

	/**
	 * 显示图片：优先用缩略图（高清模式用原图），加载完成后在主线程回调，params[0] 为 sourcePath
	 */
	public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			Log.e(TAG, "no paths pass in");
			return;
		}
		// The thumbnail is used only when there is one and either high definition is off or there
		// is no source path; high definition with both paths set uses the source.
		final boolean useThumb = !TextUtils.isEmpty(thumbPath)
				&& (!mHighDefinition || TextUtils.isEmpty(sourcePath));
		final String path = useThumb ? thumbPath : sourcePath;
		// The hd: prefix keeps a full-screen decode apart from a smaller decode of the same file.
		final String key = (mHighDefinition ? "hd:" : "") + path;

		Bitmap cached = sMemoryCache.get(key);
		if (cached != null) {
			// A cache hit calls back at once on the caller's thread, without setting the
			// placeholder.
			callback.imageLoad(imageView, cached, sourcePath);
			return;
		}

		imageView.setImageResource(mDefaultResId);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// On a 1080 by 1920 screen this gives 540 normally and 1920 in high definition.
		final int reqSize = mHighDefinition ? Math.max(dm.widthPixels, dm.heightPixels)
				: Math.min(dm.widthPixels, dm.heightPixels) / 2;
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decodeFile(path, reqSize);
				if (bitmap == null && useThumb && !TextUtils.isEmpty(sourcePath)) {
					// 缩略图文件不存在时解码原图
					bitmap = decodeFile(sourcePath, reqSize);
				}
				// A failed decode is not cached, and the callback still runs with a null bitmap.
				if (bitmap != null) {
					sMemoryCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, result, sourcePath);
					}
				});
			}
		});
	}

	/**
	 * 按 2 的幂采样，使长边不小于 reqSize 的前提下尽量小
	 */
	private static Bitmap decodeFile(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// The sample size doubles while halving again still leaves the long side at least reqSize.
		// A 4000-pixel side with reqSize 540 gives a sample size of 4, so the decoded long side is
		// 1000.
		while (longSide / (sampleSize * 2) >= reqSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}

/*
 * A ViewPager adapter that previews images full screen, either from URL strings or from ImageItem
 * paths. The constructor sets fromUrls, which decides which list getCount and instantiateItem
 * read. Each page is a new MyImageView with a PhotoViewAttacher, tagged with its path. URL pages
 * load through ImageLoader; item pages load through BitmapCache, and its callback applies the
 * bitmap only if the view's tag still matches. destroyItem removes the page view it is given.
 */
package cn.pellera.android.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pellera.android.R;
import cn.pellera.android.app.global.Option;
import cn.pellera.android.app.ivattacher.PhotoViewAttacher;
import cn.pellera.android.app.model.ImageItem;
import cn.pellera.android.app.photo.BitmapCache;
import cn.pellera.android.app.widget.MyImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VpPhonePreviewAdapter extends PagerAdapter{
    private static final String TAG = "VpPhonePreviewAdapter";
	/**
	 * Read only when fromUrls is true; list is read otherwise.
	 */
	public List<String> mDatas;
	public List<ImageItem> list;
	private Context context;
	/**
	 * Overwritten by every instantiateItem call, so it holds the path of the page built last.
	 */
	private String path;
	/**
	 * Only the string-list constructor sets this to true.
	 */
	boolean fromUrls = false;
	private BitmapCache cache;
	
	/**
	 * A null or empty list becomes a new empty list, so getCount returns 0 instead of failing.
	 */
	public VpPhonePreviewAdapter(Context context, ArrayList<String> list) {
		this.fromUrls = true;
		this.context = context;
		cache = new BitmapCache(context, R.drawable.dfslogo);
		cache.setHighDefinition(true);
        //防止list为空
        if(list == null || list.isEmpty()){
            this.mDatas = new ArrayList<>();
        }else{
            this.mDatas = list;
        }
	}
	
	public VpPhonePreviewAdapter(Context context, List<ImageItem> list) {
		this.context = context;
		cache = new BitmapCache(context, R.drawable.dfslogo);
		cache.setHighDefinition(true);
		// Copies the items, so later changes to the caller's list don't change the page count. A
		// null list throws NullPointerException in the ArrayList copy constructor.
		this.list = new ArrayList<ImageItem>(list);
	}
	@Override
	public int getCount() {
		return fromUrls ? mDatas.size() : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			// The bitmap is applied only when params[0] equals the view's tag, so a result that
			// arrives for a different path is logged and dropped.
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String)imageView.getTag())) {
					((MyImageView)imageView).setImageBitmap(bitmap);
					((MyImageView)imageView).getAttacher().update();
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (fromUrls) {
			path = mDatas.get(position);
		} else {
			path = list.get(position).imagePath;
		}
		MyImageView iv = new MyImageView(context);
		iv.setAttacher(new PhotoViewAttacher(iv));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;
		iv.setLayoutParams(param);
		// This tag is what the callback compares against the loaded path.
		iv.setTag(path);
		if (fromUrls) {
			// URL pages request the path with "-large" appended, using Option.options.
			ImageLoader.getInstance().displayImage(path + "-large", iv, Option.options);
			iv.getAttacher().update();
		} else {
			// The path is passed to the cache, and the result comes back through callback with the
			// tag check.
			cache.displayBmp(iv, null, path, callback);
		}
		// The view added here is also the returned key, which isViewFromObject and destroyItem
		// depend on.
		container.addView(iv);
		return iv;
	}

}

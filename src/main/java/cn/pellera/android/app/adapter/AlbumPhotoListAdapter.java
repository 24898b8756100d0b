/*
 * Feeds a photo picker list from one list that holds either album buckets or single photos, with
 * each row's layout chosen by the item's runtime type. Album rows show the name, the count and the
 * first image of the bucket; photo rows show the image plus a selection mark that toggles on tap.
 * Selection state is kept in the hosting SelectPhotosActivity's selectedImageItem collection,
 * capped at maxCount, so photo rows only work when the Activity passed in is that class. Images go
 * through BitmapCache, and the shared callback applies a bitmap only when its path still matches
 * the ImageView's tag, so a reused view does not get another row's picture.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pellera.android.R;
import cn.pellera.android.app.activity.SelectPhotosActivity;
import cn.pellera.android.app.model.ImageBucket;
import cn.pellera.android.app.model.ImageItem;
import cn.pellera.android.app.photo.BitmapCache;
import cn.pellera.android.app.util.ToastUtil;

import java.util.List;

/**
 * Description：相册照片列表适配器
 */
public class AlbumPhotoListAdapter<T> extends BaseAdapter {

    private static final String TAG = "AlbumPhotoListAdapter";

    /**
     * Holds ImageBucket or ImageItem elements; getCount tolerates null, but getItem and getView
     * index it directly.
     */
    private List<T> data;

    /**
     * Drawable for the mark on selected photos, supplied through setSelectResId before photo rows
     * are bound.
     */
    private int selectResId;
    private Activity ac;
    /**
     * Upper bound on the size of the activity's selected collection, checked only when a photo is
     * being added.
     */
    private int maxCount;
    private BitmapCache cache;
    /**
     * One square LayoutParams object shared by every album and photo image view, sized in the
     * constructor.
     */
    private RelativeLayout.LayoutParams params;

    public void setSelectResId(int resId) {
        selectResId = resId;
    }

    /**
     * Keeps the given list reference as is and redraws the list at once.
     */
    public void setData(List<T> listData) {
        data = listData;
        notifyDataSetChanged();
    }

    public AlbumPhotoListAdapter(Activity ac, List<T> data, int maxCount) {
        this.ac = ac;
        this.maxCount = maxCount;
        this.data = data;
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 每边的间距
        int space = 2;
        // Integer division, so a 1080px wide screen gives 1080 / 3 - 2 = 358px per side, leaving
        // 2px per column for spacing.
        int imageWidth = dm.widthPixels / 3 - space;
        params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        // The cache is given this drawable resource along with the activity.
        cache = new BitmapCache(ac, R.drawable.dfslogo);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setData swaps in a list with a different
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        // Any element that is neither type leaves v null.
        Object o = data.get(position);
        if (o instanceof ImageBucket) {
            ImageBucket item = (ImageBucket) o;
            v = getAlbumView(position, convertView, parent, item);
        } else if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            v = getPhotoView(position, convertView, parent, item);
        }

        return v;
    }

    private View getAlbumView(int position, View convertView, ViewGroup parent, ImageBucket item) {
        View view;
        AlbumHolder holder;
        // A reused view is expected to carry the AlbumHolder that is stored with setTag below.
        if (convertView != null) {
            view = convertView;
            holder = (AlbumHolder) view.getTag();
        } else {
            view = View.inflate(ac, R.layout.adapter_item_album, null);
            holder = new AlbumHolder();
            holder.tvAlbumTitle = (TextView) view.findViewById(R.id.tv_album_title);
            holder.ivAlbumImage = (ImageView) view.findViewById(R.id.iv_album_image);
            holder.ivAlbumImage.setLayoutParams(params);
            holder.ivAlbumImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(holder);
        }

        // A bucket named Camera with count 12 shows as "Camera(12)".
        holder.tvAlbumTitle.setText(String.format("%s(%s)", item.bucketName, item.count));

        if (item.imageList != null && item.imageList.size() > 0) {
            String thumbPath = item.imageList.get(0).thumbnailPath;
            String sourcePath = item.imageList.get(0).imagePath;

            // The tag must be set before displayBmp so the callback can compare against this row's
            // current path.
            holder.ivAlbumImage.setTag(sourcePath);
            cache.displayBmp(holder.ivAlbumImage, thumbPath, sourcePath, callback);
        } else {
            // Clears the cover so a reused row does not keep a picture from another album.
            holder.ivAlbumImage.setImageBitmap(null);
            Log.e(TAG, "no images in bucket " + item.bucketName);
        }
        return view;
    }

    private View getPhotoView(int position, View convertView, ViewGroup parent, final ImageItem item) {
        View view;
        final PhotoHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (PhotoHolder) view.getTag();
        } else {
            view = View.inflate(ac, R.layout.adapter_item_photo, null);
            holder = new PhotoHolder();
            holder.ivPhotoImage = (ImageView) view.findViewById(R.id.iv_photo_image);
            holder.ivSelectImage = (ImageView) view.findViewById(R.id.iv_is_select);
            holder.ivPhotoImage.setLayoutParams(params);
            holder.ivPhotoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(holder);
        }

        holder.ivPhotoImage.setTag(item.imagePath);
        // Recomputed from the activity's collection on every bind, so the item flag follows the
        // shared selection rather than a stale value; membership is tested with contains.
        item.isSelected = ((SelectPhotosActivity) ac).selectedImageItem.contains(item);
        cache.displayBmp(holder.ivPhotoImage, item.thumbnailPath, item.imagePath, callback);
        holder.ivSelectImage.setImageResource(item.isSelected ? selectResId : R.drawable.photo_normal);
        // A fresh listener per bind captures this row's current item and holder, replacing the one
        // from the view's previous use.
        holder.ivPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only new selections are blocked at the limit: with maxCount 9 and 9 chosen,
                // tapping an unselected photo shows a toast, while tapping a selected one still
                // removes it.
                if (((SelectPhotosActivity) ac).selectedImageItem.size() >= maxCount && !item.isSelected) {
                    ToastUtil.shortToast(ac.getString(R.string.max_select_pic, maxCount));
                } else {
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        ((SelectPhotosActivity) ac).selectedImageItem.add(item);
                    } else {
                        ((SelectPhotosActivity) ac).selectedImageItem.remove(item);
                    }
                    // Runs after the shared collection is updated, so the listener sees the new
                    // selection size.
                    if (listener != null) {
                        listener.onClick();
                    }
                    holder.ivSelectImage.setImageResource(item.isSelected ? selectResId : R.drawable.photo_normal);

                }
            }
        });

        return view;
    }

    class AlbumHolder {
        public TextView tvAlbumTitle;
        public ImageView ivAlbumImage;
    }

    class PhotoHolder {
        public ImageView ivPhotoImage;
        public ImageView ivSelectImage;
    }

    /**
     * Shared by all rows; the tag comparison discards bitmaps that arrive after the view was
     * rebound to another path.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            } else {
                Log.e(TAG, "callback, bmp null");
            }
        }
    };

    /**
     * Optional; when null, taps still toggle selection but nobody is notified.
     */
    private OnImageViewClickListener listener;

    public void setOnImageViewClickListener(OnImageViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageViewClickListener {
        void onClick();
    }
}

/*
 * Shows each string item of the list as a square grid cell and loads its picture through the
 * shared ImageLoader. A new cell is sized once: from the screen width when the context is an
 * Activity, or from a dimension resource otherwise. A recycled cell keeps its size and only gets a
 * new image.
 */
package cn.pellera.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.pellera.android.R;
import cn.pellera.android.app.global.Option;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GridAdapter extends ArrayListAdatper<String> {
    /**
     * Pixels taken off the screen width before it is split into colomn equal cells.
     */
    private int gap;
    private int colomn;

    public GridAdapter(Context context, int gap, int colomn) {
        super(context);
        this.gap = gap;
        this.colomn = colomn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if(mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                // Example: a 1080-pixel display with gap 30 and 3 columns gives (1080 - 30) / 3 =
                // 350, so each cell is 350 by 350. Integer division drops any remainder.
                int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                width = width - gap;
                imageView.setLayoutParams(new AbsListView.LayoutParams(width / colomn, width / colomn));
            }else {
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources().getDimension(R.dimen.imageview_height2),
                        (int) mContext.getResources().getDimension(R.dimen.imageview_height2)));
            }
        } else {
            imageView = (ImageView) convertView;
        }
        String url = getItem(position);
        if (!TextUtils.isEmpty(url)) {
            // "-small" is appended to the item URL before loading. A null or empty item skips the
            // load.
            ImageLoader.getInstance().displayImage(url + "-small", imageView, Option.options);
        }
        return imageView;
    }
}

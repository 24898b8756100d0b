/*
 * Wraps an ImageView so that a PhotoViewAttacher controls how the picture is scaled and moved. The
 * view itself stays in MATRIX mode. Scale types and zoom limits given to it are forwarded to the
 * attacher, and each image change asks the attacher to update.
 */
package cn.pellera.android.app.ivattacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、双击缩放和拖动的 ImageView（手势由 PhotoViewAttacher 处理）
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;
    /** 父类构造时设置的 scaleType，等 attacher 建好后再交给它 */
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        // The ImageView constructor runs before mAttacher is assigned, so a scale type set during
        // it lands in mPendingScaleType and is handed over here.
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    public void setMinimumScale(float minimumScale) {
        mAttacher.setMinimumScale(minimumScale);
    }

    public void setMaximumScale(float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher != null) {
            mAttacher.setScaleType(scaleType);
        } else {
            mPendingScaleType = scaleType;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // mAttacher is still null while the superclass constructor runs, so an image set during
        // construction skips the attacher update.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}

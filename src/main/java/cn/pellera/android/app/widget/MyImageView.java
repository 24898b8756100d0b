/*
 * ImageView that holds an optional PhotoViewAttacher set from outside and calls its update after
 * every new drawable, so the attacher works from the current image.
 */
package cn.pellera.android.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.pellera.android.app.ivattacher.PhotoViewAttacher;

/**
 * 可缩放的图片（缩放由PhotoViewAttacher处理）
 */
public class MyImageView extends ImageView {

    private PhotoViewAttacher attacher;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    /**
     * 图片变化后让attacher重新计算缩放
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The attacher is still null when ImageView sets a drawable from XML attributes during
        // construction, before setAttacher can run; the check also covers views never given one.
        if (attacher != null) {
            attacher.update();
        }
    }
}

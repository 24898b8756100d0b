/*
 * Adds zoom and pan to an ImageView by driving its image matrix. onTouch feeds every event to two
 * detectors: the platform GestureDetector handles double taps, and ScaleDragDetector turns pinches
 * and finger movement into onScale and onDrag. Those callbacks change only mSuppMatrix, and
 * checkAndDisplayMatrix then clamps it and shows the base matrix followed by it. updateBaseMatrix
 * fits the drawable by mScaleType and runs again on a size change or update(). During drags, the
 * recorded scroll edge decides when the parent may take the gesture.
 */
package cn.pellera.android.app.ivattacher;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 给 ImageView 加上双指缩放、双击缩放和拖动（Matrix 方式）。
 * 图片（drawable）或控件大小变化后需调用 update()。
 */
public class PhotoViewAttacher implements OnGestureListener, View.OnTouchListener,
        View.OnLayoutChangeListener {

    /**
     * Which horizontal edges the image touches. checkMatrixBounds sets it and onDrag reads it;
     * BOTH means the whole width fits inside the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;

    /** 图片按 mScaleType 放进控件的矩阵 */
    private final Matrix mBaseMatrix = new Matrix();
    /** 用户缩放/拖动的矩阵 */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * These bounds apply to the scale of mSuppMatrix alone: 1.0 is the size from the base fit, and
     * 3.0 is three times that.
     */
    private float mMinScale = 1.0f;
    private float mMaxScale = 3.0f;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private int mScrollEdge = EDGE_BOTH;

    /**
     * setOnTouchListener replaces any touch listener already on the view. The update() here may
     * run before layout, while the size is 0, so the base stays identity until onLayoutChange sees
     * a real size.
     */
    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        if (imageView.getScaleType() != ScaleType.MATRIX) {
            imageView.setScaleType(ScaleType.MATRIX);
        }
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // 小于中间值时放到最大，否则还原到最小
                        float target = getScale() < (mMinScale + mMaxScale) / 2 ? mMaxScale : mMinScale;
                        // With min 1 and max 3 the midpoint is 2. A double tap at scale 1.5 zooms
                        // to 3 around the tap point, and at 2.5 it returns to 1.
                        setScale(target, e.getX(), e.getY());
                        return true;
                    }
                });
        update();
    }

    /**
     * The current zoom is not re-clamped by either setter; a new bound takes effect on the next
     * pinch or double tap.
     */
    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX is ignored because the view itself stays in MATRIX mode and the base needs a real
        // fit type. A change resets the user's zoom through update().
        if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    /**
     * 重新计算图片的初始位置并清除缩放（更换图片后调用）
     */
    public void update() {
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change rebuilds the base. Unlike update(), the user's zoom and pan are kept
        // and then re-clamped.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the event is not consumed, so touches fall through to other handlers.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 先拦下父控件（如 ViewPager），拖到边缘时再放开
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mTapDetector.onTouchEvent(ev);
        mScaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress, finger movement is not applied as a drag, so only scaling
        // changes the matrix.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        // Translate first, then clamp. checkAndDisplayMatrix pulls the image back inside and
        // updates mScrollEdge before the parent check below.
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        ViewParent parent = mImageView.getParent();
        // The parent may intercept when the image fits the width. It may also intercept when the
        // image rests on its left edge and the finger moves right by at least 1 px, or rests on
        // its right edge and the finger moves left. So at EDGE_LEFT a drag with dx = 5 hands the
        // gesture to a paging parent.
        if (parent != null && (mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // 不做惯性滑动
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The resulting scale is clamped, not the factor. At scale 2.8 with factor 1.2 the target
        // 3.36 is cut to 3, so the matrix is scaled by 3 / 2.8 ≈ 1.07 around the pinch focus.
        float scale = getScale();
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale * scaleFactor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private float getScale() {
        // MSCALE_X alone gives the zoom, because mSuppMatrix only receives resets, uniform scales
        // and translations.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void setScale(float scale, float focusX, float focusY) {
        // The factor comes from the current scale, so setting 3 while at 1.5 posts a factor of 2
        // around the given point. The target is not clamped here.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * 按 mScaleType 计算图片放进控件的矩阵
     */
    private void updateBaseMatrix() {
        // Resetting first means a missing drawable or an unmeasured view leaves an identity base
        // rather than a stale one; the display update below still runs.
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (mScaleType) {
                case CENTER:
                    mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2F,
                            (viewHeight - drawableHeight) / 2F);
                    break;
                case CENTER_CROP: {
                    // Example: a 540x480 drawable in a 1080x1920 view gives scales 2 and 4. The
                    // larger, 4, makes it 2160x1920, shifted left by 540 to centre it.
                    float scale = Math.max(widthScale, heightScale);
                    mBaseMatrix.postScale(scale, scale);
                    mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
                            (viewHeight - drawableHeight * scale) / 2F);
                    break;
                }
                case CENTER_INSIDE: {
                    // This case never enlarges. 2000x1000 in 1000x1000 gets scale 0.5, becoming
                    // 1000x500 shifted down by 250, while a 200x100 drawable keeps scale 1 and is
                    // only centred.
                    float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
                    mBaseMatrix.postScale(scale, scale);
                    mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
                            (viewHeight - drawableHeight * scale) / 2F);
                    break;
                }
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        // Base first, then the user matrix in view coordinates, which is why touch points can go
        // straight to postScale. The returned object is the shared field and is overwritten on the
        // next call.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * 不让图片拖出边界：比控件小时居中，比控件大时不留空白；同时记下左右是否到边
     */
    private void checkMatrixBounds() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        final float height = mDisplayRect.height(), width = mDisplayRect.width();
        final int viewHeight = getImageViewHeight(), viewWidth = getImageViewWidth();
        float deltaX = 0, deltaY = 0;

        // Example: with a view height of 1000, an image 600 high with its top at 100 gets deltaY =
        // 200 - 100 = 100, which centres it. A taller image moves only far enough to close a gap
        // at the top or bottom.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            deltaY = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewHeight) {
            deltaY = viewHeight - mDisplayRect.bottom;
        }

        // Horizontal rules match the vertical ones and also record mScrollEdge. left >= 0 and
        // right <= viewWidth count as touching, so an image exactly flush with an edge is treated
        // as at that edge.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - mDisplayRect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (mDisplayRect.left >= 0) {
            deltaX = -mDisplayRect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (mDisplayRect.right <= viewWidth) {
            deltaX = viewWidth - mDisplayRect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // The correction is written into mSuppMatrix, so it persists and later gestures start from
        // the clamped position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 双指缩放（ScaleGestureDetector）和单指/多指拖动的识别
     */
    private static class ScaleDragDetector implements GestureDetector,
            ScaleGestureDetector.OnScaleGestureListener {
        private final ScaleGestureDetector mDetector;
        private final float mTouchSlop;
        private OnGestureListener mListener;
        private float mLastFocusX, mLastFocusY;
        private boolean mIsDragging;

        ScaleDragDetector(Context context) {
            mDetector = new ScaleGestureDetector(context, this);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mDetector.onTouchEvent(ev);

            // 以所有手指的中心点计算拖动距离（抬起的那根手指不算）
            final int action = ev.getActionMasked();
            // On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped.
            // With fingers at x 100 and 300 and the second lifting, the focus is 100, not 200.
            final int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0, sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skipIndex) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            final float focusX = count > 0 ? sumX / count : mLastFocusX;
            final float focusY = count > 0 ? sumY / count : mLastFocusY;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mIsDragging = false;
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                    break;
                // Adding or removing a finger makes the centroid jump; resetting the last focus
                // keeps that jump from being reported as a drag.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float dx = focusX - mLastFocusX;
                    float dy = focusY - mLastFocusY;
                    // Until dragging starts the last focus is not moved, so slop is measured from
                    // the down point. With a slop of 24, moves of 10 then 30 px start the drag on
                    // the second move, and the first onDrag gets the full 30.
                    if (!mIsDragging) {
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsDragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // A NaN or infinite factor is skipped. Returning false tells ScaleGestureDetector not
            // to consume the change, so the span keeps accumulating until a valid factor arrives.
            if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                return false;
            }
            mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}

/*
 * Touch-handling contract: events go in through onTouchEvent, and recognized gestures go out to
 * the registered OnGestureListener.
 */
package cn.pellera.android.app.attacher;

import android.view.MotionEvent;

public interface GestureDetector {

	public abstract boolean onTouchEvent(MotionEvent ev);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(OnGestureListener listener);

}

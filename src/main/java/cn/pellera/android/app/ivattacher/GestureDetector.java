/*
 * Contract for feeding MotionEvents, querying scaling and attaching an OnGestureListener.
 */
package cn.pellera.android.app.ivattacher;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean	onTouchEvent(MotionEvent event);

	boolean	isScaling();

	void	setOnGestureListener(OnGestureListener listener);
}

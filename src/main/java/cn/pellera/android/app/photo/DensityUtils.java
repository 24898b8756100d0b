/*
 * Pixel helpers: dp2px scales by the density stored in Heart, falls back to the system density
 * while that value is not positive, and rounds half up, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 =
 * 5 px.
 */
package cn.pellera.android.app.photo;

import android.app.Activity;
import android.content.res.Resources;

public class DensityUtils {

	/**
	 * dp 转 px，使用 Heart 记录的屏幕密度（未初始化时用系统的）
	 */
	public static int dp2px(int dp) {
		float density = Heart.density > 0 ? Heart.density : Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}

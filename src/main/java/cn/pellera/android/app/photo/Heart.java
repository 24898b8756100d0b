package cn.pellera.android.app.photo;

import android.content.Context;
import android.util.DisplayMetrics;

public class Heart {

	public static float density;
	public static int displayWidthPixels;
	public static int displayHeightPixels;

	/**
	 * Installs the default uncaught exception handler, records the display
	 * metrics and initializes the configuration and storage.
	 */
	public static void initialize(Context context, String appName) {
		Thread.setDefaultUncaughtExceptionHandler(new CommonExceptionHandler());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		displayWidthPixels = dm.widthPixels;
		displayHeightPixels = dm.heightPixels;
		Configuration.initialize(context);
		Storage.initialize(context, appName);
	}
}

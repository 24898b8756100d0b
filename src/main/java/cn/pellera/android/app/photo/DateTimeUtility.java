/*
 * Formats dates; creating a SimpleDateFormat per call avoids sharing that non-thread-safe class
 * across threads.
 */
package cn.pellera.android.app.photo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtility {

	/**
	 * 格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateTimeString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
	}
}

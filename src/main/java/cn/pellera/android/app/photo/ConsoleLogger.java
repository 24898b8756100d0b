/*
 * Writes log entries to Android logcat, with a timestamp prefixed to the message and the logcat
 * level chosen from the entry's level.
 */
package cn.pellera.android.app.photo;

import android.util.Log;

import java.util.Date;

public class ConsoleLogger implements ILogger {

	@Override
	public void log(int level, Date date, String tag, String message) {
		// The timestamp is added to the message text, because logcat adds its own time separately.
		message = DateTimeUtility.getDateTimeString(date) + " " + message;

		switch (level) {
		case LogLevel.DEBUG:
			Log.d(tag, message);
			break;
		case LogLevel.INFO:
			Log.i(tag, message);
			break;
		case LogLevel.WARNING:
			Log.w(tag, message);
			break;
		case LogLevel.ERROR:
			Log.e(tag, message);
			break;
		// Unrecognized levels are logged as debug.
		default:
			Log.d(tag, message);
		}
	}

}

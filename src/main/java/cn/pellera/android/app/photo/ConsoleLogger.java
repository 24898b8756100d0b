package cn.pellera.android.app.photo;

import android.util.Log;

import java.util.Date;

public class ConsoleLogger implements ILogger {

	@Override
	public void log(int level, Date date, String tag, String message) {
		message = DateTimeUtility.getDateTimeString(date) + " " + message;

		switch (level) {
		case 10:
			Log.d(tag, message);
			break;
		case 20:
			Log.i(tag, message);
			break;
		case 30:
			Log.w(tag, message);
			break;
		case 40:
			Log.e(tag, message);
			break;
		default:
			Log.d(tag, message);
		}
	}

}

package cn.pellera.android.app.photo;

import java.util.Date;

public interface ILogger {

	/**
	 * Log a message
	 * 
	 * @param level
	 *            log level
	 * @param time
	 * @param area
	 * @param error
	 */
	void log(int level, Date time, String area, String error);
}

/*
 * Each call stamps the current time and forwards the level, area and text to one shared ILogger,
 * which SetLogger replaces for all later calls.
 */
package cn.pellera.android.app.photo;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
	private static ILogger _logger = new ConsoleLogger();

	public static void SetLogger(ILogger logger) {
		_logger = logger;
	}

	public static void info(String area, String message) {
		_logger.log(LogLevel.INFO, new Date(System.currentTimeMillis()), area, message);
	}

	public static void warning(String area, String message) {
		_logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), area, message);
	}

	/**
	 * The stack trace text is appended directly after message, with no separator.
	 */
	public static void warning(String area, String message, Exception exception) {
		_logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), area, message + getExceptionStack(exception));
	}

	public static void error(String area, String message) {
		_logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), area, message);
	}

	public static void error(String area, String message, Exception exception) {
		_logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), area, message + getExceptionStack(exception));
	}

	/**
	 * printStackTrace writes through a buffering PrintWriter into memory; without the flush, the
	 * returned string could be empty or cut short.
	 */
	private static String getExceptionStack(Exception exception) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(os);
		exception.printStackTrace(writer);
		writer.flush();
		return os.toString();
	}
}

/*
 * Integer log severity levels, rising in steps of ten from debug to error.
 */
package cn.pellera.android.app.photo;

public class LogLevel {
	public static final int DEBUG = 10;
	public static final int INFO = 20;
	public static final int WARNING = 30;
	public static final int ERROR = 40;
}

/*
 * Logs an uncaught exception, then hands it to the previous default handler, or kills the process
 * with exit code 10 if there was none.
 */
package cn.pellera.android.app.photo;

import android.util.Log;

/**
 * 未捕获异常的统一处理：记录日志后交给系统原来的处理器
 */
public class CommonExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured at construction, so this object must be built before it is installed as the default
	 * handler, or it would capture and call itself.
	 */
	private final Thread.UncaughtExceptionHandler _defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CommonExceptionHandler", "Uncaught exception in thread " + thread.getName(), ex);
		if (_defaultHandler != null) {
			_defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}

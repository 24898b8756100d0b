package cn.pellera.android.app.ivattacher;

/**
 * Log工具接口
 */
public interface Logger {

    /** {@link android.util.Log#v(String, String)} */
    int v(String tag, String msg);

    /** {@link android.util.Log#d(String, String)} */
    int d(String tag, String msg);

    /** {@link android.util.Log#i(String, String)} */
    int i(String tag, String msg);

    /** {@link android.util.Log#w(String, String)} */
    int w(String tag, String msg);

    /** {@link android.util.Log#e(String, String)} */
    int e(String tag, String msg);


    /** {@link android.util.Log#v(String, String, Throwable)} */
    int v(String tag, String msg, Throwable throwable);

    /** {@link android.util.Log#d(String, String, Throwable)} */
    int d(String tag, String msg, Throwable throwable);

    /** {@link android.util.Log#i(String, String, Throwable)} */
    int i(String tag, String msg, Throwable throwable);

    /** {@link android.util.Log#w(String, String, Throwable)} */
    int w(String tag, String msg, Throwable throwable);

    /** {@link android.util.Log#e(String, String, Throwable)} */
    int e(String tag, String msg, Throwable throwable);
}

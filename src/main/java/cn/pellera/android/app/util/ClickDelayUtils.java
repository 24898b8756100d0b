/*
 * Debounces clicks process-wide through one shared timestamp, guarded by the class lock.
 */
package cn.pellera.android.app.util;

/**
 * 防止重复点击
 */
public class ClickDelayUtils {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * 两次点击间隔小于500毫秒视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // A rejected click does not move lastClickTime: clicks at 1000, 1300 and 1600 ms give
        // false, true, false, and a delta of zero or less is not counted as a repeat.
        if (0 < delta && delta < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}

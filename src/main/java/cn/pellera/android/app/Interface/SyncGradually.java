/*
 * Contract for passing a height and width pair, in that order, to an implementer.
 */
package cn.pellera.android.app.Interface;

public interface SyncGradually {
    void syncDimention(int height, int width);
}

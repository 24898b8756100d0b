/*
 * Reports only the success or failure of a request, with no payload either way.
 */
package cn.pellera.android.app.Interface;

public interface RequestCallback {
    void requestFailed();
    void requestSuccess();
}

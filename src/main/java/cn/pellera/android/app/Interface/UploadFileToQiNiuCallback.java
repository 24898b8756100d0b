/*
 * Upload outcome callback with a String key on success, plus no-argument onFailure and
 * onTokenIvalid cases.
 */
package cn.pellera.android.app.Interface;

public interface UploadFileToQiNiuCallback {
    void onSuccess(String key);

    void onFailure();

    void onTokenIvalid();
}

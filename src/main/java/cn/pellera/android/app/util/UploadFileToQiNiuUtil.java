/*
 * Uploads a byte array to Qiniu storage on a new background thread, under a key from
 * QiNiuImageIdUtil.createImageId(), and reports the result through the callback; the method
 * returns before the upload finishes.
 */
package cn.pellera.android.app.util;

import cn.pellera.android.app.Interface.UploadFileToQiNiuCallback;
import cn.pellera.android.app.util.http.QiNiuImageIdUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class UploadFileToQiNiuUtil {

    public static void uploadFile(final byte[] imageBuffer, final String token,
                                  final UploadFileToQiNiuCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh UploadManager per call, so no state carries between uploads.
                UploadManager uploadManager = new UploadManager();
                // The final null passes no upload options.
                uploadManager.put(imageBuffer, QiNiuImageIdUtil.createImageId(), token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Success passes back the stored key; HTTP 401 is reported apart
                                // from other failures as onTokenIvalid, and everything else goes
                                // to onFailure.
                                if (info.isOK()) {
                                    callback.onSuccess(key);
                                } else if (info.statusCode == 401) {
                                    callback.onTokenIvalid();
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }, null);
            }
        });
        thread.start();
    }
}

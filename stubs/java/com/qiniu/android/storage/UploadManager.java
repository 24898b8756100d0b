// Stand-in for the Qiniu cloud SDK's UploadManager: Qiniu's cloud can't be had here, and the served SDK falls back to
// fixed addresses of Qiniu's. This one posts the upload form (token, key, file) to UPLOAD_URL, the stand-in upload
// host that stubs/hosts maps to this machine, and calls the handler on the main thread as the SDK does.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class UploadManager {
    static final String UPLOAD_URL = "https://upload.qiniu.com:8080/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
                    UploadOptions options) {
        RequestBody form = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", key, RequestBody.create(null, data))
                .build();
        int status;
        String error = null;
        JSONObject body = null;
        try {
            // Runs on the calling thread, so put blocks until the upload ends; the Qiniu SDK's put
            // returns at once.
            Response response = CLIENT.newCall(new Request.Builder().url(UPLOAD_URL).post(form).build()).execute();
            status = response.code();
            body = new JSONObject(response.body().string());
            error = body.optString("error", null);
        } catch (IOException | JSONException e) {
            status = -1;
            error = e.toString();
        }
        final ResponseInfo info = new ResponseInfo(status, error);
        final JSONObject answer = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, answer);
            }
        });
    }
}

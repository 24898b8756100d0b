/*
 * Fetches an upload token for the QiNiu storage service and reports the result through a callback.
 * The request is sent with empty parameters via HttpUtil. The JSON reply is parsed into a
 * DtoContainer wrapping a QiNiuDto. If the container reports success, its data goes to
 * callback.onSuccess. A server-side failure or a network error shows the same short toast and then
 * calls callback.onFailure.
 */
package cn.pellera.android.app.util;

import android.content.Context;

import cn.pellera.android.R;
import cn.pellera.android.app.Interface.RequestQiNiuTokenCallback;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.QiNiuDto;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class GetQiNiuTokenUtil {
    public static void getQiniuToken(String url, String viewName, Context context, final RequestQiNiuTokenCallback callback){
        HttpParameter parameter = new HttpParameter(url, new RequestParams(), true, true, viewName, context, new DFSJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic argument QiNiuDto, so Gson can build
                // the nested data object despite type erasure.
                DtoContainer<QiNiuDto> results = gson.fromJson(resultString,new TypeToken<DtoContainer<QiNiuDto>>(){}.getType());
                // The HTTP call itself succeeded here; this flag is the server's own verdict
                // carried in the body.
                if(results.isSuccess()){
                    QiNiuDto qiNiuDto = results.getData();
                    callback.onSuccess(qiNiuDto);
                }else{
                    ToastUtil.shortToast(R.string.get_qiniu_token_failed);
                    callback.onFailure();
                }
            }

            @Override
            public void onFailed(Request request, IOException e) {
                ToastUtil.shortToast(R.string.get_qiniu_token_failed);
                callback.onFailure();
            }
        });
        HttpUtil.request(parameter);
    }
}

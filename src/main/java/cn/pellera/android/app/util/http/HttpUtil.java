/*
 * Sends each request as a JSON POST through one shared OkHttp client. After a connectivity check,
 * request adds device and version fields, plus ticket and user id for authenticated calls, to the
 * parameter map. It serializes the map with Gson, logs a copy without those two fields, and
 * enqueues the call so the parameter's responseHandler receives the result asynchronously.
 */
package cn.pellera.android.app.util.http;

import android.util.Log;

import cn.pellera.android.R;
import cn.pellera.android.app.global.AppConst;
import cn.pellera.android.app.global.DFSApplication;
import cn.pellera.android.app.util.CheckNetworkUtil;
import cn.pellera.android.app.util.LogUtils;
import cn.pellera.android.app.util.LoginUtil;
import cn.pellera.android.app.util.SpUtil;
import cn.pellera.android.app.util.ToastUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

	/**
	 * Shared by every request; the static block below sets its 30-second connect timeout once at
	 * class load.
	 */
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();
	static {
		mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
	}

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * 发起请求
	 */
	public static void request(HttpParameter parameter) {

		if (checkNetwork(parameter)) {
			if (parameter == null) {
				return;
			}

            // 设备令牌
			parameter.parameters.put("deviceToken", AppConst.DEVICE_TOKEN);
			parameter.parameters.put("deviceType", "0");
			// 应用版本
			parameter.parameters.put("appVersion", AppConst.APP_VERSION);
			
			if (parameter.needAuth && LoginUtil.isLogin()) {
				parameter.parameters.put("ticket", SpUtil.getInstance()
						.getDfsTicket());
				parameter.parameters.put("userId", SpUtil.getInstance()
						.getDfsUserId());
			}
			// A POST with needAuth gets ticket and userId even when LoginUtil reports no login; if
			// both blocks run, the second rewrites the same values.
			if (parameter.isPost && parameter.needAuth) {
				parameter.parameters.put("userId", SpUtil.getInstance()
						.getDfsUserId());
				parameter.parameters.put("ticket", SpUtil.getInstance()
						.getDfsTicket());
			}
			Gson gson = new Gson();
			String requestBody = gson.toJson(parameter.parameters.getMapValues());
			// 日志里不写令牌和用户ID
			Map<String, Object> logged = new LinkedHashMap<String, Object>(parameter.parameters.getMapValues());
			logged.remove("ticket");
			logged.remove("userId");
			String loggedBody = gson.toJson(logged);
			LogUtils.LOGI("requestBody", loggedBody);
			RequestBody body = RequestBody.create(JSON, requestBody);
			Request request = new Request.Builder().url(parameter.url)
					.addHeader("Content-Type", "application/json;charset=UTF-8")
					.post(body)
					.build();
			Log.i(parameter.viewName, loggedBody);
			mOkHttpClient.newCall(request).enqueue(parameter.responseHandler);
		}
	}

	/**
	 * 判断有没有网络
	 */
	private static boolean checkNetwork(HttpParameter parameter) {
		boolean isCheckFlag = true;
		if (!CheckNetworkUtil.isConnect(DFSApplication.getInstance())) {
			isCheckFlag = false;
			ToastUtil.shortToast(R.string.please_check_network);
			// Offline callers get onFailure with a null request and a null exception, so handlers
			// must accept both.
			parameter.responseHandler.onFailure(null, null);

		}
		return isCheckFlag;
	}

}

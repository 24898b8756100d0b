/*
 * Adapts an OkHttp Callback for JSON callers. The body is read as a string and parsed into a
 * DtoContainer with Gson. Then LoginUtil.isTokenValid runs and onSuccess gets the raw string on
 * the thread that built the handler. Failures reach onFailed the same way. Nothing is delivered
 * when the context is null, or when an Activity context is already finishing at scheduling time.
 */
package cn.pellera.android.app.util.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.util.LoginUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class DFSJsonHttpResponseHandler implements Callback {
	private Context context;
	Thread uiThread;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so instances must be created
	 * on a thread with a Looper; uiThread records that same thread.
	 */
	private Handler handler = new Handler();

	public DFSJsonHttpResponseHandler(Context context) {
		this.context = context;
		uiThread = Thread.currentThread();
	}

	@Override
	public void onFailure(Request request, IOException e) {
		if (this.context!=null) {
			if (this.context instanceof Activity) {
				Activity a = (Activity)this.context;
				if (!a.isFinishing())
					failureCallback(request, e);
			} else
				failureCallback(request, e);
		}
	}
	
	private void runOnUiThread(Runnable action) {
		// OkHttp callbacks normally arrive on a worker thread, so they are posted to the handler;
		// calls already on the constructing thread run at once.
		if (Thread.currentThread() != uiThread)
		   handler.post(action);
		else
		   action.run();
	}

	@Override
	public void onResponse(Response response) throws IOException {
		if (this.context!=null) {
			if (response!=null) {
				// string() consumes the whole body, which can be read only once.
				final String resultString = response.body().string();
				// 构建一个TypeToken对象，将其作为方法的入参传递到Gson的fromJson方法中。
				// 它的实际类型就是对应了你要转换成的JsonBean类型，TypeToken只是一个简单的包装。
				Type jsonType = new TypeToken<DtoContainer>(){}.getType();
				try {
					DtoContainer results = new Gson().fromJson(resultString, jsonType);
					successCallBack(results, resultString);
				} catch (JsonSyntaxException ex) {
					Log.i("resultString", resultString);
					successCallBack();
				} catch (IllegalStateException ex) {
					Log.i("resultString", resultString);
					successCallBack();
				}
			} else 
				successCallBack();
		}
	}
	
	private void successCallBack(final DtoContainer results, final String resultString) {
		if (this.context instanceof Activity) {
			Activity a = (Activity)this.context;
			if (!a.isFinishing())
				runOnUiThread(new Runnable() {
					public void run() {
						LoginUtil.isTokenValid(results, context);
						onSuccess(resultString);
					}
				});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					LoginUtil.isTokenValid(results, context);
					onSuccess(resultString);
				}
			});
		}
	}
	
	private void successCallBack() {
		if (this.context instanceof Activity) {
			Activity a = (Activity)this.context;
			if (!a.isFinishing())
				runOnUiThread(new Runnable() {
					public void run() {
						onSuccess("");
					}
				});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					onSuccess("");
				}
			});
		}
	}
	
	private void failureCallback( final Request request, final IOException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				onFailed(request, e);
			}
		});
	}

	protected abstract void onFailed(Request request, IOException e);

	protected abstract void onSuccess(String results);
}

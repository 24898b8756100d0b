/*
 * Bundles the settings for one HTTP request in public mutable fields.
 */
package cn.pellera.android.app.util.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Callback;

/**
 * http parameter
 */
public class HttpParameter {
	public String url;
	public RequestParams parameters;
	public Callback responseHandler;
	public boolean needAuth;
	public boolean isPost;
	public String viewName;
	public Context context;
	
	/**
	 * isPost comes before needAuth here, the reverse of the field order, so the two boolean
	 * arguments are easy to swap.
	 */
	public HttpParameter(String url, RequestParams parameters, boolean isPost, boolean needAuth, String viewName, Context context, Callback responseHandler) {
		this.url = url;
		this.parameters = parameters;
		this.needAuth = needAuth;
		this.isPost = isPost;
		this.responseHandler = responseHandler;
		this.viewName = viewName;
		this.context = context;
	}
}

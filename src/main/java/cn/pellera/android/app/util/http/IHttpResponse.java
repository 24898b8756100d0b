/*
 * Declares one no-argument callback for implementers to provide.
 */
package cn.pellera.android.app.util.http;

public interface IHttpResponse {

	void OnMessageResponse();
}

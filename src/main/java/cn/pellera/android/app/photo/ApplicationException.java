/*
 * Unchecked exception whose message joins source and message, e.g. "Loader" and "bad type" give
 * "Loader: bad type".
 */
package cn.pellera.android.app.photo;

/**
 * 应用内部错误（如未知的配置类型），source 为出错的位置
 */
public class ApplicationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ApplicationException(String source, String message) {
		super(source + ": " + message);
	}
}

/*
 * Generic response envelope. It carries a success flag, a result code, a message and a typed data
 * payload. SearchActivity shows the expected use: check isSuccess and a non-null getData before
 * reading the payload.
 */
package cn.pellera.android.app.dto;

/**
 * 服务器返回数据的统一外层结构
 * {"success": true, "resultCode": 100000, "msg": "", "data": T}
 */
public class DtoContainer<T> extends DtoObject {

    private static final long serialVersionUID = 1L;

    /**
     * 请求是否成功
     */
    private boolean success;

    /**
     * 结果码（见 ErrorCode、AppConst.TOKEN_INVALID）
     */
    private int resultCode;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * 数据
     */
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Can be null even when success is true, so callers check it.
     */
    public T getData() {
        return data;
    }
}

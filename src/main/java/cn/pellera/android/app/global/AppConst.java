/*
 * Global constants, plus two mutable static strings, APP_VERSION and DEVICE_TOKEN, that
 * DFSApplication.initAppInfo overwrites at startup. Code that reads them earlier sees their
 * initial values.
 */
package cn.pellera.android.app.global;

/**
 * 应用常量
 */
public class AppConst {

    /**
     * 设备令牌，每次请求都带上（DFSApplication启动时设置）
     */
    public static String DEVICE_TOKEN = "";

    /**
     * 应用版本（DFSApplication启动时从包信息读取）
     */
    public static String APP_VERSION = "1.0";

    /**
     * 获取验证码的类型：注册、找回密码、登录
     */
    public static final int REGISTER_ACCOUNT_TYPE = 0;
    /**
     * The three verification-code types are 0, 1 and 2, and must stay distinct.
     */
    public static final int RETRIEVE_PSW_TYPE = 1;
    public static final int LOGIN_ACCOUNT_TYPE = 2;

    /**
     * 验证码长度
     */
    public static final int VERIFYCODE_LEN = 6;

    /**
     * 注册成功的返回码（setResult）
     */
    public static final int REGISTER_SUCCESS = 10;

    /**
     * ticket失效的结果码（DtoContainer.getResultCode()）
     */
    public static final int TOKEN_INVALID = 100014;
}

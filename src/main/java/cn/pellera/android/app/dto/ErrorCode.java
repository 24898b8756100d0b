/*
 * Defines integer result codes from 100000 upward as compile-time constants. Callers get the
 * values inlined, so callers must be recompiled if a value changes.
 */
package cn.pellera.android.app.dto;

/**
 * InsufficientPermissions and GetWorkerInfoFailed share 100010, so a received 100010 matches both,
 * and a switch may use only one of them as a case label. The next code, UpdateAddressFailed, is
 * 100011.
 */
public class ErrorCode
{
    /**
     * 成功
     */
    public static final int Success = 100000;

    /**
     * 系统级异常
     */
    public static final int SystemException = 100001;

    /**
     * 重复申请用户。（待修改）
     */
    public static final int UserDuplicated = 100002;

    /**
     * 用户被冻结。
     */
    public static final int UserFrozen = 100003;

    /**
     * 找不到用户。（待修改）
     */
    public static final int UnableToCall = 100004;

    /**
     * 提交的数据有误。
     */
    public static final int DataSubmitFailed = 100005;

    /**
     * 发送短信失败
     */
    public static final int SMSSendFailed = 100006;

    /**
     * 管理员登录失败
     */
    public static final int AdminLoginFailed = 100007;

    /**
     * 订单未找到。
     */
    public static final int OrderCouldNotFound = 100008;

    /**
     * 注册失败。
     */
    public static final int RegisterFailed = 100009;

    /**
     * 操作权限不够。
     */
    public static final int InsufficientPermissions = 100010;

    /**
     * 获取工作人员信息失败。
     */
    public static final int GetWorkerInfoFailed = 100010;

    /**
     * 更新地址失败。
     */
    public static final int UpdateAddressFailed = 100011;

    /**
     * 获取历史订单数据失败。
     */
    public static final int GetOrderHistoryFailed = 100012;

    /**
     * 获取仓库列表失败。
     */
    public static final int GetShopListFailed = 100013;
}

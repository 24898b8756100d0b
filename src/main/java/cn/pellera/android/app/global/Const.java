/*
 * Intent flags, request codes and a service phone number shared between screens. Request codes
 * 2001 to 2003 must stay distinct so onActivityResult can tell their results apart.
 */
package cn.pellera.android.app.global;

/**
 * 界面之间共用的常量
 */
public class Const {

    /**
     * 认证类型（intent 的 "flag"）：个人、企业
     */
    public static final int PERSONAL_FLAG = 1;
    public static final int ENTERPRISE_FLAG = 2;

    /**
     * MyPublishActivity 的 "flag"：更多行情回顾
     */
    public static final int MORE_MARKET_REVIEW = 4;

    /**
     * 请求码：拍照、从相册选择、发布行情回顾
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 2001;
    public static final int REQUEST_CODE_SELECT_FORM_PIC = 2002;
    public static final int REQUEST_CODE_PUBLISH_MARKET = 2003;

    /**
     * 7x24小时客服电话
     */
    public static final String SEVEN_TWENTYFOUR_SERVICE = "4008000000";
}

package cn.pellera.android.app.config;

public class NetworkApi {
    public static boolean IsDev = true;
    public static boolean IsLocal = false;//控制是否使用本地环境
    public static final String BASE_URL = "http://app.market.example:8080/market-web";

    public static final String LOGIN = BASE_URL + "/login";
    //获取验证码
    public static final String SEND_VERIFY_CODE = BASE_URL + "/getVerifyCode";
    //注册接口
    public static final String REGISTE_ACCOUNT = BASE_URL + "/register";
    //重置密码
    public static final String RESET_PSW = BASE_URL + "/resetPassword";


    //获取当前用户的订单数量（进行中、已拒绝、已处理）
    public static final String GET_ORDER_NUMBER=BASE_URL+"/getOrderNumByType";

    //获取订单列表
    public static final String GET_ORDER_LIST=BASE_URL+"/getOrderList";

    public static final String MY_BANKCARD=BASE_URL+"/myBankCard";//我的银行卡

    public static final String GET_INFO=BASE_URL+"/myAddress";//获取用户详细信息


    public static final String Edit_INFO= BASE_URL+"/editAddress";//修改用户信息

    public static final String EDIT_BANKCARD=BASE_URL+"/editBankCard";

    //加载主页数据
    public static final  String GET_HOMEPAGE_INFO=BASE_URL+"/homepageData";
    //加载搜索页结果页数据
    public static final  String SEARCH_PRODUCT=BASE_URL+"/searchProduct";

    //加载我的发布
    public static final  String GET_MY_PRODUCT_LIST=BASE_URL+"/getMyProductList";
    public static final  String GET_MY_NEED_LIST=BASE_URL+"/myRequirementList";
    public static final  String GET_QINIU_TOKEN=BASE_URL+"/getQiNiuPrdPicUploadData";
    public static final  String RELEASE_SOURCE=BASE_URL+"/releaseSource";
    public static final  String RELEASE_NEED=BASE_URL+"/releaseNeed";
    public static final  String CONFIRM_ORDER=BASE_URL+"/confirmOrder";
    public static final  String REJECT_ORDER=BASE_URL+"/rejectOrder";

}

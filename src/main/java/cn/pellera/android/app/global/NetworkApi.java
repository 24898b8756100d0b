/*
 * Collects server endpoint addresses as string constants, most built by appending a path to
 * BASE_URL, plus the addresses of H5 pages. TERM_OF_USER and PRODUCT_DETAIL_URL are copied from
 * StaticParamter, so changing them there changes them here. Every address is a compile-time
 * constant, so callers compile the full string in, and changing one means rebuilding its callers.
 * IsDev and IsLocal are mutable flags that no constant here reads.
 */
package cn.pellera.android.app.global;

import cn.pellera.android.app.config.StaticParamter;

public class NetworkApi {
    /**
     * This flag is public and non-final, so other code may change it at run time, but doing so
     * alters none of the addresses below.
     */
    public static boolean IsDev = true;
    /**
     * Like IsDev, toggling this flag leaves BASE_URL and every address derived from it unchanged.
     */
    public static boolean IsLocal = false;//控制是否使用本地环境
    /**
     * Root for every endpoint that appends a path; it has no trailing slash, so each appended path
     * starts with one.
     */
    public static final String BASE_URL = "https://app.market.example:8080/market-web";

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

    /**
     * Built the same way as the order endpoints above, by plain concatenation onto BASE_URL.
     */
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
    /**
     * Lists requirements rather than products; UserPubsActivity calls only GET_MY_PRODUCT_LIST,
     * posting a targetID parameter.
     */
    public static final  String GET_MY_NEED_LIST=BASE_URL+"/myRequirementList";
    public static final  String GET_QINIU_TOKEN=BASE_URL+"/getQiNiuPrdPicUploadData";
    public static final  String RELEASE_SOURCE=BASE_URL+"/releaseSource";
    public static final  String RELEASE_NEED=BASE_URL+"/releaseNeed";
    public static final  String CONFIRM_ORDER=BASE_URL+"/confirmOrder";
    public static final  String REJECT_ORDER=BASE_URL+"/rejectOrder";

    //用户协议、商品详情页面（与 config.StaticParamter 同一地址）
    public static final String TERM_OF_USER = StaticParamter.TERM_OF_USER;
    /**
     * Holds the same string as StaticParamter.PRODUCT_DETAIL_URL; UserPubsActivity reads the
     * StaticParamter copy, and either name gives the identical address.
     */
    public static final String PRODUCT_DETAIL_URL = StaticParamter.PRODUCT_DETAIL_URL;
    //H5页面
    public static final String ABOUT_DFS = "https://app.market.example:8080/market-pages/aboutDfs.html";//关于我们
    /**
     * Like ABOUT_DFS above, these page addresses are written out in full rather than built from
     * BASE_URL, so changing BASE_URL does not move them.
     */
    public static final String HELP_CENTER = "https://app.market.example:8080/market-pages/helpCenter.html";//帮助中心
    public static final String DFS_JPCQ_URLS = "https://app.market.example:8080/market-pages/dfsJpcq.html";//精品产区
    public static final String DFS_MEMBER_URLS = "https://app.market.example:8080/market-pages/dfsMember.html";//会员服务
    public static final String CP_CARD_HEIP = "https://app.market.example:8080/market-pages/cpCardHelp.html";//CP卡帮助
    public static final String ORDER_DETAIL_SELLER = "https://app.market.example:8080/market-pages/orderDetailSeller.html";//卖家订单详情
    public static final String ORDER_DETAIL_BUYER = "https://app.market.example:8080/market-pages/orderDetailBuyer.html";//买家订单详情

    //启动、首页
    public static final String START_APP = BASE_URL + "/startApp";
    //用户信息
    public static final String EDIT_USER_INFO = BASE_URL + "/editUserInfo";
    public static final String MODIFY_AVATAR = BASE_URL + "/modifyAvatar";
    public static final String GET_QINIU_USER_TOKEN = BASE_URL + "/getQiniuUserToken";
    public static final String GET_USER_STAMP_INFO = BASE_URL + "/getUserStampInfo";
    public static final String GET_FRIEND_BRIEF = BASE_URL + "/getFriendBrief";
    //认证
    public static final String USER_AUTH = BASE_URL + "/userAuth";
    public static final String ENTERPRISE_AUTH = BASE_URL + "/enterpriseAuth";
    public static final String UPDATE_USER_PERSON_DETAIL = BASE_URL + "/updateUserPersonDetail";
    public static final String UPDATE_USER_CORP_DETAIL = BASE_URL + "/updateUserCorpDetail";
    public static final String GET_USER_PERSON_DETAIL_PIC = BASE_URL + "/getUserPersonDetailPic";
    public static final String GET_USER_CORP_DETAIL_PIC = BASE_URL + "/getUserCorpDetailPic";
    public static final String GET_QINIU_AUTH_TOKEN = BASE_URL + "/getQiniuAuthToken";
    //搜索、分类
    public static final String SEARCH_PRODUCT_NEW = BASE_URL + "/searchProductNew";
    public static final String GET_HOT_SEARCH = BASE_URL + "/getHotSearch";
    public static final String GET_BASE_DATA_VERSION = BASE_URL + "/getBaseDataVersion";
    public static final String GET_NEW_CATEGORY = BASE_URL + "/getNewCategory";
    //价格行情
    public static final String GET_PRICE_INFO = BASE_URL + "/getPriceInfo";
    public static final String GET_MONTH_PRICE_INFO = BASE_URL + "/getMonthPriceInfo";
    public static final String GET_MARKET_INFO = BASE_URL + "/getMarketInfo";
    public static final String GET_MARKEET_PRICE_LIST = BASE_URL + "/getMarketPriceList";
    //货源
    public static final String GET_PRODUCT_DEATAIL = BASE_URL + "/getProductDetail";
    public static final String CONNECT_BROKER = BASE_URL + "/connectBroker";
    public static final String CALL_BROKER = BASE_URL + "/callBroker";
    public static final String FIND_USER_SHOP = BASE_URL + "/findUserShop";
    public static final String REFRESH_PRODUCT = BASE_URL + "/refreshProduct";
    public static final String DELETE_MY_SOURCE = BASE_URL + "/deleteMySource";
    public static final String GET_PUBLISH_INIT_INFO = BASE_URL + "/getPublishInitInfo";
    /**
     * Unlike the other constants, this one ends with a slash, so callers append the category ID
     * directly: an ID of 12 gives BASE_URL + "/categorySpec/12".
     */
    public static final String CATEGORY_SPEC = BASE_URL + "/categorySpec/";//后接品类id
    public static final String MODIFY_PRODUCT = BASE_URL + "/modifyProduct";
    //采购、报价
    public static final String GET_DEMAND_LIST = BASE_URL + "/getDemandList";
    public static final String GET_DEMAND_DEATAIL = BASE_URL + "/getDemandDetail";
    public static final String CHECK_AUTHORITY = BASE_URL + "/checkAuthority";
    public static final String REFRESH_DEMAND = BASE_URL + "/refreshDemand";
    public static final String DELETE_DEMAND = BASE_URL + "/deleteDemand";
    public static final String GET_DEMAND_QUOTATION_LIST = BASE_URL + "/getDemandQuotationList";
    public static final String GET_MY_QUOTATION = BASE_URL + "/getMyQuotation";
    public static final String GET_QUOTATION_PREPARE_DATA = BASE_URL + "/getQuotationPrepareData";
    public static final String SAVE_DEMAND_QUOTAION = BASE_URL + "/saveDemandQuotation";
    //市场点评
    public static final String GET_MY_MARKET_LIST = BASE_URL + "/getMyMarketList";
    public static final String GET_MARKET_LIST = BASE_URL + "/getMarketList";
    public static final String DO_MARKET_REVIEW_LIKE = BASE_URL + "/doMarketReviewLike";
    public static final String RELEASE_MARKET_REVIEW = BASE_URL + "/releaseMarketReview";
    public static final String GET_QINIU_COMMENT_TOKEN = BASE_URL + "/getQiniuCommentToken";
    //CP卡、交易
    public static final String ACCOUNT_CARD_DETAIL = BASE_URL + "/accountCardDetail";
    public static final String ACCOUNT_RUNNING_LIST = BASE_URL + "/accountRunningList";
    public static final String GET_TRADE_DETAIL = BASE_URL + "/getTradeDetail";
    //店铺编辑、意见反馈
    public static final String EDIT_SHOP = BASE_URL + "/editShop";
    /**
     * New endpoints follow the same pattern: BASE_URL plus a path that starts with a slash.
     */
    public static final String FEED_BACK = BASE_URL + "/feedBack";

}

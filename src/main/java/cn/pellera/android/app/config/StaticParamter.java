/*
 * Holds constant web page addresses, such as the product detail page that UserPubsActivity extends
 * with query parameters, and default city and district IDs.
 */
package cn.pellera.android.app.config;

public class StaticParamter {
    public static final String TERM_OF_USER = "https://app.market.example:8080/market-pages/userProtocol.html";

    public static final String PRODUCT_DETAIL_URL="https://app.market.example:8080/market-pages/goodsSourceDetail.html";
    public static final String NEED_DETAIL_URL="https://app.market.example:8080/market-pages/demandDetail.html";


    //默认城市Id
    public static final int BaseCityId=289;
    public static final int BaseDistrictId=888;

}

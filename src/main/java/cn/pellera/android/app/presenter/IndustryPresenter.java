/*
 * Fetches market info and a market price list for the industry screen through two asynchronous
 * HTTP requests, parses each JSON reply with Gson into typed DTO containers, and hands the data to
 * the activity's refreshUI overloads. A countdown field shared by both callbacks hides the loading
 * indicator once the expected number of requests have finished, whether they succeeded or failed.
 * Callers that issue a different number of requests must call setFlag first.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.app.Interface.IIndustry;
import cn.pellera.android.app.activity.IndustryActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.IndustryDto;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MarketInfoDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * desc: 行业进入页的业务类
 */
public class IndustryPresenter extends BasePresenter<IIndustry> {

    private IndustryActivity mView;
    /**
     * Count of requests still outstanding; it starts at 2, one for getMarketInfo and one for
     * getMarketPriceList.
     */
    private int flag = 2;

    public IndustryPresenter(IndustryActivity mView) {
        this.mView = mView;
    }

    /**
     * 获取市场信息
     */
    public void getMarketInfo() {
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MARKET_INFO,
                mView.getRequestParams(), true, false,
                "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // can build DtoContainer<MarketInfoDto> instead of raw maps.
                Type type = new TypeToken<DtoContainer<MarketInfoDto>>() {
                }.getType();
                DtoContainer<MarketInfoDto> results = gson.fromJson(resultString, type);

                // The UI is refreshed only when the server reports success and returns data, but
                // the countdown still decrements either way.
                if (results.isSuccess() && results.getData() != null) {
                    MarketInfoDto marketInfo = results.getData();

                    mView.refreshUI(marketInfo);
                }

                isHide();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                // A failed request also counts as finished, so the loading indicator is hidden
                // even if a request errors.
                isHide();
            }
        });
        HttpUtil.request(parameter);
    }

    /**
     * 获取市场价格信息
     */
    public void getMarketPriceList() {
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_MARKEET_PRICE_LIST,
                mView.getListRequestParams(), true, false,
                "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                Gson gson = new Gson();
                Type type = new TypeToken<DtoContainer<ListContainerDto<IndustryDto>>>() {
                }.getType();
                DtoContainer<ListContainerDto<IndustryDto>> results = gson.fromJson(resultString, type);

                if (results.isSuccess() && results.getData() != null) {
                    List<IndustryDto> industryDto = results.getData().getDatalist();
                    mView.refreshUI(industryDto);
                }

                isHide();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                isHide();
            }
        });
        HttpUtil.request(parameter);
    }

    /**
     * Resets the countdown and must run before the requests start; otherwise callbacks already
     * counted are lost.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 所有请求结束后隐藏加载框
     */
    private void isHide() {
        --flag;
        // With flag 2, the first callback leaves 1 and the second reaches 0 and hides; any later
        // callback goes to -1 and does not hide again.
        if (flag == 0) {
            mView.hideLoading();
        }
    }
}

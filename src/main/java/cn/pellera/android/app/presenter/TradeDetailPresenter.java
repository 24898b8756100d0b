/*
 * Fetches one trade's detail using request params supplied by the activity. It parses the response
 * according to the trade type and passes it to the matching refresh method on the view. The type
 * passed to getTradeDetail is captured by the callback and only read after the response arrives.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.app.Interface.ITradeDetail;
import cn.pellera.android.app.activity.TradeDetailActivity;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.PayDto;
import cn.pellera.android.app.dto.SailDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.IOException;

public class TradeDetailPresenter extends BasePresenter<ITradeDetail> {

    private TradeDetailActivity mView;

    public TradeDetailPresenter(TradeDetailActivity mView) {
        this.mView = mView;
    }


    /**
     * The type is final so the anonymous handler can capture it. Loading is hidden after parsing
     * on success, and on network failure.
     */
    public void getTradeDetail(final int type) {
        mView.showLoading();
        HttpParameter parameter = new HttpParameter(NetworkApi.GET_TRADE_DETAIL, mView.getRequestParams(), true, true, "", mView, new DFSJsonHttpResponseHandler(mView) {
            @Override
            public void onSuccess(String resultString) {
                parserResult(resultString,type);

                    mView.hideLoading();
            }

            @Override
            public void onFailed(Request request, IOException e) {
                mView.hideLoading();
            }
        });
        HttpUtil.request(parameter);
    }

    // The trade type decides which DTO the response holds and which view part shows it
    private void parserResult(String resultString,int type) {
        // Types 1, 2 and 8 share the payment refresh. Types 5 and 6 both parse a SailDto but go to
        // the sale and buy refreshes. Any other type parses nothing and leaves the view untouched.
        switch (type){
            case 1:
            case 2:
            case 8:
                DtoContainer<PayDto> results = new Gson().fromJson(resultString, new TypeToken<DtoContainer<PayDto>>() {
                }.getType());
                mView.refreshPayUI(results);
                break;
            case 5:
                DtoContainer<SailDto> res = new Gson().fromJson(resultString, new TypeToken<DtoContainer<SailDto>>() {
                }.getType());
                mView.refreshSaleUI(res);
                break;
            case 6:
                DtoContainer<SailDto> result = new Gson().fromJson(resultString, new TypeToken<DtoContainer<SailDto>>() {
                }.getType());
                mView.refreshBuyUI(result);
                break;
            default:
                break;
        }

    }


}

/*
 * Loads the data for the user's card screen with two independent HTTP requests, one for the
 * account card detail and one for the transaction list, and passes each parsed result to the
 * activity. Both responses are parsed with Gson into DtoContainer wrappers and are only forwarded
 * when the server reports success and data is present. The two requests share the flag counter:
 * every success or failure callback calls isHide, so the loading indicator hides once both have
 * finished, in whichever order they return.
 */
package cn.pellera.android.app.presenter;

import cn.pellera.android.app.Interface.IMyCPCard;
import cn.pellera.android.app.activity.MyCPCardActivity;
import cn.pellera.android.app.dto.AccountCardDetailDto;
import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.TradeRunningDto;
import cn.pellera.android.app.global.NetworkApi;
import cn.pellera.android.app.util.http.DFSJsonHttpResponseHandler;
import cn.pellera.android.app.util.http.HttpParameter;
import cn.pellera.android.app.util.http.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 我的卡片主界面presenter
 */
public class MyCPCardPresenter extends BasePresenter<IMyCPCard> {
    private MyCPCardActivity mView;
    // 两个请求都完成后才隐藏加载框
    private int flag = 2;

    public MyCPCardPresenter(MyCPCardActivity view) {
        this.mView = view;
    }

    /**
     * 获取账户卡片信息
     */
    public void getAccountCardDetail() {
        HttpParameter parameter = new HttpParameter(NetworkApi.ACCOUNT_CARD_DETAIL,
                new RequestParams(),
                true,
                true,
                "",
                mView,
                new DFSJsonHttpResponseHandler(mView) {

                    @Override
                    public void onSuccess(String resultString) {
                        DtoContainer<AccountCardDetailDto> results = new Gson().fromJson(resultString, new TypeToken<
                                DtoContainer<AccountCardDetailDto>>() {
                        }.getType());
                        // A failed status or empty data leaves the UI unchanged, but the counter
                        // below is still decremented so loading can still hide.
                        if (results.isSuccess() && results.getData() != null) {
                            AccountCardDetailDto accountCardDetailDto = results.getData();
                            mView.refreshUI(accountCardDetailDto);
                        }
                        isHide();
                    }

                    @Override
                    public void onFailed(Request request, IOException e) {
                        // A network failure also counts as a finished request; without it the
                        // indicator would never reach zero and would stay shown.
                        isHide();
                    }
                });
        HttpUtil.request(parameter);
    }

    /**
     * 获取账户交易流水列表
     */
    public void getAccountRunningList() {
        // Paging and filter parameters come from the activity, so the caller decides which part of
        // the history is fetched.
        HttpParameter parameter = new HttpParameter(NetworkApi.ACCOUNT_RUNNING_LIST,
                mView.getRequestParams(),
                true,
                true,
                "",
                mView,
                new DFSJsonHttpResponseHandler(mView) {

                    @Override
                    public void onSuccess(String resultString) {
                        DtoContainer<ListContainerDto<TradeRunningDto>> results = new Gson().fromJson(resultString,
                                new TypeToken<
                                        DtoContainer<ListContainerDto<TradeRunningDto>>>() {
                                }.getType());
                        parseResult(results);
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
     * 解析交易流水
     *
     * @param results
     */
    private void parseResult(DtoContainer<ListContainerDto<TradeRunningDto>> results) {
        // These null checks cover a failed parse as well as missing data or a missing list; in
        // each case the adapter keeps its current rows.
        if (results != null && results.isSuccess()) {
            ListContainerDto<TradeRunningDto> listContainerDto = results.getData();
            if (listContainerDto != null && listContainerDto.list != null) {
                mView.refreshAdapter(listContainerDto);
            }
        }
    }

    /**
     * Resets the count of outstanding requests, for example to 2 before both getters are called
     * again, because isHide only hides at exactly zero.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * From 2, the first callback leaves 1 and the second reaches 0 and hides the loading view; any
     * further callbacks go below zero and hide nothing.
     */
    private void isHide() {
        flag--;
        if (flag == 0) {
            mView.hideLoading();
        }
    }
}

/*
 * View contract with sale and buy refreshes that both take a DtoContainer of SailDto and a pay
 * refresh taking a DtoContainer of PayDto. It also supplies RequestParams and toggles loading.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.PayDto;
import cn.pellera.android.app.dto.SailDto;

import com.loopj.android.http.RequestParams;

public interface ITradeDetail {
    void refreshSaleUI(DtoContainer<SailDto> dto);
    void refreshBuyUI(DtoContainer<SailDto> dto);
    void refreshPayUI(DtoContainer<PayDto> dto);
    RequestParams getRequestParams();
    void showLoading();
    void hideLoading();
}

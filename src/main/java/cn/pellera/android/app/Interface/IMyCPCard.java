/*
 * View contract that shows an AccountCardDetailDto and refreshes a list from a ListContainerDto of
 * TradeRunningDto entries. It also supplies RequestParams and toggles loading.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.AccountCardDetailDto;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.TradeRunningDto;

import com.loopj.android.http.RequestParams;

public interface IMyCPCard{
    void refreshUI(AccountCardDetailDto dto);
    void refreshAdapter(ListContainerDto<TradeRunningDto> dto);
    RequestParams getRequestParams();
    void showLoading();
    void hideLoading();
}

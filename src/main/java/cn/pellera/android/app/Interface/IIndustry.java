/*
 * View contract with two refreshUI overloads, one for an IndustryDto list and one for a
 * MarketInfoDto. It supplies two separate RequestParams, one from getRequestParams and one from
 * getListRequestParams, and has loading toggles.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.IndustryDto;
import cn.pellera.android.app.dto.MarketInfoDto;

import com.loopj.android.http.RequestParams;

import java.util.List;

public interface IIndustry {
    void refreshUI(List<IndustryDto> list);
    void refreshUI(MarketInfoDto dto);
    RequestParams getRequestParams();
    void refreshAdapter();
    RequestParams getListRequestParams();

    void showLoading();
    void hideLoading();


}

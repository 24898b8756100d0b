/*
 * View contract receiving MyQuotationDto entries in a ListContainerDto inside a DtoContainer. It
 * supplies RequestParams, toggles loading and is told of a failed load through loadFailed.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.MyQuotationDto;

import com.loopj.android.http.RequestParams;

public interface IMyQuotation {
    void refreshPriceAdapter(DtoContainer<ListContainerDto<MyQuotationDto>> dto);
    RequestParams getRequestParams();

    void showLoading();

    void hideLoading();

    void loadFailed();
}

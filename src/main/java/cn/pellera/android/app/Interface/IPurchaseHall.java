/*
 * View contract receiving PurchaseHallDto entries in a ListContainerDto inside a DtoContainer. It
 * supplies RequestParams and has an isShowEmptyView hook and loading toggles.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.ListContainerDto;
import cn.pellera.android.app.dto.PurchaseHallDto;

import com.loopj.android.http.RequestParams;

public interface IPurchaseHall {
    void refreshAdapter(DtoContainer<ListContainerDto<PurchaseHallDto>> dto);
    RequestParams getRequestParams();
    void isShowEmptyView();

    void showLoading();

    void hideLoading();

}

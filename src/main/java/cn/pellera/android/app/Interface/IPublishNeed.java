/*
 * View contract that supplies RequestParams and shows user info from an AddressDto. It gets the
 * submit result as a DtoContainer of AddressDto and toggles loading.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.AddressDto;
import cn.pellera.android.app.dto.DtoContainer;

import com.loopj.android.http.RequestParams;

public interface IPublishNeed {
    RequestParams getRequestParams();
    void refreshUserInfoUI(AddressDto dto);
    void submitSuccess(DtoContainer<AddressDto> dto);

    void showLoading();

    void hideLoading();
}

/*
 * View contract fed a DemandDetailDto and a CheckAuthorityDto with text content, with hooks for a
 * dialog, loading, the action-bar background and banner sizing.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.CheckAuthorityDto;
import cn.pellera.android.app.dto.DemandDetailDto;

public interface IDemandDetail {
    void refreshUI(DemandDetailDto dto);

    void checkAuthority(CheckAuthorityDto dto, String content);

    void popDialog();

    void showLoading();

    void setGradientActionBarBg();

    void setCategoryBannerMinParams();
}

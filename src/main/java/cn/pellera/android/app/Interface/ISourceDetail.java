/*
 * View contract that shows a SourceDetailDto, pops a dialog and adjusts the action-bar background
 * and banner sizing.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.SourceDetailDto;

public interface ISourceDetail {
    void refreshUI(SourceDetailDto dto);
    void popDialog();
    void setGradientActionBarBg();
    void setCategoryBannerMinParams();
}

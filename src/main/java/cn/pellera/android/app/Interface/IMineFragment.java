/*
 * Single-callback view contract that receives a UserStampInfoDto when a request succeeds.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.UserStampInfoDto;

public interface IMineFragment {
    /**
     * 获取到印章信息
     * @param dto
     */
    public void requestSuccess(UserStampInfoDto dto);
}

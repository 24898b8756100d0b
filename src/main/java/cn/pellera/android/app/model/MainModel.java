package cn.pellera.android.app.model;

import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.util.SpUtil;

public class MainModel {
    /**
     * 保存用户信息
     *
     */
    public void saveData(UserStampInfoDto userStampInfoDto) {
        if (userStampInfoDto != null) {
            try {
                int vip = Integer.parseInt(userStampInfoDto.getIsVip());
                SpUtil.getInstance().setDfsIsVip(vip == 1);
                vip = Integer.parseInt(userStampInfoDto.getIsCpUser());
                SpUtil.getInstance().setIsCpUser(vip == 1);
                SpUtil.getInstance().setDfsDisplayName(userStampInfoDto.getRealName());
                vip = Integer.parseInt(userStampInfoDto.getCorpAuthenStatus());
                SpUtil.getInstance().setDfsCorpAuthenStatus(vip);
                vip = Integer.parseInt(userStampInfoDto.getPersonAuthenStatus());
                SpUtil.getInstance().setDfsPersonalAuthen(vip);
                SpUtil.getInstance().setDfsImageUrl(userStampInfoDto.getHeadPortraitUrl());
                vip = Integer.parseInt(userStampInfoDto.getIsSpotAuthen());
                SpUtil.getInstance().setDfsIsSpotAuthen(vip);
                vip = Integer.parseInt(userStampInfoDto.getIsDfs());
                SpUtil.getInstance().setDfsIsDfs(vip);
                SpUtil.getInstance().setUserCreateTime(userStampInfoDto.getUserCreateTime());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Copies a user stamp DTO into SpUtil preferences, turning the numeric string flags into integers,
 * and the VIP and CP flags into booleans that are true only for the value 1.
 */
package cn.pellera.android.app.model;

import cn.pellera.android.app.dto.UserStampInfoDto;
import cn.pellera.android.app.util.SpUtil;

public class MainModel {
    /**
     * 保存用户信息
     *
     */
    public void saveData(UserStampInfoDto userStampInfoDto) {
        // A null DTO writes nothing and leaves the stored values as they were.
        if (userStampInfoDto != null) {
            // Fields are written in order, so a parse failure stops at that field: values written
            // before it stay saved, and later ones are skipped.
            try {
                // Integer.parseInt throws on null, empty or non-numeric text, which sends control
                // to the catch below.
                int value = Integer.parseInt(userStampInfoDto.getIsVip());
                SpUtil.getInstance().setDfsIsVip(value == 1);
                value = Integer.parseInt(userStampInfoDto.getIsCpUser());
                SpUtil.getInstance().setIsCpUser(value == 1);
                SpUtil.getInstance().setDfsDisplayName(userStampInfoDto.getRealName());
                value = Integer.parseInt(userStampInfoDto.getCorpAuthenStatus());
                SpUtil.getInstance().setDfsCorpAuthenStatus(value);
                value = Integer.parseInt(userStampInfoDto.getPersonAuthenStatus());
                SpUtil.getInstance().setDfsPersonalAuthen(value);
                SpUtil.getInstance().setDfsImageUrl(userStampInfoDto.getHeadPortraitUrl());
                value = Integer.parseInt(userStampInfoDto.getIsSpotAuthen());
                SpUtil.getInstance().setDfsIsSpotAuthen(value);
                value = Integer.parseInt(userStampInfoDto.getIsDfs());
                SpUtil.getInstance().setDfsIsDfs(value);
                SpUtil.getInstance().setUserCreateTime(userStampInfoDto.getUserCreateTime());

            } catch (Exception e) {
                // The failure is only printed, and the caller gets no signal that the save was
                // partial.
                e.printStackTrace();
            }
        }
    }
}

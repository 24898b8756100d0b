/*
 * View contract that gets separate refreshes for corporate and personal detail results, each
 * wrapped in a DtoContainer, plus a result hook and loading toggles.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.DtoContainer;
import cn.pellera.android.app.dto.UserCorpDetailPic;
import cn.pellera.android.app.dto.UserPersonDetailPicDto;

public interface IAuth {
    void updateCorpView(DtoContainer<UserCorpDetailPic> results);

    void updatePersonView(DtoContainer<UserPersonDetailPicDto> results);

    void setResult();

    void showLoading();

    void hideLoading();
}

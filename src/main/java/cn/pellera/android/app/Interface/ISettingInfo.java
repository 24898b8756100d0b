/*
 * View contract that shows loading, shows user info from an AddressDto and updates the avatar from
 * a Bitmap.
 */
package cn.pellera.android.app.Interface;

import android.graphics.Bitmap;

import cn.pellera.android.app.dto.AddressDto;

public interface ISettingInfo {
    void showLoading();
   void refreshUserInfoUI(AddressDto dto );
    void updateAvatar(Bitmap bitmap );
}

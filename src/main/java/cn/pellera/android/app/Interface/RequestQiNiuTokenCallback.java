/*
 * Receives a QiNiuDto on success, while onFailure carries no detail.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.QiNiuDto;

public interface RequestQiNiuTokenCallback {
    void onSuccess(QiNiuDto dto);

    void onFailure();
}

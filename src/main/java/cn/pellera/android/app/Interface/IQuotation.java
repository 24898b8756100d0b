/*
 * View contract that shows a QuotationDto, supplies RequestParams, shows a success dialog and
 * toggles loading.
 */
package cn.pellera.android.app.Interface;

import cn.pellera.android.app.dto.QuotationDto;

import com.loopj.android.http.RequestParams;

public interface IQuotation {
    void refreshUI(QuotationDto dto);
    RequestParams getRequestParams();
    void showSuccessDialog();
    void showLoading();
    void hideLoading();
}

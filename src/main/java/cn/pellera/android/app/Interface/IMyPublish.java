/*
 * View contract that IPublish passes as its BasePresenter type argument, made of three no-argument
 * hooks.
 */
package cn.pellera.android.app.Interface;

public interface IMyPublish {
    void isShowEmptyView();
    void showLoading();
    void hideLoading();
}

/*
 * Declares three setup steps: find the views, wire their events and fill their values.
 */
package cn.pellera.android.app.Interface;

public interface InitInterface {
    void initFindViews();
    void initViewsEvent();
    void initViewsValue();
}

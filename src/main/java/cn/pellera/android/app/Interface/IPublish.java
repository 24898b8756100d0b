/*
 * Abstract presenter for the IMyPublish view that leaves every step abstract. Each subclass
 * supplies its own title, data setup, empty view, publish action, data fetch, list source and page
 * start and end hooks.
 */
package cn.pellera.android.app.Interface;

import android.view.View;

import cn.pellera.android.app.presenter.BasePresenter;

import java.util.List;

abstract public class IPublish extends BasePresenter<IMyPublish> {

    public abstract void setActionBarTitle();

    public abstract void initData();

    public abstract void initEmptyView();

    public abstract View getEmptyView();

    public abstract void responseToPublishTV();

    public abstract void getData();

    /**
     * Returns a raw List, so callers get untyped elements and must cast them.
     */
    public abstract List getList();

    public abstract void uMengPageStart();

    public abstract void uMengPageEnd();

}
